/*
 * Wraps a final state of a state machine for the model store. The typed field is kept in step with
 * the inherited held element. createFinalState makes a new final state, registers it in the store,
 * holds it and places it in a composite state.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * FinalStateを扱うためのクラスです。
 */
public class SimpleFinalState extends SimpleState {

    // 保持するUFinalState
    protected UFinalState uFinalState;

    public SimpleFinalState() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleFinalState(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param finalState 保持するUFinalState
     */
    public SimpleFinalState(EntityStore entityStore, UFinalState finalState) {
        super(entityStore);
        setElement(finalState);
    }

    @Override
    protected void setElement(UElement element) {
        // Only a final state or null replaces the typed field; any other element leaves it as it
        // was but is still passed to the superclass.
        if (element instanceof UFinalState || element == null) {
            uFinalState = (UFinalState) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a final state inside the parent.
     *
     * @param parent 親となるUCompositeState
     * @return 生成したUFinalState
     */
    public UFinalState createFinalState(UCompositeState parent) {
        UFinalState finalState = new UFinalStateImp();
        entityStore.add(finalState);
        setElement(finalState);
        // Placing the state in the parent is left to the inherited setContainer, called only after
        // setElement has made the new state the held one.
        setContainer(parent);
        return finalState;
    }
}
