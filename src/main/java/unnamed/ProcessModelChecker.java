package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Tells the kinds of elements of a process model apart.
 */
public class ProcessModelChecker {

    private ProcessModelChecker() {
    }

    /**
     * @param element a model element
     * @return true for an action that calls an operation: an action state based on an operation
     *         (see {@link ProcessModelResolver#getReferencedOperation(UModelElement)})
     */
    public static boolean isOperationAction(UModelElement element) {
        return element instanceof UActionState
                && ProcessModelResolver.getReferencedOperation(element) != null;
    }
}
