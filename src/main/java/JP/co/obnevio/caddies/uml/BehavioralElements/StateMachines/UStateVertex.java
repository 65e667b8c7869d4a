package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A node of a state machine: a state or a pseudostate, held by a composite state and joined to
 * other vertices by transitions.
 */
public interface UStateVertex extends UModelElement {

    /**
     * @return the composite state that holds this vertex, or null for a top state
     */
    UCompositeState getContainer();

    /**
     * Moves this vertex into the composite state, on both ends; null takes it out of its container.
     */
    void setContainer(UCompositeState container);

    /**
     * @return the transitions whose target this vertex is
     */
    List getIncomings();

    /**
     * Makes this vertex the target of the transition, on both ends.
     */
    void addIncoming(UTransition transition);

    void removeIncoming(UTransition transition);

    /**
     * @return the transitions whose source this vertex is
     */
    List getOutgoings();

    /**
     * Makes this vertex the source of the transition, on both ends.
     */
    void addOutgoing(UTransition transition);

    void removeOutgoing(UTransition transition);

    /**
     * Takes this vertex out of the state machine: out of its container and the partitions holding
     * it, with every transition into or out of it removed (see {@link UTransition#remove()}). The
     * caller takes the vertex and those transitions out of the store.
     */
    void remove();
}
