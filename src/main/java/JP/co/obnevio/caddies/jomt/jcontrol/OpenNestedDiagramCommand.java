package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

/**
 * Opens the diagram nested in the selected element (a submachine state's state machine, an
 * interaction use's interaction). Subclasses that make a new nested diagram instead keep the
 * presentation to select in it in {@link #selectedPresentation}.
 */
public class OpenNestedDiagramCommand extends AbstractCommand {

    /** The presentation selected in the opened diagram, or null. */
    protected IUPresentation selectedPresentation;

    /** The element whose nested diagram opens; null for the first selected presentation's. */
    private UElement element;

    public void setElement(UElement element) {
        this.element = element;
    }

    /**
     * @return the diagram nested in the element: the diagram of a submachine state's state
     *         machine, or of the collaboration of the interaction an interaction use refers to;
     *         null when there is none
     */
    public UDiagram createNestedDiagram(UElement element) {
        if (element instanceof USubmachineState) {
            UStateMachine machine = ((USubmachineState) element).getSubmachine();
            return machine == null ? null : machine.getDiagram();
        }
        if (element instanceof UInteractionUse) {
            UInteraction interaction = ((UInteractionUse) element).getRefersTo();
            UCollaboration collaboration = interaction == null ? null : interaction.getContext();
            return collaboration == null ? null : collaboration.getDiagram();
        }
        return null;
    }

    /**
     * @return how the diagram nested in the element set, else in the model of the first
     *         presentation selected in the current diagram view, is shown, or null when there is
     *         no such diagram
     */
    protected DiagramViewInfo createDiagramViewInfo() {
        if (element != null) {
            UDiagram diagram = createNestedDiagram(element);
            return diagram == null ? null : new DiagramViewInfo(diagram, new DefaultViewSettings());
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return null;
        }
        UPresentation[] selected = view.getSelectedPresentations();
        if (selected.length == 0) {
            return null;
        }
        UDiagram diagram = createNestedDiagram(selected[0].getModel());
        return diagram == null ? null : new DiagramViewInfo(diagram, new DefaultViewSettings());
    }

    /**
     * Opens the nested diagram in an editor and selects the kept presentation in it.
     */
    @Override
    public void execute() {
        selectedPresentation = null;
        DiagramViewInfo viewInfo = createDiagramViewInfo();
        if (viewInfo == null) {
            return;
        }
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setViewInfo(viewInfo);
        // Opening changes no model: what its view sets up (the labels a box makes when it is
        // first measured) is no undo step after the one that made the diagram.
        command.setUseTransaction(false);
        executeCommand(command);
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (selectedPresentation != null && view != null) {
            view.selectPresentation(selectedPresentation);
        }
    }
}
