package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * Changes the path of a relation presentation: the presentations its ends join, the anchors of
 * its ends and its bend points. Only what was set is changed.
 */
public class ModRelationPntsCommand extends AbstractCommand {

    private IBinaryRelationPresentation presentation = null;

    private IUPresentation sourcePresentation = null;

    private IUPresentation targetPresentation = null;

    /** Ratios across and down the source rectangle, or null to keep the anchor. */
    private double[] sourceEnd = null;

    /** Ratios across and down the target rectangle, or null to keep the anchor. */
    private double[] targetEnd = null;

    /** The new bend points, without the ends, or null to keep them. */
    private Pnt2d[] points = null;

    /** A moved end point, in diagram coordinates, or null to keep both ends. */
    private Pnt2d endPoint = null;

    /** The element a note anchor annotates at its target end, or null to keep it. */
    private UModelElement targetModel = null;

    /** Where the discriminator box of an ER subtype relationship goes, or null. */
    private Pnt2d junctionPoint = null;

    /**
     * Sets the relation whose path is changed.
     */
    public void setPresentation(IBinaryRelationPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * Sets the presentation the source end is moved to.
     */
    public void setSourcePresentation(IUPresentation source) {
        sourcePresentation = source;
    }

    /**
     * Sets the presentation the target end is moved to.
     */
    public void setTargetPresentation(IUPresentation target) {
        targetPresentation = target;
    }

    /**
     * Anchors the source end at the ratios across and down the source rectangle.
     */
    public void setSourceEnd(double x, double y) {
        sourceEnd = new double[] {x, y};
    }

    /**
     * Anchors the target end at the ratios across and down the target rectangle.
     */
    public void setTargetEnd(double x, double y) {
        targetEnd = new double[] {x, y};
    }

    /**
     * Sets the bend points of the path, without its ends.
     */
    public void setPoints(Pnt2d[] points) {
        this.points = points;
    }

    /**
     * Moves the end that lies at the point (the source end when the point is in the source
     * rectangle, else the target end when it is in the target rectangle) to that point.
     */
    public void setEndPoint(Pnt2d endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * For an ER subtype relationship: moves the box of the discriminator so that its center lies
     * at the point.
     */
    public void setJunctionPoint(Pnt2d junctionPoint) {
        this.junctionPoint = junctionPoint;
    }

    /**
     * Sets the element a note anchor annotates at its target end (an attribute or operation of
     * the target, or the target's model).
     */
    public void setTargetModel(UModelElement targetModel) {
        this.targetModel = targetModel;
    }

    /**
     * The ends are moved first, so that the anchors and bend points apply to the presentations
     * the relation joins afterwards.
     */
    @Override
    protected void doExecute(EntityStore store) {
        if (presentation == null) {
            return;
        }
        if (sourcePresentation != null) {
            presentation.setSourcePresentation(sourcePresentation);
            reconnectModel(store, sourcePresentation, true);
        }
        if (targetPresentation != null) {
            presentation.setTargetPresentation(targetPresentation);
            reconnectModel(store, targetPresentation, false);
        }
        if (sourceEnd != null) {
            presentation.setSourceEnd(sourceEnd[0], sourceEnd[1]);
        }
        if (targetEnd != null) {
            presentation.setTargetEnd(targetEnd[0], targetEnd[1]);
        }
        if (endPoint != null) {
            moveEnd(endPoint);
        }
        if (targetModel != null && presentation instanceof INoteAnchorPresentation) {
            ((INoteAnchorPresentation) presentation).setAnnotatedElement(targetModel);
        }
        if (points != null) {
            presentation.setPoints(points);
        }
        if (junctionPoint != null && presentation instanceof IERSubtypeRelationshipPresentation) {
            IRectPresentation box = ((IERSubtypeRelationshipPresentation) presentation).getRect();
            if (box != null) {
                box.move(new Vec2d(junctionPoint.x - box.getCenterX(),
                    junctionPoint.y - box.getCenterY()));
            }
        }
    }

    /**
     * The relation's model follows its moved end, when the element the new end presentation
     * shows is of the kind that end takes: a transition's source or target vertex, an
     * association's first or second end's classifier, a generalization's parent (source) or child
     * (target), a dependency's (usage's, realization's) client or supplier, an include's base or
     * addition, an extend's extension or base.
     */
    private void reconnectModel(EntityStore store, IUPresentation end, boolean source) {
        UModelElement relation = presentation.getModel();
        UModelElement element = end.getModel();
        if (relation instanceof UTransition && element instanceof UStateVertex) {
            UTransition transition = (UTransition) relation;
            if (source) {
                transition.setSource((UStateVertex) element);
            } else {
                transition.setTarget((UStateVertex) element);
            }
        } else if (relation instanceof UAssociation && !(relation instanceof UConnector)
                && element instanceof UClassifier) {
            UAssociationEnd modelEnd = ((UAssociation) relation).getConnection(source ? 0 : 1);
            if (modelEnd.getType() != element) {
                new SimpleAssociationEnd(store, modelEnd).setType((UClassifier) element);
            }
        } else if (relation instanceof UGeneralization && element instanceof UClassifier) {
            UGeneralization generalization = (UGeneralization) relation;
            UClassifier parent = (UClassifier) (source ? element : generalization.getSupertype());
            UGeneralizableElement child = source ? generalization.getSubtype() : (UClassifier) element;
            // As for a drawn generalization, no class becomes its own ancestor or a leaf's child.
            if (parent == child || ClassifierUtil.getSuperTypes(parent).contains(child)) {
                throw new UMLSemanticsException("classifier_loop_error.message");
            }
            if (parent.isLeaf()) {
                throw new UMLSemanticsException("classifier_leaf_error.message");
            }
            if (source) {
                new SimpleGeneralization(store, generalization).setParent(parent);
            } else {
                EntityStore.markModified(generalization.getSubtype());
                EntityStore.markModified(child);
                generalization.setSubtype(child);
            }
        } else if (relation instanceof UDependency && element != null) {
            UDependency dependency = (UDependency) relation;
            if (source && !dependency.getClient().contains(element)) {
                new SimpleDependency(store, dependency).setClient(element);
            } else if (!source && !dependency.getSupplier().contains(element)) {
                new SimpleDependency(store, dependency).setSupplier(element);
            }
        } else if (relation instanceof UInclude && element instanceof UUseCase) {
            if (source) {
                new SimpleInclude(store, (UInclude) relation).setBase((UUseCase) element);
            } else {
                EntityStore.markModified(((UInclude) relation).getAddition());
                EntityStore.markModified(element);
                ((UInclude) relation).setAddition((UUseCase) element);
            }
        } else if (relation instanceof UExtend && element instanceof UUseCase) {
            if (source) {
                EntityStore.markModified(((UExtend) relation).getExtension());
                EntityStore.markModified(element);
                ((UExtend) relation).setExtension((UUseCase) element);
            } else {
                new SimpleExtend(store, (UExtend) relation).setBase((UUseCase) element);
            }
        }
    }

    /**
     * Anchors the end whose rectangle holds the point at the point's ratios in that rectangle.
     */
    private void moveEnd(Pnt2d p) {
        Rectangle2d sourceRect = presentation.getSourceRect();
        Rectangle2d targetRect = presentation.getTargetRect();
        if (sourceRect != null && contains(sourceRect, p)) {
            presentation.setSourceEnd(ratio(p.x, sourceRect.x, sourceRect.width),
                ratio(p.y, sourceRect.y, sourceRect.height));
        } else if (targetRect != null && contains(targetRect, p)) {
            presentation.setTargetEnd(ratio(p.x, targetRect.x, targetRect.width),
                ratio(p.y, targetRect.y, targetRect.height));
        }
    }

    /**
     * Border included, since an end lies on the border of its rectangle.
     */
    private static boolean contains(Rectangle2d rect, Pnt2d p) {
        return p.x >= rect.x && p.x <= rect.x + rect.width
            && p.y >= rect.y && p.y <= rect.y + rect.height;
    }

    private static double ratio(double value, double start, double extent) {
        return (value - start) / extent;
    }
}
