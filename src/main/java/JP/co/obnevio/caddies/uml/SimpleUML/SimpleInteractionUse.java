package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * InteractionUse(相互作用の利用)を扱うためのクラスです。
 */
public class SimpleInteractionUse extends SimpleModelElement {

    // 保持するUInteractionUse
    protected UInteractionUse uInteractionUse;

    public SimpleInteractionUse() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleInteractionUse(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param interactionUse 保持するUInteractionUse
     */
    public SimpleInteractionUse(EntityStore entityStore, UInteractionUse interactionUse) {
        super(entityStore);
        setElement(interactionUse);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UInteractionUse || element == null) {
            uInteractionUse = (UInteractionUse) element;
        }
        super.setElement(element);
    }

    public void setArgument(String argument) {
        EntityStore.markModified(uInteractionUse);
        uInteractionUse.setArgument(argument);
    }

    /**
     * Sets the interaction the use refers to.
     */
    public void setRefersto(UInteraction interaction) {
        EntityStore.markModified(uInteractionUse);
        uInteractionUse.setRefersTo(interaction);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * It no longer covers its lifelines and leaves its interaction or operand, then the store.
     */
    @Override
    public void remove() {
        detachFragment(uInteractionUse);
        super.remove();
    }

    /**
     * Takes the fragment from the lifelines it covers and from its interaction or operand, on both
     * ends.
     */
    static void detachFragment(UInteractionFragment fragment) {
        EntityStore.markModified(fragment);
        for (Object role : fragment.getCovereds().toArray()) {
            EntityStore.markModified((UClassifierRole) role);
            fragment.removeCovered((UClassifierRole) role);
        }
        if (fragment.getEnclosingInteraction() != null) {
            EntityStore.markModified(fragment.getEnclosingInteraction());
            fragment.setEnclosingInteraction(null);
        }
        if (fragment.getEnclosingOperand() != null) {
            EntityStore.markModified(fragment.getEnclosingOperand());
            fragment.setEnclosingOperand(null);
        }
    }
}
