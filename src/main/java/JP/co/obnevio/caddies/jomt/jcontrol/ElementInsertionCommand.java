package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Drops a state onto a transition, as one undoable step: the state is moved (by the move command
 * given) and inserted into the transition, which then ends at the state, while a new transition
 * goes from the state to the transition's former target. The bend points before the insertion
 * point stay on the first transition, the ones after it go to the new one.
 */
public class ElementInsertionCommand extends AbstractCommand {

    private MoveStateCommand moveCommand;

    /** The point of the transition the state is inserted at. */
    private Pnt2d insertionTarget;

    private ITransitionPresentation transition;

    /** Whether Shift was held at the drop; handed on to the new transition's command. */
    private boolean shiftDown;

    /** The moved presentations; the first is the state inserted. */
    private List presentations = new ArrayList();

    /** The drop point of the state, in diagram coordinates. */
    private Pnt2d dropPoint;

    public void setMoveCommand(MoveStateCommand moveCommand) {
        this.moveCommand = moveCommand;
    }

    public void setInsertionTarget(Pnt2d insertionTarget) {
        this.insertionTarget = new Pnt2d(insertionTarget);
    }

    public void setTransition(ITransitionPresentation transition) {
        this.transition = transition;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    public void setPresentations(List presentations) {
        this.presentations = new ArrayList(presentations);
    }

    public void setDropPoint(Pnt2d dropPoint) {
        this.dropPoint = new Pnt2d(dropPoint);
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        executeCommand(moveCommand);
        if (moveCommand.isFailed()) {
            setResult(1);
            return;
        }
        IUPresentation state = (IUPresentation) presentations.get(0);
        IUPresentation formerTarget = transition.getTargetPresentation();

        Pnt2d[] all = transition.getAllPoints();
        // The insertion point falls on the segment from all[index] to all[index + 1]; without
        // one, the drop point is used.
        Pnt2d at = insertionTarget != null ? insertionTarget : dropPoint;
        int index = JomtUtilities.getNearestPointOnLine(all, at, new Pnt2d());
        Pnt2d[] before = new Pnt2d[index];
        System.arraycopy(all, 1, before, 0, before.length);
        Pnt2d[] after = new Pnt2d[Math.max(0, all.length - index - 2)];
        System.arraycopy(all, index + 1, after, 0, after.length);

        UTransition model = (UTransition) transition.getModel();
        EntityStore.markModified(model);
        model.setTarget((UStateVertex) state.getModel());
        transition.setTargetPresentation(state);
        transition.setPoints(before);

        TransitionPresentation second = new TransitionPresentation();
        store.add(second);
        second.setSourcePresentation(state);
        second.setTargetPresentation(formerTarget);
        second.setPoints(after);
        CreateTransitionCommand create = new CreateTransitionCommand();
        create.setSourceVertex(state);
        create.setTargetVertex(formerTarget);
        create.setTransition(second);
        create.setDiagram(transition.getDiagram());
        create.setShiftDown(shiftDown);
        executeCommand(create);
        if (create.getEndState() != 0 || create.createdModel == null) {
            throw new IllegalStateException("the transition from the inserted state was not made");
        }
    }
}
