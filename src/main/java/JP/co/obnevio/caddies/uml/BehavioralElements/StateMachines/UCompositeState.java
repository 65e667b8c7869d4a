package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.List;

/**
 * A state holding other vertices. An orthogonal composite state holds its regions, each a
 * composite state of its own.
 */
public interface UCompositeState extends UState {

    /**
     * @return the vertices held directly by this state, in the order they were added
     */
    List getSubvertexes();

    /**
     * Puts the vertex into this state, on both ends, taking it from its former container.
     */
    void addSubvertex(UStateVertex vertex);

    /**
     * Takes the vertex out of this state, on both ends.
     */
    void removeSubvertex(UStateVertex vertex);

    /**
     * @return whether this state is divided into regions that are active at the same time
     */
    boolean isOrthogonal();

    void setOrthogonal(boolean orthogonal);

    /**
     * @return the regions of an orthogonal state: its composite-state subvertices, in order; an
     *         empty list when the state is not orthogonal
     */
    List getRegions();
}
