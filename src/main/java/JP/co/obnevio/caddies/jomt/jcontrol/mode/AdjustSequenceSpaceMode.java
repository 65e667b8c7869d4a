package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Mode that makes or takes away space on a sequence diagram: a drag from a point moves the
 * messages, activations and fragments beyond it, and the lifelines are fitted to the move (see
 * {@link AdjustSequenceDiagramSpaceMode}).
 */
public class AdjustSequenceSpaceMode extends AdjustSequenceDiagramSpaceMode {
}
