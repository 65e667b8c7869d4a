package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;

/**
 * Creates an association class between two classifiers of the project, as
 * {@link CreateAssociationCommand} creates an association.
 */
public class CreateAssociationClassCommand extends CreateAssociationCommand {

    @Override
    protected UAssociation createAssociation(EntityStore doc, UClassifier[] types) {
        return new SimpleAssociationClass(doc).createAssociationClass(types);
    }
}
