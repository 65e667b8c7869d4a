package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface UStateMachine extends UModelElement {

    /**
     * @return the element whose behaviour this state machine is, or null
     */
    UModelElement getContext();

    /**
     * Sets the context, on both ends; null detaches it.
     */
    void setContext(UModelElement context);
}
