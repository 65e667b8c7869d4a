/*
 * Wraps a message of an interaction so that changes go through the model store: each change first
 * marks the message modified. Removal detaches the message from everything it is tied to before
 * the superclass removes it. The typed field tracks the inherited held element. setActivator is
 * both a public call and the step removal uses to clear this message from the other messages that
 * name it as their activator.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Messageを扱うためのクラスです。
 */
public class SimpleMessage extends SimpleModelElement {

    // 保持するUMessage
    protected UMessage uMessage;

    public SimpleMessage() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleMessage(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param message 保持するUMessage
     */
    public SimpleMessage(EntityStore entityStore, UMessage message) {
        super(entityStore);
        setElement(message);
    }

    @Override
    protected void setElement(UElement element) {
        // A message or null replaces the typed field; other elements leave it unchanged.
        if (element instanceof UMessage || element == null) {
            uMessage = (UMessage) element;
        }
        super.setElement(element);
    }

    /**
     * Sets the message that activates this one; null clears it.
     */
    public void setActivator(UMessage activator) {
        EntityStore.markModified(uMessage);
        uMessage.setActivator(activator);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * Its action is removed; the messages it activates lose their activator; it leaves its
     * interaction, sender, receiver, operand and association role, then the store.
     */
    @Override
    public void remove() {
        UMessage message = uMessage;
        EntityStore.markModified(message);
        // The action goes through its own wrapper's remove rather than just being unlinked.
        if (message.getAction() != null) {
            new SimpleAction(entityStore, message.getAction()).remove();
        }
        UInteraction interaction = message.getInteraction();
        if (interaction != null) {
            // Only messages of the same interaction are scanned, and before this message leaves
            // it; each whose activator is this very message, compared by identity, gets its
            // activator cleared through a new wrapper.
            for (Object other : interaction.getMessages()) {
                if (((UMessage) other).getActivator() == message) {
                    new SimpleMessage(entityStore, (UMessage) other).setActivator(null);
                }
            }
            EntityStore.markModified(interaction);
            message.setInteraction(null);
        }
        if (message.getSender() != null) {
            EntityStore.markModified(message.getSender());
            message.setSender(null);
        }
        if (message.getReceiver() != null) {
            EntityStore.markModified(message.getReceiver());
            message.setReceiver(null);
        }
        if (message.getOperand() != null) {
            EntityStore.markModified(message.getOperand());
            message.setOperand(null);
        }
        if (message.getCommunicationConnection() != null) {
            EntityStore.markModified(message.getCommunicationConnection());
            message.setCommunicationConnection(null);
        }
        // Its own activator is cleared last, after every other link has been dropped.
        message.setActivator(null);
        super.remove();
    }
}
