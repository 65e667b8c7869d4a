package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * A lifeline of a timing diagram: a band across the diagram (this rectangle) showing a classifier
 * role. The role's name takes the left column of the band; right of it the band stacks one label
 * for each state the role can be in (the role's constraints, in their order). The state labels
 * are parts of the lifeline: they have no model of their own, the label at an index stands for
 * the role's constraint at that index.
 * <p>
 * The lifelines of a diagram form a chain, each right below the one before it: when a lifeline
 * moves or changes its height, the lifelines after it move along.
 */
public class LifelinePresentation extends ObjectPresentation implements ILifelinePresentation {

    private static final long serialVersionUID = 1L;

    /** The width of a new lifeline. */
    public static final double DEFAULT_WIDTH = 400;

    /** The height of a new lifeline. */
    public static final double DEFAULT_HEIGHT = 80;

    protected List stateConditionPresentations = new ArrayList();

    /** The lifeline right below this one in the chain, or null. */
    protected ILifelinePresentation next = null;

    public LifelinePresentation() {
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
    }

    @Override
    public List getStateConditionPresentations() {
        return stateConditionPresentations;
    }

    @Override
    public UConstraint getConstraintModel(int index) {
        List states = getStateConstraints();
        return index >= 0 && index < states.size() ? (UConstraint) states.get(index) : null;
    }

    /**
     * @return a new list of the role's constraints, the states of the lifeline
     */
    private List getStateConstraints() {
        List states = new ArrayList();
        if (model != null) {
            for (Object constraint : model.getConstraints()) {
                if (constraint instanceof UConstraint) {
                    states.add(constraint);
                }
            }
        }
        return states;
    }

    // ------------------------------------------------------------------ chain

    @Override
    public void insertNext(ILifelinePresentation newNext) {
        if (newNext == next || newNext == this) {
            return;
        }
        modified();
        setChanged();
        ILifelinePresentation oldNext = next;
        next = newNext;
        if (oldNext != null && newNext != null) {
            newNext.insertNext(oldNext);
        }
    }

    /**
     * Moves the lifeline, its state labels and the lifelines after it by the same height.
     */
    @Override
    public void setLocation(Pnt2d newLocation) {
        double dx = newLocation.getX() - location.x;
        double dy = newLocation.getY() - location.y;
        if (dx == 0 && dy == 0) {
            return;
        }
        super.setLocation(newLocation);
        for (Object label : stateConditionPresentations) {
            ((ILabelPresentation) label).move(new Vec2d(dx, dy));
        }
        if (next != null && dy != 0) {
            next.move(new Vec2d(0, dy));
        }
    }

    @Override
    public void setHeight(double newHeight) {
        double oldMaxY = getMaxY();
        super.setHeight(newHeight);
        moveNext(oldMaxY);
    }

    @Override
    public void setSize(double newWidth, double newHeight) {
        double oldMaxY = getMaxY();
        super.setSize(newWidth, newHeight);
        moveNext(oldMaxY);
    }

    private void moveNext(double oldMaxY) {
        if (next != null && getMaxY() != oldMaxY) {
            next.move(new Vec2d(0, getMaxY() - oldMaxY));
        }
    }

    // ------------------------------------------------------------------ layout

    /**
     * Keeps one state label for each state of the role, showing its name, stacks them right of
     * the name column from the top of the band, and makes the band high enough to hold them.
     */
    @Override
    public void resize() {
        List states = getStateConstraints();
        if (stateConditionPresentations.size() != states.size()) {
            modified();
            setChanged();
            while (stateConditionPresentations.size() < states.size()) {
                ILabelPresentation label = new LabelPresentation();
                label.setCompositeParent(this);
                stateConditionPresentations.add(label);
            }
            while (stateConditionPresentations.size() > states.size()) {
                ILabelPresentation label = (ILabelPresentation) stateConditionPresentations
                        .remove(stateConditionPresentations.size() - 1);
                label.setCompositeParent(null);
            }
        }
        double x = getMinX() + getDefaultLabelWidth();
        double y = getMinY() + MARGIN;
        for (int i = 0; i < states.size(); i++) {
            ILabelPresentation label = (ILabelPresentation) stateConditionPresentations.get(i);
            label.setLabel(((UConstraint) states.get(i)).getNameString());
            label.resize();
            label.setLocation(new Pnt2d(x, y));
            y += label.getHeight();
        }
        double needed = y + MARGIN - getMinY();
        if (needed > height) {
            setHeight(needed);
        }
    }

    // ------------------------------------------------------------------ copies

    /**
     * Also puts the copies of the state labels in place of the old ones.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        MessagePresentation.replace(stateConditionPresentations, oldPresentation, newPresentation);
    }

    /**
     * A copy with copies of the state labels; it is in no chain until it is inserted into one.
     */
    @Override
    public Object clone() {
        LifelinePresentation copy = (LifelinePresentation) super.clone();
        copy.next = null;
        copy.stateConditionPresentations = new ArrayList();
        for (Object label : stateConditionPresentations) {
            ILabelPresentation labelCopy = (ILabelPresentation) ((ILabelPresentation) label).clone();
            labelCopy.setCompositeParent(copy);
            copy.stateConditionPresentations.add(labelCopy);
        }
        return copy;
    }
}
