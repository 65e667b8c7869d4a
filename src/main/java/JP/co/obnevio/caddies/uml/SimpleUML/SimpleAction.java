package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * Actionを扱うためのクラスです。
 * An action is the entry of a state, the effect of a transition or the action of a message.
 */
public class SimpleAction extends SimpleModelElement {

    // 保持するUAction
    protected UAction uAction;

    public SimpleAction() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleAction(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param action 保持するUAction
     */
    public SimpleAction(EntityStore entityStore, UAction action) {
        super(entityStore);
        setElement(action);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UAction || element == null) {
            uAction = (UAction) element;
        }
        super.setElement(element);
    }

    /**
     * Sets the operation the action calls.
     */
    public void setOperation(UOperation operation) {
        EntityStore.markModified(uAction);
        uAction.setOperation(operation);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The action leaves the state, transition or message it belongs to (both ends), then the
     * store.
     */
    @Override
    public void remove() {
        UAction action = uAction;
        EntityStore.markModified(action);
        if (action.getEntryInv() != null) {
            EntityStore.markModified(action.getEntryInv());
            action.setEntryInv(null);
        }
        if (action.getEffectInv() != null) {
            EntityStore.markModified(action.getEffectInv());
            action.setEffectInv(null);
        }
        if (action.getMessage() != null) {
            EntityStore.markModified(action.getMessage());
            action.setMessage(null);
        }
        super.remove();
    }
}
