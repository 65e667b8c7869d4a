package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * ClassifierRole(ライフライン)を扱うためのクラスです。
 */
public class SimpleClassifierRole extends SimpleClassifier {

    // 保持するUClassifierRole
    protected UClassifierRole uClassifierRole;

    public SimpleClassifierRole() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleClassifierRole(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param classifierRole 保持するUClassifierRole
     */
    public SimpleClassifierRole(EntityStore entityStore, UClassifierRole classifierRole) {
        super(entityStore);
        setElement(classifierRole);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UClassifierRole || element == null) {
            uClassifierRole = (UClassifierRole) element;
        }
        super.setElement(element);
    }

    /**
     * Sets the classifier the role plays, on both ends; null clears it.
     */
    public void setBase(UClassifier base) {
        EntityStore.markModified(uClassifierRole);
        if (uClassifierRole.getBase() != null) {
            EntityStore.markModified(uClassifierRole.getBase());
        }
        if (base != null) {
            EntityStore.markModified(base);
        }
        uClassifierRole.setBase(base);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The messages it sends or receives are removed, the fragments covering it no longer do and
     * its base is cleared, then it is removed as a model element.
     */
    @Override
    public void remove() {
        UClassifierRole role = uClassifierRole;
        EntityStore.markModified(role);
        Set messages = new LinkedHashSet(role.getSenderInvs());
        messages.addAll(role.getReceiverInvs());
        for (Object message : messages) {
            new SimpleMessage(entityStore, (UMessage) message).remove();
        }
        for (Object fragment : role.getConveredBy().toArray()) {
            EntityStore.markModified((UInteractionFragment) fragment);
            role.removeConveredBy((UInteractionFragment) fragment);
        }
        setBase(null);
        super.remove();
    }
}
