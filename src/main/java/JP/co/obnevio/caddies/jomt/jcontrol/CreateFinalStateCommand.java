package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.RegionUtil;
import JP.co.obnevio.caddies.jomt.jutil.ActivityFlowHelper;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * Creates a final state in the composite state (or region) it is placed in and puts its
 * presentation on the diagram.
 */
public class CreateFinalStateCommand extends AbstractCommand {

    private IFinalStatePresentation presentation;

    private UDiagram diagram;

    /** The state the final state goes in; null to find it at the presentation's location. */
    private UCompositeState parentState;

    /** True to put the final state in the orthogonal state itself rather than in its region. */
    private boolean outsideRegion;

    /** Whether Shift was held when the final state was placed. */
    private boolean shiftDown;

    /** Whether a broken model rule is only logged, not shown to the user. */
    private boolean silent;

    public void setPresentation(IFinalStatePresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setParentState(UCompositeState parentState) {
        this.parentState = parentState;
    }

    public void setOutsideRegion(boolean outsideRegion) {
        this.outsideRegion = outsideRegion;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    /**
     * @param silent true to only log a broken model rule instead of showing it to the user
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || !(diagram instanceof UStateChartDiagram)) {
            return;
        }
        UCompositeState parent = parentState;
        if (parent == null) {
            parent = ModelElementCollector.findCompositeState((UStateChartDiagram) diagram, null,
                    presentation.getLocation());
        }
        if (outsideRegion && parent != null && RegionUtil.isRegion(parent)) {
            parent = parent.getContainer();
        }
        UFinalState finalState = new SimpleFinalState(store).createFinalState(parent);
        if (diagram instanceof UActivityDiagram) {
            ActivityFlowHelper.assignPartition(store, (UActivityDiagram) diagram, finalState,
                    presentation);
        }
        store.add(presentation);
        new SimpleStateChartDiagram(store, diagram).addPresentation(presentation, finalState);
        presentation.setDefaultColor();
        try {
            finalState.ensureWellFormed();
        } catch (UMLSemanticsException e) {
            if (!silent) {
                throw e;
            }
            // Still a failure, but one that execute() logs rather than shows.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
