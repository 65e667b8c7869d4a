package unnamed;

import java.util.Iterator;

/**
 * The property view's list of generalizations.
 */
public class GeneralizationComponent extends IteratorSource {

    /**
     * @return the generalizations selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedGeneralizations() {
        return getSelectedValues().iterator();
    }
}
