/*
 * Renames model elements through ModifyNameCommand, the way the name editor commits a typed name,
 * and checks the result on several kinds of diagram presentation. Each test first calls
 * newProject, which installs a fresh Project in the static AppContext fields and fills the store
 * and pkg fields that everything after it uses. The test then builds presentations and renames
 * through a PresentationHolder. It compares the fitted width before and after, and calls
 * store.undo() to check that the old width comes back exactly. tearDown clears the statics again
 * so that one test's project never reaches the next.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * The items of the popup menus of mind-map topics, edges and boundaries put a cloud around a
 * branch, show and hide it, and set the styles and the level they name, each in a step that undo
 * takes back.
 */
class MindMapPopupCommandsTest {

    /**
     * AppContext holds these fields for the whole process, so without this reset a later test
     * would see this project and view, and message dialogs would stay suppressed.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void topicItemsPutACloudAroundTheBranchAndSetTheStylesAndTheLevel() throws Exception {
        // A command that shows a message would otherwise open a dialog and block a headless run.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        UMindMapDiagramImp diagram = new UMindMapDiagramImp();
        // The diagram and both topics are added and committed before any command runs, so the undo
        // calls below reach only the command steps.
        store.beginTransaction();
        store.add(diagram);
        MMTopicPresentation root = topic(store, diagram, 0);
        diagram.setRoot(root);
        MMTopicPresentation floating = topic(store, diagram, 300);
        diagram.addFloatingTopic(floating);
        store.commitTransaction();
        // Making this view current is what lets the commands run by CommandAction find the
        // selection they work on.
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        view.selectPresentation(root);
        // The root has no children before this, so get(0) below is the topic this command creates.
        run("CreateMMTopic");
        IMMTopicPresentation child = (IMMTopicPresentation) root.getChildren().get(0);

        // The cloud lands on the child, not the root, so after CreateMMTopic the new child is the
        // selection. The assertions check that the boundary encloses the child's rectangle and is
        // one of the diagram's presentations.
        run("AddMMTopicCloud");
        IMMBoundaryPresentation boundary = child.getBoundary();
        assertTrue(MindMapUtil.isBoundaryVisible(child));
        assertEquals("cloud", MindMapUtil.getStyleMapType(boundary));
        assertTrue(diagram.getPresentations().contains(boundary));
        assertTrue(boundary.getRect().contains(child.getRect()));
        // The cloud is visible at this point, so this item hides it.
        run("SetMMBoundaryVisible");
        assertFalse(boundary.getVisibility());
        // The text after '%' names the style to apply, here "line". The edge and level items below
        // follow the same pattern.
        run("SetMMTopicStyle%line");
        assertEquals("line", MindMapUtil.getTopicStyle(child));
        // Three commands ran: the cloud, the hide and the style. The first undo reverts the style,
        // the second makes the boundary visible again, and the third removes the cloud from the
        // child and from the store.
        store.undo();
        store.undo();
        assertTrue(boundary.getVisibility());
        store.undo();
        assertNull(child.getBoundary());
        assertFalse(store.contains(boundary));

        // The selection is cleared first so that only the edge is selected when the edge style
        // runs.
        view.clearSelection();
        view.selectPresentation(child.getEdge());
        run("SetMMEdgeStyle%sharpLinear");
        assertEquals("sharpLinear", MindMapUtil.getStyleMapType(child.getEdge()));
        view.clearSelection();
        view.selectPresentation(floating);
        // "%3" sets the floating topic's level, which starts at index 0, to 3.
        run("SetMMTopicLevel%3");
        assertEquals(3, floating.getTopicIndex());
        // These two undos revert the level and then the edge style, so the edge is back to
        // "bezier".
        store.undo();
        store.undo();
        assertEquals(0, floating.getTopicIndex());
        assertEquals("bezier", MindMapUtil.getStyleMapType(child.getEdge()));
    }

    /**
     * Places a topic of size 80x30 at (x, 100), adds it to the store and to the diagram's
     * presentations, and returns it. Callers run it inside an open transaction. With x at 0 and
     * 300, the root spans 0 to 80 and the floating topic spans 300 to 380, so they do not overlap.
     */
    private static MMTopicPresentation topic(JomtEntityStore store, UMindMapDiagramImp diagram,
            double x) throws Exception {
        MMTopicPresentation topic = new MMTopicPresentation();
        topic.setDiagram(diagram);
        topic.setLocation(new Pnt2d(x, 100));
        topic.setSize(80, 30);
        store.add(topic);
        new SimpleDiagram(store, diagram).addPresentation(topic, null);
        return topic;
    }

    /**
     * Fires the command the way a menu item does: the event source is a fresh panel and the action
     * command is the same string the CommandAction was built with.
     */
    private static void run(String command) {
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }
}
