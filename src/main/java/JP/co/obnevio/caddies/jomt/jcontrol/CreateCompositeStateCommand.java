package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

import unnamed.AbstractCommand;

/**
 * Creates a composite state in the state (or region) that encloses it, or in the top state of the
 * diagram's state machine, and puts its presentation on the diagram.
 */
public class CreateCompositeStateCommand extends AbstractCommand {

    private ICompositeStatePresentation presentation;

    private UDiagram diagram;

    /** The state the new one goes in; null for the top state. */
    private UCompositeState enclosingState;

    /** Whether Shift was held when the state was placed. */
    private boolean shiftDown;

    public void setPresentation(ICompositeStatePresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setEnclosingState(UCompositeState enclosingState) {
        this.enclosingState = enclosingState;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || !(diagram instanceof UStateChartDiagram)) {
            return;
        }
        UCompositeState parent = enclosingState;
        if (parent == null) {
            parent = (UCompositeState) ((UStateChartDiagram) diagram).getStateMachine().getTop();
        }
        UCompositeState state = new SimpleCompositeState(store).createCompositeState(parent);
        store.add(presentation);
        new SimpleStateChartDiagram(store, diagram).addPresentation(presentation, state);
        presentation.setDefaultColor();
        state.ensureWellFormed();
        // The state holding the new one grows to hold it, as for actions and pseudostates.
        presentation.resizeContainer();
    }
}
