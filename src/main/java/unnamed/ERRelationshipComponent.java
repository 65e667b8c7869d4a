package unnamed;

import java.util.Iterator;

/**
 * The property view's list of ER relationships.
 */
public class ERRelationshipComponent extends IteratorSource {

    /**
     * @return the ER relationships selected in the list, in the order shown
     */
    public Iterator<Object> getSelectedRelationships() {
        return getSelectedValues().iterator();
    }
}
