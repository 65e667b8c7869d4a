/*
 * Tests the "new data flow diagram" command on a process box selected in a data flow diagram. The
 * test builds the diagram "Orders" in one committed transaction, with process boxes Receive, Ship
 * and Bill and one flow from Receive to Ship. It selects Receive in the current view and calls
 * createDiagramViewInfo directly instead of going through CommandAction. It then classifies the
 * new diagram's presentations, compares the source diagram against a snapshot taken before the
 * command, and undoes once. tearDown clears the AppContext statics that the test set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * "New data flow diagram" on the selected process box of a data flow diagram: one undoable step
 * clones the diagram, keeps the box with its flows (a neighbouring process box becomes a final
 * state at its centre) and drops the rest, names the new diagram after the box and makes it the
 * box's submachine; the source diagram is left as it was.
 */
class OpenNewDataFlowDiagramPropertyViewCommandTest {

    /**
     * This resets the static context and dialog suppression so that later tests start clean.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void selectedProcessBoxGetsANewDataFlowDiagramWithItsFlows() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // The SimpleUML helpers used below are created on this same store.
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(store);
        // The diagram is given the type "DataFlow Diagram", the name "Orders" and the "DeMarco"
        // notation.
        UActivityDiagram dfd = (UActivityDiagram) simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("DataFlow Diagram");
        simpleDiagram.setName("Orders");
        dfd.setDFDNotation("DeMarco");
        // The top composite state of the diagram's state machine contains the three process
        // states.
        UCompositeState top = (UCompositeState) dfd.getStateMachine().getTop();
        // The three boxes sit at x = 40, 240 and 440, all at y = 40 and 100x60. Bill has no flow,
        // so the command must leave it out.
        SubactivityStatePresentation receive = processBox(store, dfd, top, "Receive", 40);
        SubactivityStatePresentation ship = processBox(store, dfd, top, "Ship", 240);
        SubactivityStatePresentation bill = processBox(store, dfd, top, "Bill", 440);
        // The model transition runs from Receive's state to Ship's state, and the line
        // presentation links the two boxes.
        UTransition flow = new SimpleTransition(store).createTransition(dfd.getStateMachine(),
                new UStateVertex[] {(UStateVertex) receive.getModel(), (UStateVertex) ship.getModel()});
        TransitionPresentation flowLine = new TransitionPresentation();
        flowLine.setSourcePresentation(receive);
        flowLine.setTargetPresentation(ship);
        new SimpleDiagram(store, dfd).addPresentation(flowLine, flow);
        store.add(flowLine);
        store.commitTransaction();
        // The list is copied, so the later comparisons check the source diagram against its
        // contents before the command.
        List<?> sourcePresentations = new ArrayList<Object>(dfd.getPresentations());

        DiagramView view = new DiagramView(
                new DiagramViewInfo(dfd, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        view.selectPresentation(receive);
        // createDiagramViewInfo makes the new diagram and returns the info for opening it, without
        // showing a view.
        OpenNewDataFlowDiagramPropertyViewCommand command = new OpenNewDataFlowDiagramPropertyViewCommand();
        DiagramViewInfo info = command.createDiagramViewInfo();

        assertNotNull(info);
        UActivityDiagram created = (UActivityDiagram) info.getDiagram();
        assertNotSame(dfd, created);
        assertTrue(store.contains(created));
        assertTrue(DataFlowUtil.isDataFlowDiagram(created));
        assertEquals("Receive", created.getNameString());
        USubactivityState receiveState = (USubactivityState) receive.getModel();
        // The new diagram's state machine becomes the submachine of Receive's state.
        assertSame(created.getStateMachine(), receiveState.getSubmachine());

        SubactivityStatePresentation box = null;
        IFinalStatePresentation end = null;
        ITransitionPresentation line = null;
        // The loop sorts the new diagram's presentations by kind. The assertNull makes a second
        // process box fail the test, and frames are not counted here.
        for (Object p : created.getPresentations()) {
            if (p instanceof SubactivityStatePresentation) {
                assertNull(box);
                box = (SubactivityStatePresentation) p;
            } else if (p instanceof IFinalStatePresentation) {
                end = (IFinalStatePresentation) p;
            } else if (p instanceof ITransitionPresentation) {
                line = (ITransitionPresentation) p;
            }
        }
        assertNotNull(box);
        assertNotSame(receive, box);
        assertTrue(DataFlowUtil.isProcessBox(box));
        assertEquals("Receive", box.getModel().getNameString());
        // The cloned box keeps Receive's location of (40, 40), and the command's
        // selectedPresentation is that clone.
        assertEquals(receive.getLocation(), box.getLocation());
        assertSame(box, command.selectedPresentation);
        assertNotNull(end);
        // Ship is replaced by a final state at its centre. If the location is the top-left corner,
        // that centre is (240 + 100 / 2, 40 + 60 / 2) = (290, 70).
        assertEquals(new Pnt2d(ship.getCenterX(), ship.getCenterY()), end.getLocation());
        assertNotNull(line);
        assertSame(box, line.getSourcePresentation());
        assertSame(end, line.getTargetPresentation());
        // The cloned line's transition runs from the cloned box's state to the final state, not to
        // Ship's state.
        assertSame(box.getModel(), ((UTransition) line.getModel()).getSource());
        assertSame(end.getModel(), ((UTransition) line.getModel()).getTarget());
        // Apart from frames, only the box, the final state and the line remain, so Bill and its
        // state are gone.
        assertEquals(3, created.getPresentations().size() - frames(created));

        // The source diagram's presentations are unchanged, and the original flow still targets
        // Ship's state.
        assertEquals(sourcePresentations, dfd.getPresentations());
        assertSame(ship.getModel(), flow.getTarget());

        // One undo takes back the whole command: the diagram, the submachine link and everything
        // inside it.
        store.undo();

        assertFalse(store.contains(created));
        assertNull(receiveState.getSubmachine());
        assertEquals(sourcePresentations, dfd.getPresentations());
    }

    /**
     * Counts the frame presentations, so that the size check above holds however many frames the
     * new diagram carries.
     */
    private static int frames(UDiagram diagram) {
        int n = 0;
        for (Object p : diagram.getPresentations()) {
            if (p instanceof IFramePresentation) {
                n++;
            }
        }
        return n;
    }

    /**
     * Creates a named subactivity state under top, tagged with PROCESS_BOX_TAG "true" so that it
     * counts as a process box. It gives the state a 100x60 presentation at (x, 40), which is
     * placed after it is added to the diagram and store. Callers run it inside an open
     * transaction.
     */
    private static SubactivityStatePresentation processBox(JomtEntityStore store, UDiagram dfd,
            UCompositeState top, String name, double x) throws Exception {
        SimpleSubactivityState simpleState = new SimpleSubactivityState(store);
        USubactivityState state = simpleState.createSubactivityState(top, null);
        simpleState.setTaggedValue(DataFlowUtil.PROCESS_BOX_TAG, "true");
        simpleState.setName(name);
        SubactivityStatePresentation box = new SubactivityStatePresentation();
        new SimpleDiagram(store, dfd).addPresentation(box, state);
        store.add(box);
        box.setLocation(new Pnt2d(x, 40));
        box.setSize(100, 60);
        return box;
    }
}
