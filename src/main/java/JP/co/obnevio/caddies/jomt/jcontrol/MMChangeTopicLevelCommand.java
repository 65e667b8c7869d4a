package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Moves the topic selected in the current diagram view of a mind map one level down or up the
 * tree (Ctrl+Right and Ctrl+Left in MindMapMode; the argument is "RIGHT" or "LEFT"). The key's
 * direction is read on the map: away from the root (right for a topic on the right side, left for
 * one on the left side) the topic, with its branch and edge, becomes the last child of the sibling
 * above it on its side; towards the root it becomes a sibling of its parent, right after it. A top
 * topic, the first sibling moved away from the root and a child of a top topic moved towards the
 * root have nowhere to go, so nothing moves for them. The topic stays selected.
 */
public class MMChangeTopicLevelCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        IMMTopicPresentation topic = CreateMMTopicCommand.getSelectedTopic(view);
        if (topic == null || topic.getParent() == null) {
            return;
        }
        IMMTopicPresentation parent = topic.getParent();
        boolean awayFromRoot = "RIGHT".equals(argumentString) != topic.isPositionLeft();
        IMMTopicPresentation newParent;
        int index;
        if (awayFromRoot) {
            List siblings = parent.getChildren(topic.getPosition());
            int siblingIndex = siblings.indexOf(topic) - 1;
            if (siblingIndex < 0) {
                return;
            }
            newParent = (IMMTopicPresentation) siblings.get(siblingIndex);
            index = newParent.getChildren().size();
        } else {
            newParent = parent.getParent();
            if (newParent == null) {
                return;
            }
            index = newParent.getChildren().indexOf(parent) + 1;
        }
        UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
        MoveMMtopicCommand move = new MoveMMtopicCommand();
        move.setPositionLeft(topic.isPositionLeft());
        move.moveTopic(diagram, topic, newParent);
        List children = new ArrayList(newParent.getChildren());
        children.remove(topic);
        children.add(index, topic);
        newParent.setChildren(children);
        CreateMMTopicCommand.showNewTopic(view, diagram, topic);
    }
}
