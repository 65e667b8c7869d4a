package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * Creates a link of a communication diagram between the objects of two classifier roles: an
 * association role of the diagram's collaboration, with an association end role on each of the
 * two roles, the source's first.
 */
public class CreateAssociationRoleCommand extends CreateRelationCommand {

    @Override
    protected UModelElement createModel(EntityStore store) {
        UAssociationRole link = new UAssociationRoleImp();
        store.add(link);
        new SimpleModelElement(store, link).setNamespace(
                ((UInteractionDiagram) diagram).getCollaboration(), link);
        for (IUPresentation end : new IUPresentation[] { sourcePresentation, targetPresentation }) {
            UClassifierRole role = (UClassifierRole) end.getModel();
            UAssociationEnd endRole = new UAssociationEndRoleImp();
            store.add(endRole);
            link.addConnection(endRole);
            EntityStore.markModified(role);
            endRole.setType(role);
        }
        return link;
    }
}
