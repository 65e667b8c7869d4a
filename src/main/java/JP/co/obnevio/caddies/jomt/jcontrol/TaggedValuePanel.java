package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

import unnamed.IteratorSource;

/**
 * The property view's list of the tagged values of the element shown.
 */
public class TaggedValuePanel extends IteratorSource {

    /**
     * @return the tagged values selected in the list, in the order shown
     */
    public List<Object> getSelectedTaggedValues() {
        return getSelectedValues();
    }

    /**
     * Redraws the row of a tagged value after it was edited.
     *
     * @param taggedValue the edited tagged value; nothing happens when the list does not show it
     */
    public void refresh(UTaggedValue taggedValue) {
        int index = items.indexOf(taggedValue);
        if (index >= 0) {
            items.set(index, taggedValue);
        }
    }
}
