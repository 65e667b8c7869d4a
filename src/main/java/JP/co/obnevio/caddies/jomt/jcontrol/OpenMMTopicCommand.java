package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.Iterator;

import unnamed.AbstractCommand;

/**
 * Unfolds the selected topics of the current mind map: one level, or with all-open every level
 * below them. With all-close the topics' branches are folded first, so only the topics' own
 * children show afterwards.
 */
public class OpenMMTopicCommand extends AbstractCommand {

    private boolean allClose;

    private boolean allOpen;

    public void setAllClose(boolean allClose) {
        this.allClose = allClose;
    }

    public void setAllOpen(boolean allOpen) {
        this.allOpen = allOpen;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (IMMTopicPresentation topic : OpenCloseMMTopicCommand.selectedTopics()) {
            if (allClose) {
                setFoldedBelow(topic, true);
            }
            if (allOpen) {
                setFoldedBelow(topic, false);
            }
            if (!topic.getChildren().isEmpty()) {
                topic.setFolded(false);
            }
        }
    }

    /**
     * Folds or unfolds every descendant of the topic that has children.
     */
    private static void setFoldedBelow(IMMTopicPresentation topic, boolean folded) {
        for (Iterator i = topic.getAllChildren().iterator(); i.hasNext();) {
            IMMTopicPresentation child = (IMMTopicPresentation) i.next();
            if (!child.getChildren().isEmpty()) {
                child.setFolded(folded);
            }
        }
    }
}
