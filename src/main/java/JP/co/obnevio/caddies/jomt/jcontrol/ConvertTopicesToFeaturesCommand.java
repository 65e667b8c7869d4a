package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Turns mind-map topics into features of a classifier: each topic gives one feature named with
 * the topic's text, after the classifier's other features, in the order of the topics. Other
 * presentations in the list are left out. The kind of feature is the subclass's
 * ({@link #createFeature(EntityStore, UClassifier, String)}).
 */
public class ConvertTopicesToFeaturesCommand extends AbstractCommand {

    /** The classifier that gets the features. */
    protected UClassifier targetClassifier;

    /** The presentations to convert; only the mind-map topics among them are used. */
    protected List topics = new ArrayList();

    /**
     * @param targetClassifier the classifier that gets the features
     */
    public void setTargetClassifier(UClassifier targetClassifier) {
        this.targetClassifier = targetClassifier;
    }

    /**
     * @param topics the presentations to convert; only the mind-map topics among them are used
     */
    public void setTopics(List topics) {
        this.topics = topics;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (targetClassifier == null) {
            return;
        }
        for (Object topic : topics) {
            if (topic instanceof IMMTopicPresentation) {
                createFeature(store, targetClassifier,
                        ((IMMTopicPresentation) topic).getLabel());
            }
        }
    }

    /**
     * Creates one feature of the classifier. Each kind of conversion makes its own kind of
     * feature; a command that names none cannot convert.
     *
     * @param store the store the feature is put in
     * @param owner the classifier that gets the feature
     * @param name the feature's name, the topic's text
     */
    protected void createFeature(EntityStore store, UClassifier owner, String name) {
        throw new UnsupportedOperationException(
                getClass().getSimpleName() + " names no kind of feature");
    }
}
