package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;

/**
 * Creates a message of a communication diagram along a link, from the object at one end of the
 * link (the source) to the object at its other end (the target): the message is made as on a
 * sequence diagram and sent along the link's association role; its arrow is put beside the link
 * and the messages of the diagram are numbered again.
 */
public class CreateMessageCLCommand extends CreateMessageCommand {

    /** The link the message is sent along. */
    private ILinkPresentation link;

    public void setLinkPresentation(ILinkPresentation link) {
        this.link = link;
    }

    @Override
    protected boolean canCreate() {
        return super.canCreate() && link != null;
    }

    /**
     * The message between the two objects, with no sequence diagram line or activation: the
     * arrow is kept aside while the base makes the message.
     */
    @Override
    protected UModelElement createModel(EntityStore store) throws Exception {
        IUPresentation arrow = relationPresentation;
        relationPresentation = null;
        UMessage message = (UMessage) super.createModel(store);
        relationPresentation = arrow;
        EntityStore.markModified(link.getModel());
        ((UAssociationRole) link.getModel()).addMessage(message);
        if (arrow != null) {
            store.add(arrow);
        }
        return message;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        super.doExecute(store);
        if (relationPresentation instanceof IMessageCLPresentation && createdModel != null) {
            ((IMessageCLPresentation) relationPresentation).setLinkPresentation(link);
            if (diagram instanceof UCollaborationDiagram) {
                new SimpleCollaborationDiagram(store, diagram).setAllMessageIndex();
            }
        }
    }
}
