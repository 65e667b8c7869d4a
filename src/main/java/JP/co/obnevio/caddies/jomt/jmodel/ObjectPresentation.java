package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An object of a communication diagram: a box showing "name : Base" of the classifier role it
 * plays, or the icon of the stereotype of the base.
 */
public class ObjectPresentation extends LabelPresentation implements IObjectPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean baseVisibility = true;

    protected boolean nameVisibility = true;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UClassifierRole && super.isValidModel(element);
    }

    /**
     * @return "name : Base", each part while shown
     */
    @Override
    public String getLabel() {
        UClassifierRole role = getClassifierRole();
        if (role == null) {
            return label;
        }
        String text = nameVisibility ? role.getNameString() : "";
        UClassifier base = role.getBase();
        if (baseVisibility && base != null) {
            text += " : " + base.getNameString();
        }
        return text;
    }

    @Override
    public boolean getBaseVisibility() {
        return baseVisibility;
    }

    @Override
    public void setBaseVisibility(boolean visibility) {
        if (baseVisibility == visibility) {
            return;
        }
        setChanged();
        baseVisibility = visibility;
        fitToLabel();
    }

    @Override
    public boolean getNameVisibility() {
        return nameVisibility;
    }

    @Override
    public void setNameVisibility(boolean visibility) {
        if (nameVisibility == visibility) {
            return;
        }
        setChanged();
        nameVisibility = visibility;
        fitToLabel();
    }

    /**
     * Fits the box to its label; a sequence lifeline's head keeps its size, which its line and
     * activations hang from.
     */
    private void fitToLabel() {
        if (!(this instanceof IClassifierRolePresentation)) {
            resize();
        }
    }

    /**
     * The icon is the one of the stereotype of the base.
     */
    @Override
    public UModelElement getModelForIcon() {
        UClassifierRole role = getClassifierRole();
        return role == null ? null : role.getBase();
    }

    @Override
    public boolean isIconNotation() {
        return isIconDisp();
    }

    /**
     * @return whether the object is drawn as a box
     */
    public boolean isNormalNotation() {
        return !isIconDisp();
    }
}
