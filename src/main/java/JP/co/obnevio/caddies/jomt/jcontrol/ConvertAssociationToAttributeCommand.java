/*
 * For each selected class box whose model is a classifier, doExecute hands the store to
 * SimpleUmlUtil, calls convert and marks the box changed. convert turns every binary association
 * at the classifier into an attribute of that class. The attribute is named, typed, scoped and
 * sized from the opposite end, and the association is then removed through SimpleUmlUtil.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.AbstractCommand;

/**
 * Turns the binary associations of the selected classes into attributes (the popup item
 * "ConvertAssociationToAttribute"): each becomes an attribute of the class, typed by the
 * classifier at the other end and carrying that end's name, visibility and multiplicity; the
 * association goes, with its lines.
 */
public class ConvertAssociationToAttributeCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        SimpleUmlUtil.setEntityStore(store);
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            if (presentation instanceof IClassifierPresentation
                    && presentation.getModel() instanceof UClassifier) {
                convert((UClassifier) presentation.getModel(), store);
                presentation.setChanged();
            }
        }
    }

    private static void convert(UClassifier owner, EntityStore store) {
        // Walks an array taken before the loop, so the associations this loop removes do not
        // change what it walks.
        for (Object each : owner.getAssociationEnds().toArray()) {
            UAssociation association = ((UAssociationEnd) each).getAssociation();
            // Ends without an association, and associations with other than two ends, are skipped,
            // since no single opposite end exists for them.
            if (association == null || association.getConnections().size() != 2) {
                continue;
            }
            // Takes whichever of the two connections is not this end, compared by identity.
            UAssociationEnd other = association.getConnection(0) == each
                    ? association.getConnection(1) : association.getConnection(0);
            UAttribute attribute = new SimpleAttribute(store).createAttribute(owner,
                    other.getType(), other.getNameString());
            attribute.setVisibility(other.getVisibility());
            attribute.setMultiplicity(other.getMultiplicity());
            SimpleUmlUtil.getSimpleUml(association).remove();
        }
    }
}
