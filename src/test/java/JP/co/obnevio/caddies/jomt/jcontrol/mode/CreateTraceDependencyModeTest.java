/*
 * Drives the trace dependency mode through one drag between two requirement boxes, then checks the
 * dependency it makes and that undo removes it. The test creates two requirements, a diagram and a
 * box for each in one committed transaction. It then opens a view and fills the static AppContext
 * managers before attaching the mode. A press inside the first box and a release inside the second
 * must leave exactly one dependency line whose model is a trace from the first requirement to the
 * second, and one undo must remove both.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * Pressing on one requirement and releasing on another draws a trace dependency: a dependency
 * with the stereotype "trace" of the first (the client) on the second (the supplier), whose line
 * joins the two boxes on the diagram; one undo takes both back.
 */
class CreateTraceDependencyModeTest {

    /**
     * Non-null source that MouseEvent requires; the mode's handlers are called directly, so no
     * real Swing tree is needed.
     */
    private final Component source = new JPanel();

    /**
     * Resets each static AppContext field and dialog suppression, so no global state from this
     * test reaches the next.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void dragFromRequirementToRequirementMakesTheTraceAndUndoRemovesIt() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        // The package is added before the transaction opens, so only the requirements, the diagram
        // and the boxes fall inside it.
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        // Design becomes the client and Need the supplier of the trace, matching the drag from the
        // box at x 0 to the box at x 300.
        UClass design = PresentationInitializer.createRequirement(store, pkg, "Design");
        UClass need = PresentationInitializer.createRequirement(store, pkg, "Need");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        RequirementPresentation from = box(simpleDiagram, store, design, 0);
        RequirementPresentation to = box(simpleDiagram, store, need, 300);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        CreateTraceDependencyMode mode = new CreateTraceDependencyMode();
        mode.attachView(view);

        // The press at (50, 30) lies inside Design's box (x 0 to 120, y 0 to 80) and the release
        // at (350, 30) inside Need's box (x 300 to 420).
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 50, 30));
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 350, 30));

        // Exactly one dependency line must now be on the diagram.
        List<IDependencyPresentation> lines = new ArrayList<IDependencyPresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IDependencyPresentation) {
                lines.add((IDependencyPresentation) presentation);
            }
        }
        assertEquals(1, lines.size());
        IDependencyPresentation line = lines.get(0);
        // The dependency must carry the trace stereotype, have Design as its only client and Need
        // as its only supplier, and its line must run from the pressed box to the released one.
        UDependency trace = (UDependency) line.getModel();
        assertTrue(SimpleModelElement.containsSpecifiedStereotype(trace, "trace"));
        assertEquals(List.of(design), trace.getClient());
        assertEquals(List.of(need), trace.getSupplier());
        assertSame(from, line.getSourcePresentation());
        assertSame(to, line.getTargetPresentation());
        assertTrue(store.contains(trace));
        assertTrue(store.contains(line));

        // One undo must take back the dependency and its line together, including Design's link to
        // it as client.
        store.undo();

        assertFalse(store.contains(trace));
        assertFalse(store.contains(line));
        assertFalse(diagram.getPresentations().contains(line));
        assertFalse(design.getClientDependencys().contains(trace));
    }

    /**
     * Adds a requirement box to the diagram and the store at the given x on y 0, sized 120 by 80;
     * the press and release points in the test are chosen against that size.
     */
    private RequirementPresentation box(SimpleDiagram simpleDiagram, JomtEntityStore store,
            UClass requirement, double x) throws Exception {
        RequirementPresentation box = new RequirementPresentation();
        simpleDiagram.addPresentation(box, requirement);
        store.add(box);
        box.setLocation(new Pnt2d(x, 0));
        box.setSize(120, 80);
        return box;
    }

    /**
     * Left-button event at (x, y); only the press carries BUTTON1_DOWN_MASK, as AWT reports it.
     */
    private MouseEvent event(int id, int x, int y) {
        int modifiers = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        return new MouseEvent(source, id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }
}
