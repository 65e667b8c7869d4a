package unnamed;

import java.util.Iterator;

/**
 * The property view's list of realizations.
 */
public class RealizationComponent extends IteratorSource {

    /**
     * @return the realizations selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedRealizations() {
        return getSelectedValues().iterator();
    }
}
