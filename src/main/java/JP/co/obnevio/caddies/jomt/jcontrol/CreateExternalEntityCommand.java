package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

import unnamed.AbstractCommand;

/**
 * Creates an external entity of a data-flow diagram (an object flow state tagged as one) in the
 * top state of the diagram's state machine and puts its presentation on the diagram.
 */
public class CreateExternalEntityCommand extends AbstractCommand {

    private IObjectFlowStatePresentation presentation;

    private UDiagram diagram;

    /** Whether Shift was held when the external entity was placed. */
    private boolean shiftDown;

    public void setPresentation(IObjectFlowStatePresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || !(diagram instanceof UStateChartDiagram)) {
            return;
        }
        UCompositeState top =
                (UCompositeState) ((UStateChartDiagram) diagram).getStateMachine().getTop();
        UObjectFlowState entity = new SimpleObjectFlowState(store).createExternalEntity(top);
        store.add(presentation);
        new SimpleStateChartDiagram(store, diagram).addPresentation(presentation, entity);
        presentation.setDefaultColor();
    }
}
