package unnamed;

import java.util.Iterator;

/**
 * The property view's list of extends.
 */
public class ExtendComponent extends IteratorSource {

    /**
     * @return the extends selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedExtends() {
        return getSelectedValues().iterator();
    }
}
