package unnamed;

import java.util.Iterator;

/**
 * The property view's list of abstractions.
 */
public class AbstractionComponent extends IteratorSource {

    /**
     * @return the abstractions selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedAbstractions() {
        return getSelectedValues().iterator();
    }
}
