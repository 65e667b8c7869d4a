package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the sequence diagrams: the length new lifelines take, the numbering of the messages,
 * and the display switches the message presentations share.
 */
public class SequenceDiagramUtil {

    /** The length of the line of a lifeline when the diagram has none to follow. */
    public static final double DEFAULT_LIFELINE_LENGTH = 300;

    /** The style key of whether a message shows its arguments. */
    public static final String PARAMETER_VISIBILITY = "message.parameter.visibility";

    /** The style key of whether a message shows the types of its arguments. */
    public static final String PARAMETER_TYPE_VISIBILITY = "message.parameter_type.visibility";

    /** The style key of whether a message shows the directions of its arguments. */
    public static final String PARAMETER_DIRECTION_KIND_VISIBILITY =
            "message.parameter_direction_kind.visibility";

    /** The style key of whether a message shows the variable its return value is assigned to. */
    public static final String RETURN_VALUE_VARIABLE_VISIBILITY =
            "message.return_value_variable.visibility";

    /** The style key of whether a message shows its return value. */
    public static final String RETURN_VALUE_VISIBILITY = "message.return_value.visibility";

    /** The values of the message switches when neither the message nor its diagram sets one. */
    private static final Map<String, String> DEFAULT_VISIBILITIES = new HashMap<>();

    static {
        DEFAULT_VISIBILITIES.put(PARAMETER_VISIBILITY, "true");
        DEFAULT_VISIBILITIES.put(PARAMETER_TYPE_VISIBILITY, "false");
        DEFAULT_VISIBILITIES.put(PARAMETER_DIRECTION_KIND_VISIBILITY, "false");
        DEFAULT_VISIBILITIES.put(RETURN_VALUE_VARIABLE_VISIBILITY, "true");
        DEFAULT_VISIBILITIES.put(RETURN_VALUE_VISIBILITY, "true");
    }

    private SequenceDiagramUtil() {
    }

    /**
     * @return the length for a new lifeline of the diagram: the longest line of its lifelines, so
     *         the new one reaches as far down; {@link #DEFAULT_LIFELINE_LENGTH} without lifelines
     */
    public static double getDefaultLifelineLength(UDiagram diagram) {
        double length = 0;
        if (diagram != null) {
            for (Object presentation : diagram.getPresentations()) {
                if (presentation instanceof IClassifierRolePresentation) {
                    length = Math.max(length,
                            ((IClassifierRolePresentation) presentation).getLifelineLength());
                }
            }
        }
        return length > 0 ? length : DEFAULT_LIFELINE_LENGTH;
    }

    /**
     * Numbers the messages of the diagram from the top down: a message sent while no message is
     * being answered takes the next whole number (1, 2, ...); a message sent while answering
     * another one takes that one's number followed by its own count among the messages the other
     * one activated (1.1, 1.2, ...). Return messages take no number.
     */
    public static void setAllMessageIndex(USequenceDiagram diagram) {
        List messages = new ArrayList();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof MessagePresentation) {
                messages.add(presentation);
            }
        }
        messages.sort(Comparator.comparingDouble((Object m) -> judgeY((MessagePresentation) m))
                .thenComparingDouble(m -> judgeX((MessagePresentation) m)));

        Map<UMessage, String> numbers = new HashMap<>();
        Map<Object, Integer> counts = new HashMap<>();
        Object top = new Object();
        for (Object each : messages) {
            MessagePresentation presentation = (MessagePresentation) each;
            UMessage message = presentation.getMessage();
            if (message == null || message.isReturnMsg()) {
                presentation.setIndex("");
                continue;
            }
            UMessage activator = message.getActivator();
            String parentNumber = activator == null ? null : numbers.get(activator);
            Object key = parentNumber == null ? top : activator;
            int count = counts.getOrDefault(key, 0) + 1;
            counts.put(key, count);
            String number = parentNumber == null ? String.valueOf(count) : parentNumber + "." + count;
            numbers.put(message, number);
            presentation.setIndex(number);
        }
    }

    private static double judgeY(IMessagePresentation message) {
        return message.getPointsForJudge()[0].y;
    }

    private static double judgeX(IMessagePresentation message) {
        return message.getPointsForJudge()[0].x;
    }

    /**
     * @return the value of a message switch: the presentation's own, else its diagram's, else the
     *         switch's default
     */
    static boolean getMessageVisibility(IUPresentation presentation, String key) {
        String value = StyleSupport.getValueStringWithAuto(presentation, key);
        if (value == null) {
            value = DEFAULT_VISIBILITIES.get(key);
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * @return whether the key is one of the message display switches
     */
    static boolean isMessageVisibilityKey(String key) {
        return DEFAULT_VISIBILITIES.containsKey(key);
    }

    /**
     * Makes a change to the place or the size of an activation while the messages on it keep
     * their points: the messages are anchored by ratios of the activation's height, so their ends
     * are set again on the changed activation.
     */
    public static void keepMessagePoints(IActivationPresentation activation, Runnable change) {
        List messages = activation.getAllMessages();
        Pnt2d[][] ends = new Pnt2d[messages.size()][];
        for (int i = 0; i < ends.length; i++) {
            ends[i] = ((IMessagePresentation) messages.get(i)).getPointsForJudge();
        }
        change.run();
        double top = activation.getMinY();
        double height = activation.getHeight();
        for (int i = 0; i < ends.length; i++) {
            IMessagePresentation message = (IMessagePresentation) messages.get(i);
            if (message.getSourcePresentation() == activation) {
                message.setSourceEnd(message.getSourceEndX(), (ends[i][0].y - top) / height);
            }
            if (message.getTargetPresentation() == activation) {
                message.setTargetEnd(message.getTargetEndX(), (ends[i][1].y - top) / height);
            }
            if (message instanceof BinaryRelationPresentation) {
                ((BinaryRelationPresentation) message).updatePoints();
            }
        }
    }

    /**
     * @return the message point nearest the activation: where the message leaves it when the
     *         activation sends it, else where it reaches it; null while the message is not laid
     *         out
     */
    static Pnt2d getPointOn(IMessagePresentation message, IActivationPresentation activation) {
        if (message.getOuterPoints() == null && message.getAllPoints().length == 0) {
            return null;
        }
        Pnt2d[] points = message.getPointsForJudge();
        return message.getSourcePresentation() == activation ? points[0] : points[1];
    }
}
