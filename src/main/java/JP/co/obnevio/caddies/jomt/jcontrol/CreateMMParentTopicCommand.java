package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

/**
 * Puts a new topic between the topic selected in the current diagram view of a mind map and its
 * parent (Shift+Insert and Shift+Tab in MindMapMode): the new topic takes the selected topic's
 * place and side among the parent's children, and the selected topic, with its edge, hangs under
 * the new one. A top topic (the root or a floating topic) has no parent, so none is added for it.
 * The new topic is selected afterwards.
 */
public class CreateMMParentTopicCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        IMMTopicPresentation selected = CreateMMTopicCommand.getSelectedTopic(view);
        if (selected == null || selected.getParent() == null) {
            return;
        }
        IMMTopicPresentation parent = selected.getParent();
        int index = parent.getChildren().indexOf(selected);
        UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
        IMMTopicPresentation topic = CreateMMTopicCommand.createTopic(store, diagram, parent,
                index, selected.getPosition());
        parent.removeChildren(selected);
        topic.addChildren(selected);
        selected.getEdge().setParentTopic(topic);
        CreateMMTopicCommand.showNewTopic(view, diagram, topic);
    }
}
