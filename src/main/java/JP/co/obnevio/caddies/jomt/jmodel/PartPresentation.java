/*
 * Shows a property as a box whose label is built from the property's name, type and multiplicity,
 * each behind its own visibility flag. Name and type are shown by default, multiplicity is not.
 * Each visibility setter refits the box to the new text. The internal-part flag only marks a
 * change.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * A part of the internal structure of a classifier: a box showing "name : Type [multiplicity]",
 * each part while shown; drawn solid for an internal part, dashed for an external one.
 */
public class PartPresentation extends LabelPresentation implements IPartPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean nameVisibility = true;

    protected boolean typeVisibility = true;

    protected boolean multiplicityVisibility = false;

    protected boolean internalPart = true;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UProperty && super.isValidModel(element);
    }

    @Override
    public String getLabel() {
        if (!(model instanceof UProperty)) {
            // Without a property model the stored label text is shown.
            return label;
        }
        UProperty property = (UProperty) model;
        StringBuilder text = new StringBuilder();
        // With the name hidden the text starts with the separator, for example " : Engine"; with
        // everything hidden it is empty.
        if (nameVisibility) {
            text.append(property.getNameString());
        }
        UClassifier type = property.getType();
        if (typeVisibility && type != null) {
            text.append(" : ").append(type.getNameString());
        }
        UMultiplicity multiplicity = property.getMultiplicity();
        // An unknown multiplicity is left out even while multiplicity is shown.
        if (multiplicityVisibility && multiplicity != null && !multiplicity.isUnknown()) {
            text.append(" [").append(multiplicity).append("]");
        }
        return text.toString();
    }

    @Override
    public boolean getNameVisibility() {
        return nameVisibility;
    }

    @Override
    public void setNameVisibility(boolean visibility) {
        // An unchanged value returns early, so there is no change mark and no resize.
        if (nameVisibility == visibility) {
            return;
        }
        setChanged();
        nameVisibility = visibility;
        resize();
    }

    @Override
    public boolean getTypeVisibility() {
        return typeVisibility;
    }

    @Override
    public void setTypeVisibility(boolean visibility) {
        if (typeVisibility == visibility) {
            return;
        }
        setChanged();
        typeVisibility = visibility;
        resize();
    }

    @Override
    public void setMultiplicityVisibility(boolean visibility) {
        if (multiplicityVisibility == visibility) {
            return;
        }
        setChanged();
        multiplicityVisibility = visibility;
        resize();
    }

    /**
     * @return whether the classifier owns the part
     */
    public boolean isInternalPart() {
        return internalPart;
    }

    @Override
    public void setInternalPart(boolean internal) {
        // No resize here: the flag decides between a solid and a dashed border, not the label.
        if (internalPart == internal) {
            return;
        }
        setChanged();
        internalPart = internal;
    }
}
