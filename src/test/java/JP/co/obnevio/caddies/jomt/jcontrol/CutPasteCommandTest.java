/*
 * Each test puts a model straight into a project's entity store, shows its diagram in a
 * DiagramView made current in the ViewManager, and selects a presentation there. It then runs
 * CutCommand and PasteCommand and checks the diagram's presentation list. Before any command runs,
 * the tests fill the static AppContext fields the commands run with: preferences, model manager,
 * paste support, view manager and, for the menu action, the controller. tearDown resets them so no
 * test sees another's project or views.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * Cutting a class box and pasting it back on its class diagram: the box returns with its class,
 * and the diagram's frame still holds it; a data store cut from its data-flow diagram is pasted
 * back as a data store of its class.
 */
class CutPasteCommandTest {

    @AfterEach
    void tearDown() {
        // A fresh ModelManager is used here, so this reset does not depend on
        // AppContext.modelManager, which a test that failed early may have left null.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.controller = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        AppContext.pasteSupport = null;
        // Dialogs are suppressed inside each test; turning that off again keeps the setting from
        // reaching the next test.
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void cutBoxIsPastedBackWithItsClassInsideTheFrame() throws Exception {
        // No message dialog may be raised while the commands run, since nothing would dismiss it.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        AppContext.pasteSupport = new PasteSupport();
        JomtEntityStore store = project.doc;
        // The Simple* builders below work on this store, so it is registered before the first of
        // them is used.
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // Everything but the package is made in one transaction and committed before the view is
        // opened on the diagram.
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        // The frame is added before the class box, so the frame is the first presentation and the
        // box the second.
        FramePresentation frame = new FramePresentation();
        simpleDiagram.addPresentation(frame, null);
        store.add(frame);
        // At (10,10) with size 640 by 480, the frame covers x 10 to 650 and y 10 to 490.
        frame.setLocation(new Pnt2d(10, 10));
        frame.setSize(640, 480);
        ClassifierPresentation orderBox = new ClassifierPresentation();
        simpleDiagram.addPresentation(orderBox, order);
        store.add(orderBox);
        // At (40,40) with size 120 by 100, the box sits wholly inside the frame before the cut.
        orderBox.setLocation(new Pnt2d(40, 40));
        orderBox.setSize(120, 100);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        // The selection on the current view is what the cut takes; the frame is not selected and
        // must stay.
        view.selectPresentation(orderBox);
        new CutCommand().execute();
        // After the cut only the frame is left, so the box went without taking the frame that held
        // it.
        assertEquals(List.of(frame), diagram.getPresentations());

        PasteCommand paste = new PasteCommand();
        // The paste point is given as "x,y". If the pasted box keeps its 120 by 100 size it spans
        // x 700 to 820, past the frame's first right edge at 650. The containment check below then
        // holds only if the paste made the frame reach past that edge.
        paste.setArgumentString("700,300");
        paste.execute();

        // Two presentations mean the frame plus exactly one pasted box, and the box is expected
        // after the frame in the list.
        assertEquals(2, diagram.getPresentations().size());
        ClassifierPresentation box = (ClassifierPresentation) diagram.getPresentations().get(1);
        // assertSame, not assertEquals: the pasted box must show the very UClass that was cut, not
        // a copy of it.
        assertSame(order, box.getModel());
        assertEquals(new Pnt2d(700, 300), box.getLocation());
        // The frame's rectangle is given as the failure message, so a failed run shows where the
        // frame ended up.
        assertTrue(frame.getRect().contains(box.getBoundsRect()), frame.getRect().toString());
    }

    /**
     * A data store cut from its data-flow diagram is pasted back as a data store named by its
     * class, and Undo takes it away.
     */
    @Test
    void cutDataStoreIsPastedBackWithItsClassAndUndoTakesItAway() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        // Only this test installs a controller; it is set before the menu action below is run
        // through CommandAction.
        AppContext.controller = new Controller();
        AppContext.pasteSupport = new PasteSupport();
        // The event carries the same action command as the CommandAction, the way a menu item
        // delivers it.
        new CommandAction("CreateNewDataFlowDiagramFromPrj%false").actionPerformed(new ActionEvent(
                new JPanel(), ActionEvent.ACTION_PERFORMED, "CreateNewDataFlowDiagramFromPrj%false"));
        // The diagram made by the action is found as the first UActivityDiagram in the store;
        // get() throws if the action made none.
        UDiagram diagram = (UDiagram) project.doc.getAllEntities().stream()
                .filter(UActivityDiagram.class::isInstance).findFirst().get();
        ObjectFlowStatePresentation dataStore = new ObjectFlowStatePresentation();
        // The location is set before the create command runs, so the data store is made at
        // (300,350).
        dataStore.setLocation(new Pnt2d(300, 350));
        CreateDataStoreCommand create = new CreateDataStoreCommand();
        create.setPresentation(dataStore);
        create.setDiagram(diagram);
        create.execute();
        // The label is read right after creation, so the pasted box can be checked against the
        // name the data store first got.
        String name = dataStore.getLabel();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        view.selectPresentation(dataStore);
        new CutCommand().execute();
        PasteCommand paste = new PasteCommand();
        // The paste goes back to the same point the data store was cut from.
        paste.setArgumentString("300,350");
        paste.execute();

        List<?> boxes = diagram.getPresentations();
        // The pasted box is taken as the newest, last presentation of the diagram.
        ObjectFlowStatePresentation box = (ObjectFlowStatePresentation) boxes.get(boxes.size() - 1);
        assertTrue(ClassifierUtil2.isDataStore(box.getModel()));
        assertEquals(name, box.getLabel());
        // A single undo on the project's store must take back the paste, the most recent step, and
        // remove the pasted box.
        project.doc.undo();
        assertFalse(diagram.getPresentations().contains(box));
    }
}
