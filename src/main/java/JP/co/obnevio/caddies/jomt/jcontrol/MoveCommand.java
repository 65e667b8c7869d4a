package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

/**
 * Moves presentations on their diagram by one vector, as one undoable step. A partial move
 * (an operand of a combined fragment) moves only the cut above that operand; a fragment moved over
 * lifelines covers them; presentations dropped into a combined fragment become its sub elements.
 */
public class MoveCommand extends AbstractCommand {

    /** Moves a whole combined fragment. */
    public static final int MOVE_FRAGMENT = 0;

    /** Moves one operand of a combined fragment (the cut above it). */
    public static final int MOVE_OPERAND = 1;

    /** Moves the guard constraint of an operand. */
    public static final int MOVE_CONSTRAINT = 2;

    private IUPresentation[] presentations = new IUPresentation[0];

    private Vec2d moveVector = new Vec2d();

    /** True when only a part of the presentation (an operand) moves. */
    private boolean partial = false;

    /** The index of the moved operand (1 for the second operand), or -1. */
    private int operandIndex = -1;

    /** MOVE_FRAGMENT, MOVE_OPERAND or MOVE_CONSTRAINT for combined fragments. */
    private int moveType = MOVE_FRAGMENT;

    /** True when an upward move was stopped at zero: nothing then moves vertically. */
    private boolean clamped = false;

    /** The lifelines a moved fragment covers after the move. */
    private List classifierRoles = new ArrayList();

    /** The combined fragment the presentations are dropped into, or null. */
    private ICombinedFragmentPresentation combinedFragment;

    /** The y of the drop in model coordinates; used with the combined fragment. */
    private double mouseY;

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations;
    }

    public void setMoveVector(Vec2d moveVector) {
        this.moveVector = new Vec2d(moveVector.x, moveVector.y);
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public void setOperandIndex(int operandIndex) {
        this.operandIndex = operandIndex;
    }

    public void setMoveType(int moveType) {
        this.moveType = moveType;
    }

    public void setClamped(boolean clamped) {
        this.clamped = clamped;
    }

    public void setClassifierRoles(List classifierRoles) {
        this.classifierRoles = new ArrayList(classifierRoles);
    }

    public void setCombinedFragment(ICombinedFragmentPresentation combinedFragment) {
        this.combinedFragment = combinedFragment;
    }

    public void setMouseY(double mouseY) {
        this.mouseY = mouseY;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        Vec2d vector = new Vec2d(moveVector.x, clamped ? 0 : moveVector.y);
        for (IUPresentation p : presentations) {
            if (partial) {
                movePart(p, vector);
            } else if (p instanceof IJomtPresentation) {
                ((IJomtPresentation) p).move(vector);
                if (p.getModel() instanceof UInteractionFragment && !classifierRoles.isEmpty()) {
                    coverRoles(p);
                }
            }
        }
        if (combinedFragment != null && mouseY >= combinedFragment.getMinY()
                && mouseY <= combinedFragment.getMaxY()) {
            for (IUPresentation p : presentations) {
                if (p != combinedFragment && p instanceof IJomtPresentation
                        && !combinedFragment.getAllSubElements().contains(p)) {
                    combinedFragment.addSubElement((IJomtPresentation) p);
                }
            }
        }
    }

    /**
     * Moves the cut above the operand of the index vertically; the first operand has no cut of
     * its own and a constraint move leaves the cuts as they are.
     */
    private void movePart(IUPresentation p, Vec2d vector) {
        if (!(p instanceof ICombinedFragmentPresentation) || moveType != MOVE_OPERAND
                || operandIndex < 1) {
            return;
        }
        ICombinedFragmentPresentation fragment = (ICombinedFragmentPresentation) p;
        List offsets = fragment.getOperandOffsets();
        if (operandIndex > offsets.size()) {
            return;
        }
        ((JomtPresentation) fragment).setChanged();
        offsets.set(operandIndex - 1,
                Double.valueOf(fragment.getOperandOffset(operandIndex) + vector.y));
        ((JomtPresentation) fragment).notifyObservers(null);
    }

    /**
     * Makes the moved fragment cover exactly the lifelines it was dropped over.
     */
    private void coverRoles(IUPresentation fragment) {
        UInteractionFragment model = (UInteractionFragment) fragment.getModel();
        List roles = new ArrayList();
        for (Object role : classifierRoles) {
            roles.add(((IUPresentation) role).getModel());
        }
        for (Object covered : new ArrayList(model.getCovereds())) {
            if (!roles.contains(covered)) {
                model.removeCovered((UClassifierRole) covered);
            }
        }
        for (Object role : roles) {
            if (!model.getCovereds().contains(role)) {
                model.addCovered((UClassifierRole) role);
            }
        }
    }
}
