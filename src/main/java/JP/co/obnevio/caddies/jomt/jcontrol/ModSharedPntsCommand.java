package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import unnamed.AbstractCommand;

/**
 * Moves the points of a relation drawn in a shared style (generalizations or containments that
 * share one line): the bundled point of its group, and its ends, which may also be joined to
 * other labels. What was not given is kept.
 */
public class ModSharedPntsCommand extends AbstractCommand {

    private IBinaryRelationPresentation relation;

    /** The new bundled point of the relation's group, or null to keep it. */
    private Pnt2d bundledPoint;

    /** The label the source end is joined to instead, or null to keep it. */
    private ILabelPresentation sourcePresentation;

    /** The label the target end is joined to instead, or null to keep it. */
    private ILabelPresentation targetPresentation;

    private boolean sourceRatioSet = false;

    private double sourceRatioX;

    private double sourceRatioY;

    private boolean targetRatioSet = false;

    private double targetRatioX;

    private double targetRatioY;

    public void setRelation(IBinaryRelationPresentation relation) {
        this.relation = relation;
    }

    public void setBundledPoint(Pnt2d point) {
        bundledPoint = point;
    }

    public void setSourcePresentation(ILabelPresentation presentation) {
        sourcePresentation = presentation;
    }

    public void setTargetPresentation(ILabelPresentation presentation) {
        targetPresentation = presentation;
    }

    /**
     * @param x the ratio across the source rectangle the source end is anchored at
     * @param y the ratio down the source rectangle
     */
    public void setSourceRatio(double x, double y) {
        sourceRatioSet = true;
        sourceRatioX = x;
        sourceRatioY = y;
    }

    /**
     * @param x the ratio across the target rectangle the target end is anchored at
     * @param y the ratio down the target rectangle
     */
    public void setTargetRatio(double x, double y) {
        targetRatioSet = true;
        targetRatioX = x;
        targetRatioY = y;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (relation == null) {
            return;
        }
        ICompositeJomtPresentation group = relation.getGroup();
        if (bundledPoint != null) {
            if (group instanceof IGeneralizationGroupPresentation) {
                ((IGeneralizationGroupPresentation) group).setBundledPoint(bundledPoint);
            } else if (group instanceof IContainmentGroupPresentation) {
                ((IContainmentGroupPresentation) group).setBundledPoint(bundledPoint);
            }
        }
        if (sourcePresentation != null) {
            relation.setSourcePresentation(sourcePresentation);
        }
        if (targetPresentation != null) {
            relation.setTargetPresentation(targetPresentation);
        }
        if (sourceRatioSet) {
            relation.setSourceEnd(sourceRatioX, sourceRatioY);
            if (group instanceof IContainmentGroupPresentation) {
                // The lines of a containment group leave their parent at the group's one point.
                ((IContainmentGroupPresentation) group).setSourceEnd(sourceRatioX, sourceRatioY);
            }
        }
        if (targetRatioSet) {
            relation.setTargetEnd(targetRatioX, targetRatioY);
        }
    }
}
