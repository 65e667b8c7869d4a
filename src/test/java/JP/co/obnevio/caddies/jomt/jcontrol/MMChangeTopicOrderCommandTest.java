/*
 * Reorders a mind-map topic through the command event a key press would fire. The test builds a
 * root topic with three children, a, b and c, in one committed transaction and opens the diagram
 * in a DiagramView. It selects a and dispatches a "DOWN" MMChangeTopicOrderCommand through
 * ProjectViewState with the Ctrl mask. It checks the new child order, the parent, the selection,
 * and the order after one undo.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

import unnamed.AbstractCommand;
import unnamed.CommandEvent;
import unnamed.DefaultViewSettings;
import unnamed.ProjectViewState;

/**
 * Ctrl+Down on a mind-map topic moves it one place down among its siblings: the command
 * MindMapMode.changeTopicOrder builds ("DOWN") and fires swaps it with the next sibling, keeps it
 * selected, and undo puts it back. (MindMapMode.keyPressed asks the AWT toolkit for the menu
 * shortcut mask, which a headless toolkit refuses, so the test fires the command as the mode does.)
 */
class MMChangeTopicOrderCommandTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own empty diagram.
     */
    private final UMindMapDiagramImp diagram = new UMindMapDiagramImp();

    /**
     * Clears the AppContext globals and dialog suppression set by the test.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void ctrlDownMovesTheTopicOnePlaceDownAndUndoPutsItBack() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // Setup is committed as its own step, so the single undo at the end takes back only the
        // reorder and leaves a, b and c in place.
        store.beginTransaction();
        store.add(diagram);
        MMTopicPresentation root = new MMTopicPresentation();
        root.setDiagram(diagram);
        root.setLocation(new Pnt2d(0, 100));
        root.setSize(80, 30);
        store.add(root);
        // Registers the root with the diagram, passing null as its model element.
        new SimpleDiagram(store, diagram).addPresentation(root, null);
        diagram.setRoot(root);
        // Indices 0, 1 and 2 give the children in the order a, b, c, which is the order the undo
        // must restore.
        IMMTopicPresentation a = CreateMMTopicCommand.createTopic(store, diagram, root, 0, "right");
        IMMTopicPresentation b = CreateMMTopicCommand.createTopic(store, diagram, root, 1, "right");
        IMMTopicPresentation c = CreateMMTopicCommand.createTopic(store, diagram, root, 2, "right");
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        // The command acts on the current view's selection, so a is selected before it fires.
        view.selectPresentation(a);

        AbstractCommand command = new MMChangeTopicOrderCommand();
        command.setArgumentString("DOWN");
        // Dispatched as a key-pressed event with Ctrl held, carrying the command, as the mind-map
        // mode does.
        ProjectViewState.getInstance().dispatch(new CommandEvent(new JPanel(),
                KeyEvent.KEY_PRESSED, "ChangeMMTopicOrder", command, InputEvent.CTRL_DOWN_MASK));

        // a moves from index 0 to index 1: [a, b, c] becomes [b, a, c], and its parent is still
        // the root.
        assertEquals(List.of(b, a, c), root.getChildren());
        assertEquals(root, a.getParent());
        // The selection holds exactly the moved topic, no more and no less.
        assertArrayEquals(new UPresentation[] {(UPresentation) a}, view.getSelectedPresentations());

        store.undo();

        assertEquals(List.of(a, b, c), root.getChildren());
    }
}
