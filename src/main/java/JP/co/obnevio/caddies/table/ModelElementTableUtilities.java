package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Helpers of the model element tables (requirement tables).
 */
public class ModelElementTableUtilities {

    private ModelElementTableUtilities() {
    }

    /**
     * After the element moved to another parent, the requirement tables of the store that show it,
     * or an element it owns, are marked changed together with those rows, so the open
     * transaction reports them and the tables show the new parent. Call it inside a transaction of
     * the store.
     *
     * @param store the store of the element
     * @param element the element that moved
     */
    public static void updateRelatedRequirementTables(EntityStore store, UModelElement element) {
        for (Object presentation : element.getPresentations()) {
            UDiagram diagram = ((IUPresentation) presentation).getDiagram();
            if (diagram instanceof UModelElementTable && store.contains(diagram)) {
                EntityStore.markModified((IUPresentation) presentation);
                EntityStore.markModified(diagram);
            }
        }
        if (element instanceof UNamespace) {
            for (Object owned : ((UNamespace) element).getAllOwnedElements()) {
                updateRelatedRequirementTables(store, (UModelElement) owned);
            }
        }
    }
}
