package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;

/**
 * Makes or takes away space on a sequence diagram (run by AdjustSequenceDiagramSpaceMode). The
 * base moves what lies beyond the start point; the activations left in place then grow to reach
 * the messages that moved, in the same transaction. The lifelines are fitted by the mode.
 * <p>
 * A message's end is held as a place on its activation's box, so an end on an activation left in
 * place would stay where it was: each such end is put back at its height before the move, moved
 * with its message, and the activation grows to hold it.
 */
public class AdjustSequenceDiagramSpaceCommand extends AdjustSpaceCommand {

    /** The first and last point of each message of the diagram before the move. */
    private final Map<IMessagePresentation, Pnt2d[]> ends = new HashMap<>();

    @Override
    protected void prepareChanges() {
        for (Object each : diagram.getPresentations()) {
            if (each instanceof IMessagePresentation) {
                ends.put((IMessagePresentation) each,
                        ((IMessagePresentation) each).getPointsForJudge());
            }
        }
    }

    @Override
    protected void applyChanges() {
        // The heights the ends on activations left in place take: message, end (0, 1), height.
        List<Object[]> heights = new ArrayList<>();
        for (Map.Entry<IMessagePresentation, Pnt2d[]> entry : ends.entrySet()) {
            IMessagePresentation message = entry.getKey();
            double dy = presentations.contains(message) ? moveVector.getY() : 0;
            for (int end = 0; end < 2; end++) {
                Object activation = end == 0 ? message.getSourcePresentation()
                        : message.getTargetPresentation();
                if (activation instanceof IActivationPresentation
                        && !presentations.contains(activation)) {
                    double y = entry.getValue()[end].y + dy;
                    grow((IActivationPresentation) activation, y);
                    heights.add(new Object[] {message, end, activation, y});
                }
            }
        }
        for (Object[] height : heights) {
            IMessagePresentation message = (IMessagePresentation) height[0];
            Rectangle2d box = ((IActivationPresentation) height[2]).getBoundsRect();
            double ratio = ((Double) height[3] - box.y) / box.height;
            if ((Integer) height[1] == 0) {
                message.setSourceEnd(message.getSourceEndX(), ratio);
            } else {
                message.setTargetEnd(message.getTargetEndX(), ratio);
            }
            message.setPoints(message.getPoints());
        }
        for (Object each : targets) {
            if (each instanceof IActivationPresentation) {
                ((IActivationPresentation) each).resize();
            }
        }
    }

    /**
     * Stretches the activation's box down or up to the height.
     */
    private static void grow(IActivationPresentation activation, double y) {
        Rectangle2d box = activation.getBoundsRect();
        double top = Math.min(box.y, y);
        double bottom = Math.max(box.getMaxY(), y);
        activation.move(new Vec2d(0, top - box.y));
        activation.setHeight(bottom - top);
    }
}
