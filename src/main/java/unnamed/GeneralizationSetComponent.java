package unnamed;

import java.util.Iterator;

/**
 * The property view's list of generalizations of a generalization set.
 */
public class GeneralizationSetComponent extends IteratorSource {

    /**
     * @return the generalizations of a generalization set selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedGeneralizations() {
        return getSelectedValues().iterator();
    }
}
