package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * The icon definition of a stereotype: presentations whose icon ID is this definition's ID may be
 * drawn with the icon while their model carries the stereotype. Such presentations observe the
 * definition, so they repaint when it changes. A definition is kept in its profile.
 */
public class StereotypeDefinition extends ExObservable {

    private static final long serialVersionUID = 1L;

    private String iconID;

    private String stereotypeName;

    /**
     * @param iconID the ID presentations refer to the icon with
     * @param stereotypeName the name of the stereotype the icon stands for
     */
    public StereotypeDefinition(String iconID, String stereotypeName) {
        this.iconID = iconID;
        this.stereotypeName = stereotypeName;
    }

    public String getIconID() {
        return iconID;
    }

    /**
     * @return whether the presentation's model carries this definition's stereotype, so the icon
     *         may show it
     */
    public boolean isValidIcon(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (model == null) {
            return false;
        }
        for (Object stereotype : model.getStereotypes()) {
            if (stereotypeName.equals(((UStereotype) stereotype).getNameString())) {
                return true;
            }
        }
        return false;
    }
}
