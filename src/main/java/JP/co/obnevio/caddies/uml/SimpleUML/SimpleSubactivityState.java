/*
 * Wraps a subactivity state so it can be edited in the model store. createSubactivityState makes
 * the state, adds it to the store and has this wrapper hold it, then places it in the parent and
 * links the activity. Each setElement in the class chain fills its own field when the element has
 * that class's type, then passes the element up, so inherited methods can reach it.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * SubactivityStateを扱うためのクラスです。
 */
public class SimpleSubactivityState extends SimpleSubmachineState {

    // 保持するUSubactivityState
    protected USubactivityState uSubactivityState;

    public SimpleSubactivityState() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleSubactivityState(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param subactivityState 保持するUSubactivityState
     */
    public SimpleSubactivityState(EntityStore entityStore, USubactivityState subactivityState) {
        super(entityStore);
        // This goes through setElement rather than the field alone, so every level of the wrapper
        // hierarchy sees the element.
        setElement(subactivityState);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof USubactivityState || element == null) {
            // A null element clears the field. An element of another type leaves the field as it
            // was but is still passed up.
            uSubactivityState = (USubactivityState) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a subactivity state inside the parent, standing for the activity (null for none).
     *
     * @param parent 親となるUCompositeState
     * @param submachine 参照するアクティビティ、null で参照なし
     * @return 生成したUSubactivityState
     */
    public USubactivityState createSubactivityState(UCompositeState parent,
            UStateMachine submachine) {
        USubactivityState subactivityState = new USubactivityStateImp();
        entityStore.add(subactivityState);
        // This must come before setSubmachine, which works through the field that setElement
        // fills.
        setElement(subactivityState);
        setContainer(parent);
        setSubmachine(submachine);
        return subactivityState;
    }
}
