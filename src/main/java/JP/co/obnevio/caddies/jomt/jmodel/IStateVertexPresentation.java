package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a state vertex (a state, a pseudostate, an action, an object node, a pin,
 * ...) of a state machine or activity diagram: a labelled rectangle held by the presentation of
 * the composite state that holds its vertex.
 */
public interface IStateVertexPresentation extends ILabelPresentation {

    /**
     * @return whether the presentation's center lies on the top line of the frame or state it
     *         is attached to (its first rectangle server)
     */
    boolean isOnTopFrameLine();

    boolean isOnBottomFrameLine();

    boolean isOnLeftFrameLine();

    boolean isOnRightFrameLine();

    /**
     * Grows the presentation of the composite state (or region) holding the vertex, and its own
     * holders in turn, so that it holds this presentation.
     */
    void resizeContainer();

    /**
     * @return the height of the label on one line in the presentation's font
     */
    double getDefaultLabelHeight();
}
