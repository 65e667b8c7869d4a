package unnamed;

import java.util.Iterator;

/**
 * The property view's list of associations.
 */
public class AssociationPanel extends IteratorSource {

    /**
     * @return the associations selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedAssociations() {
        return getSelectedValues().iterator();
    }
}
