package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * Adds a new feature to the classifier that owns a base feature, right before or after that
 * feature. The subclasses make the kind of feature; its name is the kind's default name with the
 * first number no feature of the classifier uses yet ("attribute0", "attribute1"...).
 */
public abstract class CreateFeatureCommand extends AbstractCommand {

    /** The feature the new one is placed next to. */
    protected UFeature baseFeature;

    /** True to place the new feature before the base feature, false after it. */
    protected boolean beforeBase;

    /**
     * @param attribute the attribute the new feature is placed next to
     * @param before true to place the new feature before it, false after it
     */
    public void setBaseAttribute(UAttribute attribute, boolean before) {
        this.baseFeature = attribute;
        this.beforeBase = before;
    }

    /**
     * @param operation the operation the new feature is placed next to
     * @param before true to place the new feature before it, false after it
     */
    public void setBaseOperation(UOperation operation, boolean before) {
        this.baseFeature = operation;
        this.beforeBase = before;
    }

    /**
     * Creates the feature in the owner of the base feature and moves it next to the base, and
     * fits the owner's boxes to their rows. Nothing is done without a base feature that has an
     * owner.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (baseFeature == null || baseFeature.getOwner() == null) {
            return;
        }
        UClassifier owner = baseFeature.getOwner();
        List features = owner.getFeatures();
        // The feature the new one goes before: the base itself, or the one that follows it
        // (none when the base is the last one, so the new feature stays at the end).
        UFeature anchor = baseFeature;
        if (!beforeBase) {
            int next = features.indexOf(baseFeature) + 1;
            anchor = next < features.size() ? (UFeature) features.get(next) : null;
        }
        UFeature feature = createFeature(store, owner, newFeatureName(owner));
        new SimpleClassifier(store, owner).changeFeatureOrder(anchor,
                Collections.singletonList(feature));
        CreateAttributeFromPrjCommand.fitPresentations(owner);
    }

    /**
     * @return the default name of the kind followed by the first number from 0 that no feature
     *         of the owner has in its name
     */
    private String newFeatureName(UClassifier owner) {
        String label = AppEdition.getResources().getProperty(getNameKey());
        Set<String> names = new HashSet<String>();
        for (Object feature : owner.getFeatures()) {
            names.add(((UFeature) feature).getNameString());
        }
        int number = 0;
        while (names.contains(label + number)) {
            number++;
        }
        return label + number;
    }

    /**
     * @return the key of the kind's default name in the application resources
     */
    protected abstract String getNameKey();

    /**
     * Creates the feature in the owner, at the end of its features, inside the open transaction.
     *
     * @param store the store of the owner
     * @param owner the classifier that owns the base feature
     * @param name the name of the new feature
     * @return the new feature
     */
    protected abstract UFeature createFeature(EntityStore store, UClassifier owner, String name);
}
