package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import unnamed.AbstractCommand;

/**
 * Gives a tagged value of an element a new tag and value, as edited in place on a diagram.
 */
public class ChangeTaggedValueCommand extends AbstractCommand {

    private UModelElement element = null;

    private UTaggedValue taggedValue = null;

    private String tag = null;

    private String value = null;

    /**
     * Sets the element that owns the tagged value.
     */
    public void setElement(UModelElement element) {
        this.element = element;
    }

    public void setTaggedValue(UTaggedValue taggedValue) {
        this.taggedValue = taggedValue;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The tagged value is given the tag and value set; a tagged value not on the element yet is
     * added to it. Nothing is done without a tagged value or a value.
     */
    @Override
    protected void doExecute(EntityStore store) {
        if (taggedValue == null || value == null) {
            return;
        }
        if (tag != null) {
            taggedValue.setTag(new UName(tag));
        }
        taggedValue.setValue(new UUninterpreted(value));
        if (element != null && !element.getTaggedValue().contains(taggedValue)) {
            element.addTaggedValue(taggedValue);
        }
    }
}
