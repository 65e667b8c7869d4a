package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Shows the traceability view from a topic of a traceability map.
 */
public class ShowTraceabilityViewFromTopicCommand extends ShowTraceabilityViewCommand {
}
