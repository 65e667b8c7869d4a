package unnamed;

import java.util.List;

/**
 * The property view's list of the interfaces a port requires.
 */
public class RequiredInterfaceComponent extends IteratorSource {

    /**
     * @return the interfaces selected in the list, in the order shown
     */
    public List<Object> getSelectedInterfaces() {
        return getSelectedValues();
    }
}
