package unnamed;

import java.util.Iterator;

/**
 * The property view's list of properties (attributes).
 */
public class PropertyComponent extends IteratorSource {

    /**
     * @return the properties (attributes) selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedProperties() {
        return getSelectedValues().iterator();
    }
}
