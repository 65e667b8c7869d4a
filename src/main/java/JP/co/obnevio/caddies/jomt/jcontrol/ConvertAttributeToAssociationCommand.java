package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.AbstractCommand;

/**
 * Turns the attributes of the selected classes whose types are classes (not data types) into
 * associations (the popup item "ConvertAttributeToAssociation"): each becomes an association from
 * its class to its type, whose end at the type carries the attribute's name, visibility and
 * multiplicity and is navigable; the attribute goes. Where the type is drawn on the diagram, the
 * association is drawn between the two boxes.
 */
public class ConvertAttributeToAssociationCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        SimpleUmlUtil.setEntityStore(store);
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            if (presentation instanceof IClassifierPresentation
                    && presentation.getModel() instanceof UClassifier) {
                convert((IClassifierPresentation) presentation, store);
            }
        }
    }

    private void convert(IClassifierPresentation box, EntityStore store) throws Exception {
        UClassifier owner = (UClassifier) box.getModel();
        for (Object feature : owner.getStructuralFeatures().toArray()) {
            if (!(feature instanceof UAttribute)) {
                continue;
            }
            UAttribute attribute = (UAttribute) feature;
            UClassifier type = attribute.getType();
            if (type == null || type instanceof UDataType) {
                continue;
            }
            UAssociation association = new SimpleAssociation(store)
                    .createAssociation(new UClassifier[] {owner, type});
            UAssociationEnd end = association.getConnection(1);
            end.setNameString(attribute.getNameString());
            end.setVisibility(attribute.getVisibility());
            end.setMultiplicity(attribute.getMultiplicity());
            end.setNavigableType("navigable");
            SimpleUmlUtil.getSimpleUml(attribute).remove();
            drawAssociation(box, type, association, store);
        }
        box.setChanged();
    }

    /**
     * Draws the association from the box to a box of the type on the same diagram, if any.
     */
    private static void drawAssociation(IClassifierPresentation box, UClassifier type,
            UAssociation association, EntityStore store) throws Exception {
        UDiagram diagram = box.getDiagram();
        for (Object each : type.getPresentations()) {
            IUPresentation target = (IUPresentation) each;
            if (target instanceof IClassifierPresentation && target.getDiagram() == diagram) {
                AssociationPresentation line = new AssociationPresentation();
                new SimpleDiagram(store, diagram).addPresentation(line, association);
                store.add(line);
                line.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
                line.setSourcePresentation(box);
                line.setTargetPresentation(target);
                return;
            }
        }
    }
}
