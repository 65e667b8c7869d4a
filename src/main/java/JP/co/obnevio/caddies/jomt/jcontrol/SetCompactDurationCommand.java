package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram.DurationCompactPattern;

/**
 * Sets how the duration constraints of the timing diagram of the current view are drawn in
 * compact mode: the argument string is "Hide", "SingleLine" or "MultiLine".
 */
public class SetCompactDurationCommand extends TimingDiagramCommand {

    @Override
    protected void doExecute(EntityStore store, UTimingDiagram diagram) {
        diagram.setDurationCompactPattern(DurationCompactPattern.valueOf(argumentString));
    }
}
