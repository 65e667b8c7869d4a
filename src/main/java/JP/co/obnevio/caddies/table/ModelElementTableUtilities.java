package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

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

    /**
     * Gives the table one row for each requirement the namespace holds, at any depth. Call it
     * inside a transaction of the store.
     *
     * @param store the store of the table
     * @param table the requirement table
     * @param namespace the namespace whose requirements are added
     */
    public static void addRequirementRows(EntityStore store, UModelElementTable table,
            UNamespace namespace) {
        for (Object owned : namespace.getAllOwnedElements()) {
            if (owned instanceof UClassifier && ClassifierUtil2.isRequirement((UClassifier) owned)) {
                addRow(store, table, (UModelElement) owned);
            }
            if (owned instanceof UNamespace) {
                addRequirementRows(store, table, (UNamespace) owned);
            }
        }
    }

    /**
     * Gives a new requirement a row on each requirement table of the namespaces that enclose it.
     * Call it inside a transaction of the store.
     *
     * @param store the store of the requirement
     * @param requirement the new requirement
     */
    public static void addToRequirementTables(EntityStore store, UModelElement requirement) {
        for (UNamespace namespace = requirement.getNamespace(); namespace != null;
                namespace = namespace.getNamespace()) {
            for (Object owned : namespace.getAllOwnedElements()) {
                if (owned instanceof UModelElementTable) {
                    addRow(store, (UModelElementTable) owned, requirement);
                }
            }
        }
    }

    private static void addRow(EntityStore store, UModelElementTable table, UModelElement element) {
        UTableRowPresentation row = new UTableRowPresentation();
        store.add(row);
        try {
            row.setModel(element);
        } catch (IllegalModelTypeException e) {
            throw new IllegalArgumentException("a row cannot show " + element, e);
        }
        row.setDiagram(table);
    }
}
