package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A presentation of an output pin: a small square on the border of the action (or subactivity)
 * state that owns it, its server 0. Its name and the states of its object are shown in labels of
 * their own, outside the owner on the side the pin is on; they are laid out again whenever the
 * pin moves or resizes.
 */
public class OutputPinPresentation extends ObjectFlowStatePresentation implements IPinPresentation {

    private static final long serialVersionUID = 1L;

    /** The gap between the pin and its labels. */
    private static final double LABEL_GAP = 2;

    protected ILabelPresentation namePresentation;

    protected ILabelPresentation statePresentation;

    public OutputPinPresentation() {
        namePresentation = new LabelPresentation();
        namePresentation.setCompositeParent(this);
        statePresentation = new LabelPresentation();
        statePresentation.setCompositeParent(this);
    }

    /**
     * Only object flow states.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UObjectFlowState && super.isValidModel(element);
    }

    @Override
    public ILabelPresentation getNamePresentation() {
        return namePresentation;
    }

    @Override
    public ILabelPresentation getStatePresentation() {
        return statePresentation;
    }

    @Override
    public ILabelPresentation getParentPresentation() {
        IUPresentation owner = getServer(0);
        return owner instanceof ILabelPresentation ? (ILabelPresentation) owner : null;
    }

    @Override
    public Pnt2d getNearestPinLocation(Pnt2d point, ILabelPresentation owner) {
        return PortUtil.adjustLocation(point, owner, getWidth(), getHeight());
    }

    /**
     * @return the states of the pin's object, "[a, b]", or "" without any
     */
    public String getStateLabel() {
        if (!(model instanceof UObjectFlowState)) {
            return "";
        }
        UClassifier type = ((UObjectFlowState) model).getType();
        if (!(type instanceof UClassifierInState)) {
            return "";
        }
        List states = ((UClassifierInState) type).getInStates();
        if (states.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < states.size(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(((UState) states.get(i)).getNameString());
        }
        return text.append(']').toString();
    }

    /**
     * Brings the texts of the name and state labels up to date and puts them outside the owner,
     * beside the pin on the side of the owner it is on, the state label after the name label.
     */
    protected void updateLabels() {
        namePresentation.setLabel(getLabel());
        namePresentation.resize();
        statePresentation.setLabel(getStateLabel());
        statePresentation.resize();
        ILabelPresentation owner = getParentPresentation();
        Rectangle2d ownerRect = owner == null ? null : owner.getRect();
        double nameWidth = namePresentation.getWidth();
        double nameHeight = namePresentation.getHeight();
        double x;
        double y;
        if (ownerRect != null && getCenterX() <= ownerRect.getMinX()) {
            x = getMinX() - LABEL_GAP - Math.max(nameWidth, statePresentation.getWidth());
            y = getMinY();
        } else if (ownerRect != null && getCenterX() >= ownerRect.getMaxX()) {
            x = getMaxX() + LABEL_GAP;
            y = getMinY();
        } else if (ownerRect != null && getCenterY() <= ownerRect.getMinY()) {
            x = getMinX();
            y = getMinY() - LABEL_GAP - nameHeight - statePresentation.getHeight();
        } else {
            x = getMinX();
            y = getMaxY() + LABEL_GAP;
        }
        namePresentation.setLocation(new Pnt2d(x, y));
        statePresentation.setLocation(new Pnt2d(x, y + nameHeight));
    }

    /**
     * The labels follow the pin.
     */
    @Override
    public void setLocation(Pnt2d location) {
        super.setLocation(location);
        updateLabels();
    }

    /**
     * The pin keeps its size: its name and states are shown in the labels beside it, which are
     * fitted and laid out again.
     */
    @Override
    public void resize() {
        updatePoints();
        updateLabels();
    }

    /**
     * @return a new list of the name and state labels
     */
    @Override
    public List getOwnedPresentations() {
        List owned = super.getOwnedPresentations();
        owned.add(namePresentation);
        owned.add(statePresentation);
        return owned;
    }

    /**
     * Puts the labels back to their default places.
     */
    @Override
    public void initPosition() {
        super.initPosition();
        namePresentation.initPosition();
        statePresentation.initPosition();
        updateLabels();
    }

    /**
     * Also puts the copies of the labels in place of the old ones.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        if (namePresentation == oldPresentation && newPresentation instanceof ILabelPresentation) {
            namePresentation = (ILabelPresentation) newPresentation;
        }
        if (statePresentation == oldPresentation && newPresentation instanceof ILabelPresentation) {
            statePresentation = (ILabelPresentation) newPresentation;
        }
    }

    /**
     * A copy with copies of its labels.
     */
    @Override
    public Object clone() {
        OutputPinPresentation copy = (OutputPinPresentation) super.clone();
        copy.namePresentation = (ILabelPresentation) namePresentation.clone();
        copy.namePresentation.setCompositeParent(copy);
        copy.statePresentation = (ILabelPresentation) statePresentation.clone();
        copy.statePresentation.setCompositeParent(copy);
        return copy;
    }
}
