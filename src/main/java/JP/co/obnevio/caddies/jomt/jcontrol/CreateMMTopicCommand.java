package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ViewUpdater;

/**
 * Adds a new topic as the last child of the topic selected in the current diagram view of a mind
 * map (the Insert and Tab keys of MindMapMode); the new topic is selected afterwards.
 */
public class CreateMMTopicCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        IMMTopicPresentation selected = getSelectedTopic(view);
        if (selected == null) {
            return;
        }
        UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
        int index = selected.getChildren().size();
        // Under a top topic the children alternate sides on a "left_and_right" map (even indices
        // left), as CreateTopicsCommand places them; under any other topic they take its side.
        String position = selected.getPosition();
        if (selected.isTop()) {
            boolean left = index % 2 == 0
                    && MindMapUtil.getLayoutType(diagram.getRoot()).equals("left_and_right");
            position = left ? "left" : "right";
        }
        IMMTopicPresentation topic = createTopic(store, diagram, selected, index, position);
        showNewTopic(view, diagram, topic);
    }

    /**
     * @return the first topic selected in the view, or null when the view shows no mind map or
     *         has no topic selected
     */
    static IMMTopicPresentation getSelectedTopic(DiagramView view) {
        if (view == null || !DiagramTypeChecker.isMindMapDiagram(view.getDiagram())) {
            return null;
        }
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (presentation instanceof IMMTopicPresentation) {
                return (IMMTopicPresentation) presentation;
            }
        }
        return null;
    }

    /**
     * Puts a new topic with empty text on the map as the child of the parent at the index of its
     * children, on the given side, joined to the parent by a new edge.
     *
     * @return the new topic
     * @throws IllegalModelTypeException when the topic or its edge cannot be put on the map
     */
    static IMMTopicPresentation createTopic(EntityStore store, UMindMapDiagram diagram,
            IMMTopicPresentation parent, int index, String position)
            throws IllegalModelTypeException {
        SimpleDiagram simpleDiagram = new SimpleDiagram(store, diagram);
        IMMTopicPresentation topic = new MMTopicPresentation();
        topic.setDiagram(diagram);
        topic.setText("");
        store.add(topic);
        simpleDiagram.addPresentation(topic, null);

        List children = new ArrayList(parent.getChildren());
        children.add(index, topic);
        parent.setChildren(children);
        topic.setParent(parent);
        topic.setPosition(position);

        IMMEdgePresentation edge = new MMEdgePresentation();
        edge.setDiagram(diagram);
        edge.setParentTopic(parent);
        topic.setEdge(edge);
        topic.setDepth(parent.getDepth());
        store.add(edge);
        simpleDiagram.addPresentation(edge, null);
        return topic;
    }

    /**
     * Lays the map out again and makes the topic the view's only selection.
     */
    static void showNewTopic(DiagramView view, UMindMapDiagram diagram,
            IMMTopicPresentation topic) {
        diagram.startLayout();
        view.clearSelection();
        view.addSelection(topic);
        ViewUpdater updater = view.getViewUpdater();
        updater.updateSelection();
        updater.updateMenus();
        updater.updateToolBar();
        updater.updateStatus();
    }
}
