/*
 * Builds the model directly through the SimpleUML helpers: a package, a class, two class diagrams,
 * and a box for the class on the first diagram. It makes a DiagramView of the source current,
 * selects the box and runs CopyCommand. It then makes a view of the target current and runs
 * PasteCommand with an explicit point. The commands reach the model manager, view manager,
 * preferences and paste support through AppContext static fields, which the test sets and tearDown
 * clears.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * Copying the selected class box of one class diagram and pasting it on a second class diagram:
 * the second diagram gets a new box of the same class at the paste point, the source is left as
 * it was, and undo takes the new box away.
 */
class PasteCommandTest {

    @AfterEach
    void tearDown() {
        // Clears each AppContext field the test sets and turns dialogs back on.
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        AppContext.pasteSupport = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void copiedBoxIsPastedOnAnotherClassDiagramAndUndone() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.pasteSupport = new PasteSupport();
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        // The package is added before the transaction opens, so it is not part of the setup step.
        store.add(pkg);
        // Class, both diagrams and the box are made in one committed step before any command runs.
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UDiagram source = classDiagram(store, pkg);
        UDiagram target = classDiagram(store, pkg);
        ClassifierPresentation orderBox = new ClassifierPresentation();
        new SimpleDiagram(store, source).addPresentation(orderBox, order);
        store.add(orderBox);
        // The box sits at (10, 20) and measures 120 by 100, so a box landing at (200, 150) shows
        // the paste point was used.
        orderBox.setLocation(new Pnt2d(10, 20));
        orderBox.setSize(120, 100);
        store.commitTransaction();

        AppContext.viewManager = new ViewManager();
        DiagramView sourceView = new DiagramView(
                new DiagramViewInfo(source, new DefaultViewSettings()), null, false);
        // CopyCommand takes the current view's selection, so the view is made current and the box
        // selected before execute.
        AppContext.viewManager.setCurrentView(sourceView);
        sourceView.selectPresentation(orderBox);
        new CopyCommand().execute();

        DiagramView targetView = new DiagramView(
                new DiagramViewInfo(target, new DefaultViewSettings()), null, false);
        // The paste goes to the current view's diagram, so the target view is made current first.
        AppContext.viewManager.setCurrentView(targetView);
        PasteCommand paste = new PasteCommand();
        // The paste point as the command's argument: without one it reads the mouse pointer.
        paste.setArgumentString("200,150");
        paste.execute();

        List<?> pasted = target.getPresentations();
        // Exactly one presentation on the target: the paste added nothing else.
        assertEquals(1, pasted.size());
        ClassifierPresentation box = (ClassifierPresentation) pasted.get(0);
        assertNotSame(orderBox, box);
        assertTrue(store.contains(box));
        // A class is not copied: the new box shows the same class.
        assertSame(order, box.getModel());
        assertTrue(order.getPresentations().contains(box));
        assertEquals(new Pnt2d(200, 150), box.getLocation());
        // The source diagram and its box are unchanged by copy and paste.
        assertEquals(List.of(orderBox), source.getPresentations());
        assertEquals(order, orderBox.getModel());

        // The paste is the last committed step, so one undo takes back just the paste.
        store.undo();

        assertTrue(target.getPresentations().isEmpty());
        assertFalse(store.contains(box));
        assertFalse(order.getPresentations().contains(box));
        assertEquals(List.of(orderBox), source.getPresentations());
    }

    /**
     * Makes a diagram in the package and types it as a class diagram; here it is only called
     * inside the transaction opened by the test.
     */
    private static UDiagram classDiagram(JomtEntityStore store, UPackage pkg) {
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        return diagram;
    }
}
