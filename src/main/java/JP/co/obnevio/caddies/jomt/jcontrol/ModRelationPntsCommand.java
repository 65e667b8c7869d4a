package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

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
        }
        if (targetPresentation != null) {
            presentation.setTargetPresentation(targetPresentation);
        }
        if (sourceEnd != null) {
            presentation.setSourceEnd(sourceEnd[0], sourceEnd[1]);
        }
        if (targetEnd != null) {
            presentation.setTargetEnd(targetEnd[0], targetEnd[1]);
        }
        if (points != null) {
            presentation.setPoints(points);
        }
    }
}
