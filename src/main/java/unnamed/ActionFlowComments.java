package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

/**
 * The comments of the action flows of a process model: a flow of a process diagram that joins an
 * operation action may be annotated by a comment, shown as a note.
 */
public class ActionFlowComments {

    private ActionFlowComments() {
    }

    /**
     * @return the first comment that annotates the flow, or null when none does
     */
    public static UComment getComment(UTransition flow) {
        for (Object each : flow.getAnnotatedElementInv()) {
            if (each instanceof UComment) {
                return (UComment) each;
            }
        }
        return null;
    }
}
