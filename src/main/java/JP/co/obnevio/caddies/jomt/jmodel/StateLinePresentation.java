package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Observable;

/**
 * A state line of a timing diagram: shows a state invariant (the lifeline of the role it covers is
 * in the state of its invariant constraint) during one time unit (server 0). It is drawn as a level
 * line from the left to the right side of the unit, at the height of the middle of the state's
 * label on the lifeline. The messages and constraints put on the line are its clients; a change of
 * the unit is passed on to them.
 */
public class StateLinePresentation extends JomtPresentation implements IStateLinePresentation {

    private static final long serialVersionUID = 1L;

    /** The tagged value that marks a state going on from the unit before. */
    public static final String CONTINUOUS_TAG = "jude.uml.stateinvariant.continuous";

    /**
     * A state line shows a state invariant.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UStateInvariant;
    }

    @Override
    public ITimeUnitPresentation getTimeUnitPresentation() {
        IUPresentation unit = getServer(0);
        return unit instanceof ITimeUnitPresentation ? (ITimeUnitPresentation) unit : null;
    }

    @Override
    public ILifelinePresentation getLifelinePresentation() {
        if (!(model instanceof UStateInvariant)) {
            return null;
        }
        for (Object covered : ((UStateInvariant) model).getCovereds()) {
            for (Object presentation : ((UClassifierRole) covered).getPresentations()) {
                if (presentation instanceof ILifelinePresentation
                        && ((ILifelinePresentation) presentation).getDiagram() == diagram) {
                    return (ILifelinePresentation) presentation;
                }
            }
        }
        return null;
    }

    @Override
    public ILabelPresentation getStateConditionPresentation() {
        ILifelinePresentation lifeline = getLifelinePresentation();
        if (lifeline == null) {
            return null;
        }
        UConstraint state = ((UStateInvariant) model).getInvariant();
        for (int i = 0; i < lifeline.getStateConditionPresentations().size(); i++) {
            if (state != null && lifeline.getConstraintModel(i) == state) {
                return (ILabelPresentation) lifeline.getStateConditionPresentations().get(i);
            }
        }
        return null;
    }

    @Override
    public Pnt2d[] getPoints() {
        ITimeUnitPresentation unit = getTimeUnitPresentation();
        ILabelPresentation state = getStateConditionPresentation();
        if (unit == null || state == null) {
            return new Pnt2d[0];
        }
        double y = state.getCenterY();
        return new Pnt2d[] { new Pnt2d(unit.getMinX(), y), new Pnt2d(unit.getMaxX(), y) };
    }

    /**
     * @return the span of the line; its place while it lacks its unit, lifeline or state
     */
    @Override
    public Rectangle2d getBoundsRect() {
        Pnt2d[] points = getPoints();
        if (points.length == 0) {
            return super.getBoundsRect();
        }
        Rectangle2d bounds = new Rectangle2d(points[0].x, points[0].y, 0, 0);
        bounds.add(points[1]);
        return bounds;
    }

    @Override
    public IStateLinePresentation getPrevious() {
        ITimeUnitPresentation unit = getTimeUnitPresentation();
        return unit == null ? null : findOnSameLifeline(unit.getPrevious());
    }

    @Override
    public IStateLinePresentation getNext() {
        ITimeUnitPresentation unit = getTimeUnitPresentation();
        return unit == null ? null : findOnSameLifeline(unit.getNext());
    }

    /**
     * @return the state line of the unit that is on this line's lifeline, or null
     */
    private IStateLinePresentation findOnSameLifeline(ITimeUnitPresentation unit) {
        ILifelinePresentation lifeline = getLifelinePresentation();
        if (unit == null || lifeline == null) {
            return null;
        }
        for (Object client : unit.getClients()) {
            if (client instanceof IStateLinePresentation && client != this
                    && ((IStateLinePresentation) client).getLifelinePresentation() == lifeline) {
                return (IStateLinePresentation) client;
            }
        }
        return null;
    }

    /**
     * @return whether the invariant carries the continuous mark
     */
    @Override
    public boolean isContinuous() {
        if (model == null) {
            return false;
        }
        UTaggedValue mark = model.getTaggedValue(CONTINUOUS_TAG);
        return mark != null && mark.getValue() != null
                && Boolean.parseBoolean(mark.getValue().getBody());
    }

    /**
     * The unit moved or changed: the clients (messages and constraints on the line) are told.
     */
    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        notifyObservers(arg);
    }
}
