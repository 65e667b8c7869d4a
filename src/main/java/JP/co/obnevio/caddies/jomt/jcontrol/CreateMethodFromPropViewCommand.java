package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import unnamed.AbstractCommand;

/**
 * Creates a feature from the property view: the subclass chooses the classifier (no feature is
 * created when it chooses none), creates the feature in it inside the command's transaction,
 * and is told when the feature has been created.
 */
public abstract class CreateMethodFromPropViewCommand extends AbstractCommand {

    /** The feature created by the last run, or null. */
    protected UFeature feature;

    /** The classifier the feature of the current run is created in. */
    private UClassifier classifier;

    /**
     * Chooses the classifier, creates the feature in it, and calls {@link #onFeatureCreated()}
     * once the creation has been committed.
     */
    @Override
    public void execute() {
        feature = null;
        classifier = selectClassifier();
        if (classifier == null) {
            return;
        }
        super.execute();
        if (isExecuted() && feature != null) {
            onFeatureCreated();
        }
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        feature = createFeature(store, classifier);
    }

    /**
     * @return the classifier the feature is created in, or null to create none
     */
    protected abstract UClassifier selectClassifier();

    /**
     * Creates the feature in the classifier.
     *
     * @param store the store the transaction is open on
     * @param el the classifier chosen by {@link #selectClassifier()}
     * @return the feature created
     */
    protected abstract UFeature createFeature(EntityStore store, UClassifier el);

    /**
     * Called after the feature has been created and committed; the base does nothing more.
     */
    protected void onFeatureCreated() {
    }
}
