package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

/**
 * Draws the relations of a model element shown on a diagram: each generalization, association
 * and dependency joining it to another element that is also shown there, and that is not drawn on
 * the diagram yet, gets a line between the two presentations. The lines are put in the current
 * store ({@link SimpleUmlUtil#getEntityStore()}).
 */
public class PresentationBuilder {

    private final UDiagram diagram;

    private final UModelElement model;

    private final IUPresentation presentation;

    /** The presentations preferred as the other ends, before the rest of the diagram's. */
    private final List preferred;

    /**
     * The models a relation may join this element to, or null for every model shown on the
     * diagram.
     */
    private List<UModelElement> allowedEnds = null;

    /**
     * @param diagram the diagram
     * @param model the element whose relations are drawn
     * @param presentation the element's presentation on the diagram
     */
    public PresentationBuilder(UDiagram diagram, UModelElement model,
            IUPresentation presentation) {
        this(diagram, model, presentation, Collections.EMPTY_LIST);
    }

    /**
     * @param preferred presentations looked at first for the other end of a relation (e.g. the
     *        ones just created)
     */
    public PresentationBuilder(UDiagram diagram, UModelElement model,
            IUPresentation presentation, List preferred) {
        this.diagram = diagram;
        this.model = model;
        this.presentation = presentation;
        this.preferred = preferred;
    }

    /**
     * Draws only the relations whose other end is the model of one of the specs.
     *
     * @param elements the {@link ElementSpec}s of the elements the diagram shows
     */
    public void setElements(List elements) {
        allowedEnds = new ArrayList<UModelElement>();
        for (Object element : elements) {
            allowedEnds.add(((ElementSpec) element).getModel());
        }
    }

    /**
     * @return the new relation presentations, already on the diagram
     * @throws IllegalModelTypeException when a line cannot show its relation
     */
    public List build() throws IllegalModelTypeException {
        List built = new ArrayList();
        if (model instanceof UGeneralizableElement) {
            UGeneralizableElement element = (UGeneralizableElement) model;
            List generalizations = new ArrayList(element.getGeneralizations());
            generalizations.addAll(element.getSpecializations());
            for (Object object : generalizations) {
                UGeneralization generalization = (UGeneralization) object;
                addLine(built, new GeneralizationPresentation(), generalization,
                        generalization.getSupertype(), generalization.getSubtype());
            }
        }
        if (model instanceof UClassifier) {
            for (Object object : ((UClassifier) model).getAssociationEnds()) {
                UAssociation association = ((UAssociationEnd) object).getAssociation();
                if (association == null || association.getConnections().size() != 2) {
                    continue;
                }
                addLine(built, association instanceof ERRelationship
                        ? new ERRelationshipPresentation() : new AssociationPresentation(),
                        association,
                        association.getConnection(0).getType(),
                        association.getConnection(1).getType());
            }
        }
        List dependencies = new ArrayList(model.getClientDependencys());
        dependencies.addAll(model.getSupplierDependencys());
        for (Object object : dependencies) {
            UDependency dependency = (UDependency) object;
            if (dependency.getClient().isEmpty() || dependency.getSupplier().isEmpty()) {
                continue;
            }
            BinaryRelationPresentation line = dependency instanceof UUsage
                    ? new UsagePresentation() : new DependencyPresentation();
            addLine(built, line, dependency, (UModelElement) dependency.getClient().get(0),
                    (UModelElement) dependency.getSupplier().get(0));
        }
        return built;
    }

    /**
     * Puts the line of the relation on the diagram when one end is this element, the other end
     * is shown too and the relation is not drawn here yet.
     */
    private void addLine(List built, BinaryRelationPresentation line, URelationship relation,
            UModelElement source, UModelElement target) throws IllegalModelTypeException {
        if (source != model && target != model || isShown(relation)) {
            return;
        }
        UModelElement otherEnd = source == model ? target : source;
        if (allowedEnds != null && !allowedEnds.contains(otherEnd)) {
            return;
        }
        IUPresentation sourcePresentation = source == model ? presentation : find(source);
        IUPresentation targetPresentation = target == model ? presentation : find(target);
        if (sourcePresentation == null || targetPresentation == null) {
            return;
        }
        EntityStore store = SimpleUmlUtil.getEntityStore();
        store.add(line);
        EntityStore.markModified(diagram);
        EntityStore.markModified(relation);
        line.setModel(relation);
        line.setDiagram(diagram);
        line.setSourcePresentation(sourcePresentation);
        line.setTargetPresentation(targetPresentation);
        built.add(line);
    }

    private boolean isShown(UModelElement relation) {
        for (Object object : relation.getPresentations()) {
            if (((IUPresentation) object).getDiagram() == diagram) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return a presentation of the element on the diagram, a preferred one first; null when it
     *         is not shown
     */
    private IUPresentation find(UModelElement element) {
        for (Object object : preferred) {
            IUPresentation candidate = (IUPresentation) object;
            if (candidate.getModel() == element && candidate.getDiagram() == diagram) {
                return candidate;
            }
        }
        for (Object object : diagram.getPresentations()) {
            IUPresentation candidate = (IUPresentation) object;
            if (candidate.getModel() == element) {
                return candidate;
            }
        }
        return null;
    }
}
