package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import unnamed.AbstractCommand;

/**
 * Creates an untyped attribute of the name set in the owner set, inside the transaction its
 * caller has opened, and keeps it for {@link #getCreatedFeature()}. Subclasses choose the kind of
 * feature in {@link #createFeature(EntityStore, UClassifier, String)}.
 */
public class CreateAttributeFromPrjCommand extends AbstractCommand {

    /** The name of the feature to create. */
    protected String name;

    /** The classifier that is to own the feature. */
    protected UClassifier owner;

    /** The feature made by the last {@link #create}, or null before. */
    protected UFeature createdFeature;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param owner the classifier that is to own the feature
     */
    public void setOwner(UClassifier owner) {
        this.owner = owner;
    }

    /**
     * Creates the feature, in the transaction the caller holds open on the store.
     *
     * @throws BadTransactionException when no transaction is open on the store
     */
    public void create(EntityStore doc) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        createdFeature = createFeature(doc, owner, name);
    }

    /**
     * Creates the feature; the base creates an untyped attribute at the end of the owner's
     * features.
     */
    protected UFeature createFeature(EntityStore doc, UClassifier owner, String name) {
        return new SimpleAttribute(doc).createAttribute(owner, null, name);
    }

    /**
     * @return the feature made by the last creation, or null before
     */
    public UFeature getCreatedFeature() {
        return createdFeature;
    }
}
