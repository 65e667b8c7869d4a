package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Answers what the user has selected, in the project tree or on the current diagram.
 */
public class SelectionContext {

    private static final SelectionContext instance = new SelectionContext();

    /**
     * @return the program's selection context
     */
    public static SelectionContext getInstance() {
        return instance;
    }

    /**
     * @return the first selected model element (see {@link Controller#getSelectedModels(String)}),
     *         or null when no model element is selected
     */
    public UModelElement getSelectedModelElement() {
        if (AppContext.controller == null) {
            return null;
        }
        for (Object selected : AppContext.controller.getSelectedModels(null)) {
            if (selected instanceof UModelElement) {
                return (UModelElement) selected;
            }
        }
        return null;
    }
}
