package unnamed;

import java.util.Iterator;

/**
 * The property view's list of dependencies.
 */
public class DependencyComponent extends IteratorSource {

    /**
     * @return the dependencies selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedDependencies() {
        return getSelectedValues().iterator();
    }
}
