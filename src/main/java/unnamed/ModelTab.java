package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JPanel;

/**
 * A tab of the property view that shows one model element.
 */
public class ModelTab extends JPanel {

    /** The model element the tab shows, or null before one is set. */
    protected UModelElement model;

    /**
     * @return the model element the tab shows, or null
     */
    public UModelElement getModel() {
        return model;
    }
}
