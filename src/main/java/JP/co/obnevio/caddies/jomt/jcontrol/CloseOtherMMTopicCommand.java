package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * Folds every topic of the mind map except the selected topics and the topics on their way up
 * to the top, so that only the selected branches stay open.
 */
public class CloseOtherMMTopicCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List<IMMTopicPresentation> selected = OpenCloseMMTopicCommand.selectedTopics();
        if (selected.isEmpty()) {
            return;
        }
        Set<IMMTopicPresentation> keepOpen = new HashSet<>();
        IMMTopicPresentation top = null;
        for (IMMTopicPresentation topic : selected) {
            for (IMMTopicPresentation t = topic.getParent(); t != null; t = t.getParent()) {
                keepOpen.add(t);
                top = t;
            }
            if (top == null) {
                top = topic;
            }
        }
        for (Iterator i = top.getAllChildren().iterator(); i.hasNext();) {
            IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
            if (!keepOpen.contains(topic) && !selected.contains(topic)
                    && !topic.getChildren().isEmpty()) {
                topic.setFolded(true);
            }
        }
        for (IMMTopicPresentation topic : keepOpen) {
            topic.setFolded(false);
        }
    }
}
