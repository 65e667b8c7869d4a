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
 * Moves the topic selected in the current diagram view of a mind map one place up ("UP") or down
 * ("DOWN") among the siblings on its side of its parent (Ctrl+Up and Ctrl+Down in MindMapMode). A
 * top topic (the root or a floating topic) has no order among siblings, and the first or last
 * sibling cannot go further, so nothing moves for them. The topic stays selected.
 */
public class MMChangeTopicOrderCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        IMMTopicPresentation topic = CreateMMTopicCommand.getSelectedTopic(view);
        if (topic == null || topic.getParent() == null) {
            return;
        }
        IMMTopicPresentation parent = topic.getParent();
        boolean up = "UP".equals(argumentString);
        List siblings = parent.getChildren(topic.getPosition());
        int neighbourIndex = siblings.indexOf(topic) + (up ? -1 : 1);
        if (neighbourIndex < 0 || neighbourIndex >= siblings.size()) {
            return;
        }
        Object neighbour = siblings.get(neighbourIndex);
        List children = new ArrayList(parent.getChildren());
        children.remove(topic);
        int index = children.indexOf(neighbour);
        children.add(up ? index : index + 1, topic);
        parent.setChildren(children);
        CreateMMTopicCommand.showNewTopic(view, (UMindMapDiagram) view.getDiagram(), topic);
    }
}
