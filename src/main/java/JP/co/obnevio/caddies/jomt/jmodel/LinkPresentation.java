package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A link of a communication diagram between two objects, showing an association role; its
 * messages are drawn beside it.
 */
public class LinkPresentation extends BinaryRelationPresentation implements ILinkPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UAssociationRole && super.isValidModel(element);
    }
}
