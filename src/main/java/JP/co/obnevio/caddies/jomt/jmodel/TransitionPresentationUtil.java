package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * Which presentations a transition may join, by the UML rules on the vertices they show: a
 * transition runs from a vertex to a vertex, never out of a final state and never into an initial
 * pseudostate.
 */
public class TransitionPresentationUtil {

    private TransitionPresentationUtil() {
    }

    /**
     * @return true when the presentation shows a vertex a transition may leave: any vertex but a
     *         final state
     */
    public static boolean canConnectToSource(IUPresentation source) {
        UModelElement model = source.getModel();
        return model instanceof UStateVertex && !(model instanceof UFinalState);
    }

    /**
     * @return true when a transition may run from the source's vertex to the target's vertex: the
     *         source may be left, and the target is a vertex other than an initial pseudostate
     */
    public static boolean canConnect(IUPresentation source, IUPresentation target) {
        if (source == null || target == null || !canConnectToSource(source)) {
            return false;
        }
        UModelElement model = target.getModel();
        if (!(model instanceof UStateVertex)) {
            return false;
        }
        return !(model instanceof UPseudostate
                && UPseudostateKind.INITIAL.equals(((UPseudostate) model).getKind()));
    }

    /**
     * Tells whether a transition may be drawn from the source to the target, or, without a
     * target, whether one may start at the source; when not, warns the user.
     *
     * @param source the presentation the transition starts at
     * @param target the presentation it ends at, or null to judge the source alone
     * @return true when the transition may be drawn
     */
    public static boolean isValidWithAlertMsg(IUPresentation source, IUPresentation target) {
        boolean valid = target == null ? source != null && canConnectToSource(source)
                : canConnect(source, target);
        if (!valid) {
            MessageDialogs.showWarning("uml", "invalid_transition.message");
        }
        return valid;
    }
}
