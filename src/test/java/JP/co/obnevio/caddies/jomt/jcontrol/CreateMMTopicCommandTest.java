package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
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

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * The Insert key of a mind map adds a child topic under the selected topic: the action MindMapMode
 * runs for it ("CreateMMTopic", the CommandAction OpenDiagramEditorCommand gives the mode) puts a
 * new topic on the map as the topic's last child, joined to it by an edge, and selects it; undo
 * takes it away. (MindMapMode.keyPressed itself asks the AWT toolkit for the menu shortcut mask
 * before it picks the action, which a headless toolkit refuses, so the test starts at the action.)
 */
class CreateMMTopicCommandTest {

    private final UMindMapDiagramImp diagram = new UMindMapDiagramImp();

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void insertKeyAddsASelectedChildTopicThatUndoRemoves() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        store.beginTransaction();
        store.add(diagram);
        MMTopicPresentation root = new MMTopicPresentation();
        root.setDiagram(diagram);
        root.setLocation(new Pnt2d(0, 100));
        root.setSize(80, 30);
        store.add(root);
        new SimpleDiagram(store, diagram).addPresentation(root, null);
        diagram.setRoot(root);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        view.selectPresentation(root);

        new CommandAction("CreateMMTopic").actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, "CreateMMTopic"));

        List children = root.getChildren();
        assertEquals(1, children.size());
        IMMTopicPresentation child = (IMMTopicPresentation) children.get(0);
        assertEquals(root, child.getParent());
        assertEquals(root, child.getEdge().getParentTopic());
        assertTrue(diagram.getPresentations().contains(child));
        assertTrue(diagram.getPresentations().contains(child.getEdge()));
        assertArrayEquals(new UPresentation[] {(UPresentation) child},
                view.getSelectedPresentations());

        store.undo();

        assertTrue(root.getChildren().isEmpty());
        assertFalse(diagram.getPresentations().contains(child));
        assertFalse(diagram.getPresentations().contains(child.getEdge()));
        assertFalse(store.contains(child));
    }
}
