package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

/**
 * Adds a new sibling of the topic selected in the current diagram view of a mind map, on its side:
 * right after it, or right before it with the argument "previous" (the Enter and Shift+Enter keys
 * of MindMapMode). A top topic (the root or a floating topic) has no siblings, so none is added
 * for it. The new topic is selected afterwards.
 */
public class CreateMMBrotherTopicCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        IMMTopicPresentation selected = CreateMMTopicCommand.getSelectedTopic(view);
        if (selected == null || selected.getParent() == null) {
            return;
        }
        IMMTopicPresentation parent = selected.getParent();
        int index = parent.getChildren().indexOf(selected);
        if (!"previous".equals(argumentString)) {
            index++;
        }
        UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
        IMMTopicPresentation topic = CreateMMTopicCommand.createTopic(store, diagram, parent,
                index, selected.getPosition());
        CreateMMTopicCommand.showNewTopic(view, diagram, topic);
    }
}
