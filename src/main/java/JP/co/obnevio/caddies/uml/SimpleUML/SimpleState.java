package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

/**
 * Stateを扱うためのクラスです。
 * The vertex part (its container and its transitions) is handled for any state vertex, so a
 * pseudostate is wrapped by this class too; the state part (entry action, internal transitions)
 * for states.
 */
public class SimpleState extends SimpleModelElement {

    // 保持するUStateVertex
    protected UStateVertex uStateVertex;

    // 保持するUState (null for a vertex that is not a state)
    protected UState uState;

    public SimpleState() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleState(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param vertex 保持するUStateVertex
     */
    public SimpleState(EntityStore entityStore, UStateVertex vertex) {
        super(entityStore);
        setElement(vertex);
    }

    @Override
    protected void setElement(UElement element) {
        // A non-vertex element leaves both fields as they were, but the base class still receives
        // it; a pseudostate clears uState.
        if (element instanceof UStateVertex || element == null) {
            uStateVertex = (UStateVertex) element;
            uState = element instanceof UState ? (UState) element : null;
        }
        super.setElement(element);
    }

    /**
     * Creates a state that is in no container, with the name (e.g. the in-state of a
     * classifier-in-state).
     *
     * @param name 状態名
     * @return 生成したUState
     */
    public UState createState(String name) {
        UState state = new UStateImp();
        entityStore.add(state);
        setElement(state);
        setName(name);
        return state;
    }

    /**
     * Moves the vertex into the composite state, on both ends; null takes it out of its container.
     *
     * @param container 親となるUCompositeState
     */
    public void setContainer(UCompositeState container) {
        EntityStore.markModified(uStateVertex);
        if (uStateVertex.getContainer() != null) {
            EntityStore.markModified(uStateVertex.getContainer());
        }
        if (container != null) {
            EntityStore.markModified(container);
        }
        uStateVertex.setContainer(container);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The transitions in and out of the vertex, its internal transitions and its entry action are
     * removed (model and store); then the vertex leaves its container, its partitions, the
     * classifier-in-states naming it and the state machine it is the top of, and the store.
     */
    @Override
    public void remove() {
        // Kept, because the removals below go through other wrappers.
        UStateVertex vertex = uStateVertex;
        EntityStore.markModified(vertex);

        removeTransitions(vertex.getIncomings());
        removeTransitions(vertex.getOutgoings());
        if (vertex instanceof UState) {
            UState state = (UState) vertex;
            removeTransitions(state.getInternalTransitions());
            UAction entry = state.getEntry();
            if (entry != null) {
                new SimpleAction(entityStore, entry).remove();
            }
            for (Object classifierInState : state.getInStatesInv()) {
                EntityStore.markModified((UElement) classifierInState);
            }
            if (state.getStateMachine() != null) {
                EntityStore.markModified(state.getStateMachine());
            }
        }
        if (vertex.getContainer() != null) {
            EntityStore.markModified(vertex.getContainer());
        }
        vertex.remove();

        setElement(vertex);
        super.remove();
    }

    private void removeTransitions(List transitions) {
        for (Object transition : transitions.toArray()) {
            new SimpleTransition(entityStore, (UTransition) transition).remove();
        }
    }
}
