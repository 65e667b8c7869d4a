package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The context of a property view: the model element whose properties it shows.
 */
public class PropertyViewContext {

    /** The model element shown, or null before one is set. */
    private UModelElement target;

    /**
     * Shows the properties of the model element.
     */
    public void setTarget(UModelElement target) {
        this.target = target;
    }
}
