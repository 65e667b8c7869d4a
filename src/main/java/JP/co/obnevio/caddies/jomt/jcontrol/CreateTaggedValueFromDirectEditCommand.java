package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

import unnamed.AbstractCommand;

/**
 * Adds a tagged value to an element from text typed in place on a diagram label that shows a tag.
 */
public class CreateTaggedValueFromDirectEditCommand extends AbstractCommand {

    private UModelElement element = null;

    private String tag = null;

    private String value = null;

    /**
     * Sets the element the tagged value is added to.
     */
    public void setElement(UModelElement element) {
        this.element = element;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A new tagged value with the tag and value is put in the store and added to the element.
     * Nothing is done without an element or a tag.
     */
    @Override
    protected void doExecute(EntityStore store) {
        if (element == null || tag == null) {
            return;
        }
        UTaggedValue taggedValue = new UTaggedValueImp();
        taggedValue.setTag(new UName(tag));
        taggedValue.setValue(new UUninterpreted(value));
        store.add(taggedValue);
        element.addTaggedValue(taggedValue);
    }
}
