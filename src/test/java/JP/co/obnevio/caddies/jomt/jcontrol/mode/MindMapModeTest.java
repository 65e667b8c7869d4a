package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jviewElement.MMEdgeViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

import unnamed.DefaultViewSettings;

/**
 * The down key moves the selection to the next topic: with the edge of a topic selected, to the
 * next child of the same parent. (With a topic selected, keyPressed asks the AWT toolkit for the
 * menu shortcut mask, which a headless toolkit refuses, so that path cannot run here.)
 */
class MindMapModeTest {

    private final UMindMapDiagramImp diagram = new UMindMapDiagramImp();

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void downKeyOnAnEdgeSelectsTheNextChildOfItsParent() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        store.add(diagram);
        MMTopicPresentation root = topic(0, 100);
        diagram.setRoot(root);
        MMTopicPresentation first = child(root, 150, 50);
        MMTopicPresentation second = child(root, 150, 100);
        child(root, 150, 150);

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        // The canvas node of the first child's edge, selected alone.
        MMEdgeViewElement edgeNode = new MMEdgeViewElement();
        edgeNode.setPresentationHolder(new PresentationHolder(first.getEdge()));
        view.getNodeRegistry().register(edgeNode);
        view.select(edgeNode);
        MindMapMode mode = new MindMapMode(new HashMap());
        mode.attachView(view);

        mode.keyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0L, 0,
                KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));

        assertArrayEquals(new UPresentation[] {second}, view.getSelectedPresentations());
    }

    private MMTopicPresentation topic(double x, double y) {
        MMTopicPresentation topic = new MMTopicPresentation();
        topic.setDiagram(diagram);
        topic.setLocation(new Pnt2d(x, y));
        topic.setSize(80, 30);
        return topic;
    }

    /** Hangs a right-side child under the parent with its edge, as the mind-map commands do. */
    private MMTopicPresentation child(MMTopicPresentation parent, double x, double y) {
        MMTopicPresentation child = topic(x, y);
        child.setPosition("right");
        parent.addChildren(child);
        MMEdgePresentation edge = new MMEdgePresentation();
        edge.setDiagram(diagram);
        edge.setParentTopic(parent);
        child.setEdge(edge);
        return child;
    }
}
