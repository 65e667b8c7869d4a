package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * CompositeStateを扱うためのクラスです。
 * The vertices it holds know it as their container; removing it removes them.
 */
public class SimpleCompositeState extends SimpleState {

    // 保持するUCompositeState
    protected UCompositeState uCompositeState;

    public SimpleCompositeState() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleCompositeState(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param compositeState 保持するUCompositeState
     */
    public SimpleCompositeState(EntityStore entityStore, UCompositeState compositeState) {
        super(entityStore);
        setElement(compositeState);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UCompositeState || element == null) {
            uCompositeState = (UCompositeState) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a composite state inside the parent.
     *
     * @param parent 親となるUCompositeState
     * @return 生成したUCompositeState
     */
    public UCompositeState createCompositeState(UCompositeState parent) {
        UCompositeState compositeState = new UCompositeStateImp();
        entityStore.add(compositeState);
        setElement(compositeState);
        setContainer(parent);
        return compositeState;
    }

    /**
     * Puts the vertex into this composite state, taking it from its former container.
     *
     * @param vertex 追加するUStateVertex
     */
    public void addSubvertex(UStateVertex vertex) {
        EntityStore.markModified(uCompositeState);
        EntityStore.markModified(vertex);
        if (vertex.getContainer() != null) {
            EntityStore.markModified(vertex.getContainer());
        }
        uCompositeState.addSubvertex(vertex);
    }

    /**
     * @return the first initial pseudostate this composite state holds, or null
     */
    public UPseudostate getInitialState() {
        return findPseudostate(uCompositeState, UPseudostateKind.INITIAL, null);
    }

    /**
     * @return whether the composite state holds an initial pseudostate
     */
    public boolean hasInitialState(UCompositeState compositeState) {
        return findPseudostate(compositeState, UPseudostateKind.INITIAL, null) != null;
    }

    /**
     * @return whether the composite state holds a deep or shallow history pseudostate
     */
    public boolean hasHistory(UCompositeState compositeState) {
        return findPseudostate(compositeState, UPseudostateKind.DEEP_HISTORY,
                UPseudostateKind.SHALLOW_HISTORY) != null;
    }

    private static UPseudostate findPseudostate(UCompositeState compositeState,
            UPseudostateKind kind, UPseudostateKind otherKind) {
        for (Object vertex : compositeState.getSubvertexes()) {
            if (vertex instanceof UPseudostate) {
                UPseudostateKind vertexKind = ((UPseudostate) vertex).getKind();
                if (kind.equals(vertexKind) || (otherKind != null && otherKind.equals(vertexKind))) {
                    return (UPseudostate) vertex;
                }
            }
        }
        return null;
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The vertices held are removed first with their transitions: each state by the wrapper of
     * its kind, any other vertex (a pseudostate) by a SimpleState. Then the state itself.
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        // Kept, because the removals below go through other wrappers.
        UCompositeState compositeState = uCompositeState;
        EntityStore.markModified(compositeState);
        for (Object vertex : compositeState.getSubvertexes().toArray()) {
            if (vertex instanceof UState) {
                SimpleUmlUtil.getSimpleUml((UState) vertex).remove();
            } else {
                new SimpleState(entityStore, (UStateVertex) vertex).remove();
            }
        }
        setElement(compositeState);
        super.remove();
    }
}
