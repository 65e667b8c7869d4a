package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * An object that plays a classifier role: "name : Base".
 */
public interface IObjectPresentation extends ILabelPresentation {

    /**
     * @return the classifier role shown, or null
     */
    default UClassifierRole getClassifierRole() {
        return getModel() instanceof UClassifierRole ? (UClassifierRole) getModel() : null;
    }

    /**
     * @return the width of the widest stereotype row of the base, 0 while they are hidden
     */
    default double getStereotypesWidth() {
        UClassifierRole role = getClassifierRole();
        if (!getStereotypeVisibility() || role == null || role.getBase() == null) {
            return 0;
        }
        double width = 0;
        for (Object stereotype : role.getBase().getStereotypes()) {
            width = Math.max(width, TextSizeUtil.getStringWidth(getFont(),
                    "<<" + ((UStereotype) stereotype).getNameString() + ">>"));
        }
        return width;
    }

    /**
     * @return whether the name of the base is shown
     */
    boolean getBaseVisibility();

    void setBaseVisibility(boolean visibility);

    /**
     * @return whether the name of the role is shown
     */
    boolean getNameVisibility();

    void setNameVisibility(boolean visibility);

    /**
     * @return whether the object is drawn as the icon of the stereotype of its base
     */
    boolean isIconNotation();
}
