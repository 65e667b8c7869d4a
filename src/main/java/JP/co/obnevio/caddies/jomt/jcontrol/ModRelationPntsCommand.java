package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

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
            reconnectTransition(sourcePresentation, true);
        }
        if (targetPresentation != null) {
            presentation.setTargetPresentation(targetPresentation);
            reconnectTransition(targetPresentation, false);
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
     * A transition follows its moved end: its source or target becomes the vertex the new end
     * presentation shows.
     */
    private void reconnectTransition(IUPresentation end, boolean source) {
        if (!(presentation.getModel() instanceof UTransition)
                || !(end.getModel() instanceof UStateVertex)) {
            return;
        }
        UTransition transition = (UTransition) presentation.getModel();
        if (source) {
            transition.setSource((UStateVertex) end.getModel());
        } else {
            transition.setTarget((UStateVertex) end.getModel());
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
