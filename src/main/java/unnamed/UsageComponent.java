package unnamed;

import java.util.Iterator;

/**
 * The property view's list of usage dependencies.
 */
public class UsageComponent extends IteratorSource {

    /**
     * @return the usage dependencies selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedUsages() {
        return getSelectedValues().iterator();
    }
}
