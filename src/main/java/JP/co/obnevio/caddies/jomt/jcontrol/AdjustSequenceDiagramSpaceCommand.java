package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;

/**
 * Makes or takes away space on a sequence diagram (run by AdjustSequenceDiagramSpaceMode). The
 * base moves what lies beyond the start point; the activations left in place then grow to reach
 * the messages that moved, in the same transaction. The lifelines are fitted by the mode.
 */
public class AdjustSequenceDiagramSpaceCommand extends AdjustSpaceCommand {

    @Override
    protected void applyChanges() {
        for (Object each : targets) {
            if (each instanceof IActivationPresentation) {
                ((IActivationPresentation) each).resize();
            }
        }
    }
}
