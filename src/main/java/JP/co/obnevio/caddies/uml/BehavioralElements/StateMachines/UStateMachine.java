package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A state machine: a top state holding the vertices, the transitions between them, the element
 * whose behaviour it is, and the diagram that shows it.
 */
public interface UStateMachine extends UModelElement {

    /**
     * @return the element whose behaviour this state machine is, or null
     */
    UModelElement getContext();

    /**
     * Sets the context, on both ends; null detaches it.
     */
    void setContext(UModelElement context);

    /**
     * @return the top state, the composite state that holds every other vertex, or null
     */
    UState getTop();

    /**
     * Sets the top state, on both ends; null detaches it.
     */
    void setTop(UState top);

    /**
     * @return the transitions held by this state machine, in the order they were added
     */
    List getTransitions();

    /**
     * Makes this state machine hold the transition, on both ends.
     */
    void addTransition(UTransition transition);

    void removeTransition(UTransition transition);

    /**
     * @return the diagram that shows this state machine, or null
     */
    UStateChartDiagram getDiagram();

    /**
     * Sets the diagram that shows this state machine, on both ends; null detaches it.
     */
    void setDiagram(UStateChartDiagram diagram);
}
