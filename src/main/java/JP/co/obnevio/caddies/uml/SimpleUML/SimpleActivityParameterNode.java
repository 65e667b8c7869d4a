package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNodeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * ActivityParameterNodeを扱うためのクラスです。
 * The node's type is a classifier-in-state made for it alone.
 */
public class SimpleActivityParameterNode extends SimpleSimpleState {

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

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The classifier-in-state typing the node is removed with it.
     */
    @Override
    public void remove() {
        UActivityParameterNode parameterNode = uActivityParameterNode;
        UClassifier type = parameterNode.getType();
        if (type instanceof UClassifierInState) {
            SimpleClassifierInState simpleType =
                    new SimpleClassifierInState(entityStore, (UClassifierInState) type);
            simpleType.removeTypeInv(parameterNode);
            simpleType.remove();
        }
        if (type != null) {
            EntityStore.markModified(parameterNode);
            parameterNode.setType(null);
        }
        setElement(parameterNode);
        super.remove();
    }
}
