/*
 * Checks what ProjectViewMode.openDiagramEditor does with the view manager. The test builds a
 * project with a class diagram holding two notes and a second diagram, installs an editor window
 * made of Swing parts, and opens the diagram with a double-click event. It then checks that the
 * view is current and sits in the split pane, that its canvas nodes match the presentations and
 * that the attached modes point at its canvas. It also checks that reopening reuses the view, and
 * that a new note adds a node which undo removes once the view manager listens to the store.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;

/**
 * Opening a diagram from the project tree shows it in the editor window: its view becomes the
 * current one, with a canvas node for each presentation and a mode working on the view's
 * component; opening it again brings the same view back instead of a second one, and a
 * presentation put on the diagram later gets its node.
 */
class ProjectViewModeTest {

    /**
     * Undoes the global settings of the test so later tests do not inherit them.
     */
    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void openedDiagramIsShownAndReopeningMakesItsViewCurrentAgain() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        // The second diagram lets another view become current before the first diagram is opened
        // again.
        UDiagram other = new SimpleDiagram(store).createDiagram(pkg);
        // Each CreateNoteCommand puts one note presentation on the diagram, so the diagram holds
        // two before it is opened.
        for (int i = 0; i < 2; i++) {
            CreateNoteCommand note = new CreateNoteCommand();
            note.setDiagram(diagram);
            note.setNotePresentation(new NotePresentation());
            note.execute();
        }
        // The editor window's view, built from its Swing parts without showing a window.
        JSplitPane dividerPane = new JSplitPane();
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(dividerPane, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        ProjectViewMode mode = new ProjectViewMode();
        // One event with click count 2 is reused for every open.
        MouseEvent doubleClick =
                new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 2, false);

        mode.openDiagramEditor(doubleClick,
                new DiagramViewInfo(diagram, new DefaultViewSettings()));

        DiagramView view = viewManager.getCurrentDiagramView();
        assertNotNull(view);
        assertSame(diagram, view.getDiagram());
        // The canvas is found under the split pane the window was built with, so the view was
        // placed in the window.
        assertTrue(SwingUtilities.isDescendingFrom(view.getCanvas(), dividerPane));
        List<Object> shown = new ArrayList<Object>();
        // Each canvas node carries a PresentationHolder; comparing the collected presentations as
        // sets ignores order and checks that each presentation has a node and no node holds
        // another.
        for (DiagramContext node : view.getCanvas().getElements()) {
            shown.add(((PresentationHolder) node.getPresentationHolder()).getPresentation());
        }
        assertEquals(2, diagram.getPresentations().size());
        assertEquals(new HashSet<Object>(diagram.getPresentations()), new HashSet<Object>(shown));
        List<DiagramMode> modes = new ArrayList<DiagramMode>();
        // The modes are found among the canvas's mouse listeners, and each must hold a component
        // whose canvas is this view's canvas.
        for (Object listener : view.getCanvas().getMouseListeners()) {
            if (listener instanceof DiagramMode) {
                modes.add((DiagramMode) listener);
            }
        }
        assertFalse(modes.isEmpty());
        for (DiagramMode attached : modes) {
            assertNotNull(attached.diagramComponent);
            assertSame(view.getCanvas(), attached.diagramComponent.getCanvas());
        }

        // Opening the other diagram makes its view current. Reopening the first must then return
        // the original view object, leaving two views in all.
        mode.openDiagramEditor(doubleClick, new DiagramViewInfo(other, new DefaultViewSettings()));
        assertSame(other, viewManager.getCurrentDiagramView().getDiagram());
        mode.openDiagramEditor(doubleClick,
                new DiagramViewInfo(diagram, new DefaultViewSettings()));

        assertSame(view, viewManager.getCurrentDiagramView());
        assertEquals(2, viewManager.getDiagramViews().size());

        // As when a project is opened, the window shows the project and the view manager hears
        // the store's changes: a note put on the open diagram gets its node, and loses it again
        // on undo (flag 1: the node of a presentation, beside its name node).
        AppContext.preferences = new ProjectSettings();
        viewManager.getMainFrame().setProject(project);
        store.addEntityListener(viewManager);
        CreateNoteCommand note = new CreateNoteCommand();
        note.setDiagram(diagram);
        note.setNotePresentation(new NotePresentation());
        note.execute();
        // Three flag-1 nodes: the two earlier notes plus the new one; undoing the last command
        // brings the count back to two.
        assertEquals(3L, view.getCanvas().getElements().stream().filter(n -> n.hasFlag(1)).count());
        store.undo();
        assertEquals(2L, view.getCanvas().getElements().stream().filter(n -> n.hasFlag(1)).count());
    }
}
