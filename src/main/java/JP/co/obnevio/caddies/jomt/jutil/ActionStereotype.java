package JP.co.obnevio.caddies.jomt.jutil;

import java.util.Arrays;
import java.util.List;

/**
 * The stereotypes that give an action state a shape of its own. The signal and process shapes
 * hold the action's name inside them; the other shapes (the time event's hourglass, the
 * connector, the flow final node) are icons with the name drawn below.
 */
public final class ActionStereotype {

    public static final ActionStereotype SIGNAL_SENDING = new ActionStereotype("signal sending", true);

    public static final ActionStereotype SIGNAL_RECEIPT = new ActionStereotype("signal receipt", true);

    public static final ActionStereotype PROCESS = new ActionStereotype("process", true);

    public static final ActionStereotype ACCEPT_TIME_EVENT =
            new ActionStereotype("accept_time_event", false);

    public static final ActionStereotype INTERNAL_CONNECTOR =
            new ActionStereotype("internal_connector", false);

    public static final ActionStereotype FLOW_FINAL_NODE =
            new ActionStereotype("flow_final_node", false);

    private static final List<ActionStereotype> ALL = Arrays.asList(SIGNAL_SENDING,
            SIGNAL_RECEIPT, PROCESS, ACCEPT_TIME_EVENT, INTERNAL_CONNECTOR, FLOW_FINAL_NODE);

    private final String name;

    private final boolean nameInside;

    private ActionStereotype(String name, boolean nameInside) {
        this.name = name;
        this.nameInside = nameInside;
    }

    /**
     * @param stereotype the name of an action state's stereotype, may be null
     * @return the kind with that name, or null when the stereotype gives no shape of its own
     */
    public static ActionStereotype of(String stereotype) {
        for (ActionStereotype kind : ALL) {
            if (kind.name.equals(stereotype)) {
                return kind;
            }
        }
        return null;
    }

    /**
     * @return whether the action's name is drawn inside the shape rather than below it
     */
    public boolean isNameInside() {
        return nameInside;
    }
}
