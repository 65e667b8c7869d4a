package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A duration constraint of a timing diagram: a level line across a lifeline from the left side of
 * one time unit (server 0) to the left side of another (server 1). The points given to it keep
 * the height of the line; its ends follow the units across.
 */
public class TimingDurationConstraintPresentation extends BinaryRelationPresentation implements ITimingDurationConstraintPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * A duration constraint presentation shows a duration constraint.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UDurationConstraint;
    }

    /**
     * Lays the line out again: from the left side of the start unit to the left side of the end
     * unit, at the height of the first point given; then the labels.
     */
    @Override
    public void updatePoints() {
        IUPresentation start = getSourcePresentation();
        IUPresentation end = getTargetPresentation();
        if (!(start instanceof ITimeUnitPresentation) || !(end instanceof ITimeUnitPresentation)
                || points.length == 0) {
            super.updatePoints();
            return;
        }
        modified();
        setChanged();
        double y = points[0].y;
        allPoints = new Pnt2d[] { new Pnt2d(((ITimeUnitPresentation) start).getMinX(), y),
                new Pnt2d(((ITimeUnitPresentation) end).getMinX(), y) };
        updateLabels();
    }

    /**
     * The line is drawn as laid out: its ends are on the units' sides already.
     */
    @Override
    public Pnt2d[] getOuterPoints() {
        return allPoints.length < 2 ? null : getAllPoints();
    }
}
