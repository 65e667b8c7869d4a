package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNodeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * ActivityParameterNodeを扱うためのクラスです。
 * The node's type is a classifier-in-state made for it alone; removing the node removes it too
 * (as for every object flow state).
 */
public class SimpleActivityParameterNode extends SimpleObjectFlowState {

    // 保持するUActivityParameterNode
    protected UActivityParameterNode uActivityParameterNode;

    public SimpleActivityParameterNode() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleActivityParameterNode(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param parameterNode 保持するUActivityParameterNode
     */
    public SimpleActivityParameterNode(EntityStore entityStore,
            UActivityParameterNode parameterNode) {
        super(entityStore);
        setElement(parameterNode);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UActivityParameterNode || element == null) {
            uActivityParameterNode = (UActivityParameterNode) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an activity parameter node inside the parent.
     *
     * @param parent 親となるUCompositeState
     * @return 生成したUActivityParameterNode
     */
    public UActivityParameterNode createActivityParameterNode(UCompositeState parent) {
        UActivityParameterNode parameterNode = new UActivityParameterNodeImp();
        entityStore.add(parameterNode);
        setElement(parameterNode);
        setContainer(parent);
        return parameterNode;
    }
}
