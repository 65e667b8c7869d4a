package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Folds an open topic of a mind map or unfolds a folded one. Without a topic set, each selected
 * topic of the current diagram view that has children is toggled.
 */
public class OpenCloseMMTopicCommand extends AbstractCommand {

    /** The topic to toggle, or null for the selected topics. */
    private IMMTopicPresentation topic;

    public void setTopic(IMMTopicPresentation topic) {
        this.topic = topic;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List<IMMTopicPresentation> topics = new ArrayList<>();
        if (topic != null) {
            topics.add(topic);
        } else {
            topics.addAll(selectedTopics());
        }
        for (IMMTopicPresentation t : topics) {
            if (!t.getChildren().isEmpty()) {
                t.setFolded(!t.isFolded());
            }
        }
    }

    /**
     * @return the topics selected in the current diagram view, in selection order
     */
    static List<IMMTopicPresentation> selectedTopics() {
        List<IMMTopicPresentation> topics = new ArrayList<>();
        ExportView view = AppContext.viewManager.getCurrentView();
        if (view instanceof DiagramView) {
            for (UPresentation p : ((DiagramView) view).getSelectedPresentations()) {
                if (p instanceof IMMTopicPresentation) {
                    topics.add((IMMTopicPresentation) p);
                }
            }
        }
        return topics;
    }
}
