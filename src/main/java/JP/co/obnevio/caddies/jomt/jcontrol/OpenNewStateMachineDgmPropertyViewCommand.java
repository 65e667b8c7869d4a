package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * "New state machine diagram" of a submachine state (or subactivity state) that stands for no
 * diagram yet: one step that undo takes back makes a state machine diagram named after the state,
 * beside the diagram that shows the state, and makes its state machine the state's submachine;
 * then the new diagram opens. A state whose submachine has a diagram opens that one.
 */
public class OpenNewStateMachineDgmPropertyViewCommand extends OpenNestedDiagramCommand {

    @Override
    public UDiagram createNestedDiagram(UElement element) {
        UDiagram nested = super.createNestedDiagram(element);
        if (nested != null || !(element instanceof USubmachineState)
                || ((USubmachineState) element).getPresentations().isEmpty()) {
            return nested;
        }
        USubmachineState state = (USubmachineState) element;
        UDiagram source = ((IUPresentation) state.getPresentations().get(0)).getDiagram();
        EntityStore store = getStore();
        SimpleUmlUtil.setEntityStore(store);
        if (useTransaction) {
            store.beginTransaction();
        }
        try {
            SimpleStateChartDiagram simpleDiagram = createSimpleDiagram(store);
            UStateChartDiagram diagram = simpleDiagram.createDiagram(
                    ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(source)).getParent());
            simpleDiagram.setDiagramType(getDiagramType());
            simpleDiagram.setName(state.getNameString().replaceAll("\n", " "));
            simpleDiagram.addNewFrameIfNeed();
            new SimpleSubmachineState(store, state).setSubmachine(diagram.getStateMachine());
            if (useTransaction) {
                store.commitTransaction();
            }
            return diagram;
        } catch (Exception e) {
            if (useTransaction) {
                store.abortTransaction();
            }
            MessageDialogs.showException(e);
            return null;
        }
    }

    /**
     * @return the wrapper that makes the new diagram
     */
    protected SimpleStateChartDiagram createSimpleDiagram(EntityStore store) {
        return new SimpleStateChartDiagram(store);
    }

    /**
     * @return the type of the new diagram
     */
    protected String getDiagramType() {
        return "StateChart Diagram";
    }
}
