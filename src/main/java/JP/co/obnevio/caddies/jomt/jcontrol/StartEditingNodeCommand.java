package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.MMTopicViewElement;

import unnamed.AbstractCommand;
import unnamed.DiagramContext;

/**
 * Starts the in-place editing of the text of the topic selected in the current diagram view of a
 * mind map (Ctrl+E in MindMapMode): the first selected topic node becomes the active node, in
 * editing, and the node edited before stops being active.
 */
public class StartEditingNodeCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        for (DiagramContext node : view.getSelectedElements()) {
            if (node instanceof MMTopicViewElement) {
                ActiveViewElement previous = view.getActiveElement();
                if (previous != null && previous != node) {
                    previous.setEditing(false);
                    previous.setActive(false);
                }
                node.setActive(true);
                ((MMTopicViewElement) node).setEditing(true);
                view.refresh();
                return;
            }
        }
    }
}
