/*
 * Wraps a submachine state. setElement keeps the element in this class's field when it is a
 * submachine state and always passes it on to the composite-state wrapper. setSubmachine changes
 * the referenced state machine through that field.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * SubmachineStateを扱うためのクラスです。
 */
public class SimpleSubmachineState extends SimpleCompositeState {

    // 保持するUSubmachineState
    protected USubmachineState uSubmachineState;

    public SimpleSubmachineState() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleSubmachineState(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param submachineState 保持するUSubmachineState
     */
    public SimpleSubmachineState(EntityStore entityStore, USubmachineState submachineState) {
        super(entityStore);
        setElement(submachineState);
    }

    @Override
    protected void setElement(UElement element) {
        // Null clears the field, so a wrapper reset to null does not keep the former state.
        if (element instanceof USubmachineState || element == null) {
            uSubmachineState = (USubmachineState) element;
        }
        super.setElement(element);
    }

    /**
     * Sets the state machine the state stands for; null clears it.
     *
     * @param submachine 参照するUStateMachine
     */
    public void setSubmachine(UStateMachine submachine) {
        // The state is marked modified before the change. A submachine state must already be held,
        // through the constructor or setElement.
        EntityStore.markModified(uSubmachineState);
        uSubmachineState.setSubmachine(submachine);
    }
}
