package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;

/**
 * Shows the timing diagram of the current view in full or in compact mode: the argument string is
 * "full" or "compact".
 */
public class ChangeTimingDiagramViewModeFromEditorCommand extends TimingDiagramCommand {

    @Override
    protected void doExecute(EntityStore store, UTimingDiagram diagram) {
        boolean compact = "compact".equals(argumentString);
        if (compact || "full".equals(argumentString)) {
            diagram.setCompactMode(compact);
        }
    }
}
