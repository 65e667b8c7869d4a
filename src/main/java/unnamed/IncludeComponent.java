package unnamed;

import java.util.Iterator;

/**
 * The property view's list of includes.
 */
public class IncludeComponent extends IteratorSource {

    /**
     * @return the includes selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedIncludes() {
        return getSelectedValues().iterator();
    }
}
