package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;

import java.util.List;

/**
 * Works out how far the gates of an interaction use may be moved up and down. The messages that
 * join the gates move with them, so the end of each message on the other side (the end that is
 * not on the interaction use) must stay between the highest and the lowest y its activation may
 * reach ({@link IActivationPresentation#getMinLimitY()}, {@link IActivationPresentation#getMinLimitMaxY()}).
 * The limits are given as the y the gate of the reference message may take.
 */
public class LimitCalculator {

    /** The highest y (smallest value) the reference gate may move up to. */
    private double lowerLimit;

    /** The lowest y (largest value) the reference gate may move down to. */
    private double upperLimit;

    /**
     * @param reference the message whose gate the limits are given for
     * @param messages the messages that move with the gates
     * @param withGateLimits true to keep the message ends on the gates within the gates' own
     *            limits as well; false when the gates move with their interaction use
     */
    public LimitCalculator(IMessagePresentation reference, List messages, boolean withGateLimits) {
        double up = -Double.MAX_VALUE;
        double down = Double.MAX_VALUE;
        for (Object element : messages) {
            IMessagePresentation message = (IMessagePresentation) element;
            Pnt2d[] points = message.getPointsForJudge();
            if (points == null || points.length < 2) {
                continue;
            }
            Object[] ends = { message.getSourcePresentation(), message.getTargetPresentation() };
            for (int i = 0; i < ends.length; i++) {
                if (!(ends[i] instanceof IActivationPresentation)) {
                    continue;
                }
                IActivationPresentation end = (IActivationPresentation) ends[i];
                if (!withGateLimits && isGate(end)) {
                    continue;
                }
                // How far the message end may go up and down on the activation.
                up = Math.max(up, end.getMinLimitY() - points[i].y);
                down = Math.min(down, end.getMinLimitMaxY() - points[i].y);
            }
        }
        double base = getGate(reference).getLocation().y;
        lowerLimit = up == -Double.MAX_VALUE ? up : base + up;
        upperLimit = down == Double.MAX_VALUE ? down : base + down;
    }

    private static boolean isGate(IActivationPresentation activation) {
        return activation.getFather() instanceof IInteractionUsePresentation;
    }

    /**
     * @return the end of the message on an interaction use, or its source when neither end is
     */
    private static IActivationPresentation getGate(IMessagePresentation message) {
        Object target = message.getTargetPresentation();
        if (target instanceof IActivationPresentation
                && isGate((IActivationPresentation) target)) {
            return (IActivationPresentation) target;
        }
        return (IActivationPresentation) message.getSourcePresentation();
    }

    /**
     * @return the highest y (smallest value) the gate of the reference message may move up to
     */
    public double getLowerLimit() {
        return lowerLimit;
    }

    /**
     * @return the lowest y (largest value) the gate of the reference message may move down to
     */
    public double getUpperLimit() {
        return upperLimit;
    }
}
