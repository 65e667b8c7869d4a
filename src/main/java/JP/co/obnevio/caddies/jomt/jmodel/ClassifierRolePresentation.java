package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.List;

/**
 * A lifeline of a sequence diagram: the head box (this rectangle) showing a classifier role, and
 * the line that runs down from the middle of its bottom side for {@link #getLifelineLength()}.
 * <p>
 * The activations, the termination and the state invariants on the line are its clients: a change
 * of the head's place or of the line's length is reported to them, so they keep to the line.
 */
public class ClassifierRolePresentation extends ObjectPresentation implements IClassifierRolePresentation, UPresentation {

    private static final long serialVersionUID = 1L;

    /** The shortest line a lifeline keeps below what is on it. */
    public static final double MIN_LIFELINE_LENGTH = 20;

    protected double lifelineLength = SequenceDiagramUtil.DEFAULT_LIFELINE_LENGTH;

    @Override
    public double getObjectIconHeight() {
        UClassifier base = model instanceof UClassifierRole ? ((UClassifierRole) model).getBase() : null;
        return base == null ? 0 : StereotypeUtil.getIconPreferredHeightForRole(base);
    }

    @Override
    public double getLifelineLength() {
        return lifelineLength;
    }

    @Override
    public void setLifelineLength(double length) {
        if (lifelineLength == length) {
            return;
        }
        modified();
        setChanged();
        lifelineLength = length;
        notifyObservers(null);
    }

    @Override
    public double getLifelineLocX() {
        return getCenterX();
    }

    @Override
    public double getLifelineLocY() {
        return getMaxY();
    }

    @Override
    public Pnt2d getLifelineLocation() {
        return new Pnt2d(getLifelineLocX(), getLifelineLocY());
    }

    @Override
    public double getLifelineMaxY() {
        return getLifelineLocY() + lifelineLength;
    }

    /**
     * @return the lowest bottom of the activations and state invariants on the line, and at
     *         least {@link #MIN_LIFELINE_LENGTH} below the head
     */
    @Override
    public double getMinLifelineMaxY() {
        double maxY = getLifelineLocY() + MIN_LIFELINE_LENGTH;
        for (Object client : clients) {
            if (client instanceof IActivationPresentation
                    || client instanceof IStateInvariantPresentation) {
                maxY = Math.max(maxY, ((IRectPresentation) client).getMaxY());
            }
        }
        return maxY;
    }

    /**
     * @return the head box and its line
     */
    @Override
    public Rectangle2d getBoundsRect() {
        Rectangle2d bounds = getRect();
        bounds.add(new Pnt2d(getLifelineLocX(), getLifelineMaxY()));
        return bounds;
    }

    @Override
    public double getLifelineMinLength() {
        return getMinLifelineMaxY() - getLifelineLocY();
    }

    @Override
    public ITerminationPresentation getTermination() {
        for (Object client : clients) {
            if (client instanceof ITerminationPresentation) {
                return (ITerminationPresentation) client;
            }
        }
        return null;
    }

    @Override
    public IActivationPresentation getDestroyActivation() {
        ITerminationPresentation termination = getTermination();
        return termination == null ? null : termination.getRelatedAp();
    }

    /**
     * Centers the termination on the end of the line.
     */
    @Override
    public void updateTermination() {
        ITerminationPresentation termination = getTermination();
        if (termination == null) {
            return;
        }
        termination.setLocation(new Pnt2d(getLifelineLocX() - termination.getWidth() / 2.0,
                getLifelineMaxY() - termination.getHeight() / 2.0));
    }

    @Override
    public void updateLifeline() {
        setChanged();
        notifyObservers(null);
    }

    /**
     * Moves the head up to the highest top of the other heads of the diagram, when that is above
     * it; the end of the line stays where it is.
     */
    @Override
    public void alignToTop() {
        if (diagram == null) {
            return;
        }
        double top = getMinY();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IClassifierRolePresentation && presentation != this) {
                top = Math.min(top, ((IClassifierRolePresentation) presentation).getMinY());
            }
        }
        if (top >= getMinY()) {
            return;
        }
        double end = getLifelineMaxY();
        setLocation(new Pnt2d(location.x, top - localMovement.y));
        setLifelineLength(end - getLifelineLocY());
        updateTermination();
    }

    /**
     * Each other lifeline of the list gets the length that makes it end where this one ends, but
     * no less than its shortest length; its termination follows.
     */
    @Override
    public void fitSomeLifelineLengthOfMine(List presentations) {
        double end = getLifelineMaxY();
        for (Object each : presentations) {
            if (each == this || !(each instanceof IClassifierRolePresentation)) {
                continue;
            }
            IClassifierRolePresentation other = (IClassifierRolePresentation) each;
            other.setLifelineLength(Math.max(end - other.getLifelineLocY(),
                    other.getLifelineMinLength()));
            other.updateTermination();
            other.updateLifeline();
        }
    }
}
