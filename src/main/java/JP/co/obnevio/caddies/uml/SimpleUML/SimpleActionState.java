package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * ActionStateを扱うためのクラスです。
 * An action state carries its action as its entry.
 */
public class SimpleActionState extends SimpleSimpleState {

    // 保持するUActionState
    protected UActionState uActionState;

    public SimpleActionState() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleActionState(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param actionState 保持するUActionState
     */
    public SimpleActionState(EntityStore entityStore, UActionState actionState) {
        super(entityStore);
        setElement(actionState);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UActionState || element == null) {
            uActionState = (UActionState) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an action state inside the parent, with a new action as its entry.
     *
     * @param parent 親となるUCompositeState
     * @return 生成したUActionState
     */
    public UActionState createActionState(UCompositeState parent) {
        UActionState actionState = new UActionStateImp();
        entityStore.add(actionState);
        setElement(actionState);
        setContainer(parent);
        UAction entry = new UActionImp();
        entityStore.add(entry);
        actionState.setEntry(entry);
        return actionState;
    }
}
