/*
 * Builds a non-identifying relationship between the entities behind the source and target
 * presentations, source as parent and target as child, and, when a path presentation exists,
 * stores it and wires its two ends.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Creates a non-identifying relationship from the entity of the source presentation (the parent)
 * to the entity of the target presentation (the child).
 */
public class CreateNonIdentifyingERRelationshipCommand extends CreateRelationCommand {

    @Override
    protected UModelElement createModel(EntityStore store) {
        // Both casts need each presentation to show an entity; any other model throws
        // ClassCastException.
        EREntity parent = (EREntity) sourcePresentation.getModel();
        EREntity child = (EREntity) targetPresentation.getModel();
        ERRelationship relationship = new SimpleERRelationship(store)
                .createERRelationship(new EREntity[] {parent, child});
        relationship.setIdentifying(false);
        // With no path presentation only the model is made and nothing else is added to the store.
        if (relationPresentation != null) {
            store.add(relationPresentation);
            IBinaryRelationPresentation path = (IBinaryRelationPresentation) relationPresentation;
            path.setSourcePresentation(sourcePresentation);
            path.setTargetPresentation(targetPresentation);
        }
        return relationship;
    }
}
