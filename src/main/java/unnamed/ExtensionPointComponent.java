package unnamed;

import java.util.Iterator;

/**
 * The property view's list of extension points.
 */
public class ExtensionPointComponent extends IteratorSource {

    /**
     * @return the extension points selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedExtensionPoints() {
        return getSelectedValues().iterator();
    }
}
