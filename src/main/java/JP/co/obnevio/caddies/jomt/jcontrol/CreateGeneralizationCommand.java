package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * Creates a generalization between two classifiers of the project, inside the transaction its
 * caller has opened, and keeps it for {@link #getCreatedGeneralization()}. Run as a
 * {@link CreateRelationCommand}, its source presentation shows the supertype and its target the
 * subtype, as the generalization's line joins them.
 */
public class CreateGeneralizationCommand extends CreateRelationCommand {

    /** The generalization's name, or null to leave it unnamed. */
    protected String name;

    /** The generalization made by the last creation, or null before. */
    protected UGeneralization createdGeneralization;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creates the generalization from the subtype to the supertype, in the transaction the caller
     * holds open on the store.
     *
     * @throws BadTransactionException when no transaction is open on the store
     * @throws UMLSemanticsException "classifier_loop_error.message" when the subtype is the
     *             supertype or one of its ancestors, "classifier_leaf_error.message" when the
     *             supertype is a leaf
     */
    public void create(EntityStore doc, UClassifier supertype, UClassifier subtype)
            throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        if (supertype == subtype || ClassifierUtil.getSuperTypes(supertype).contains(subtype)) {
            throw new UMLSemanticsException("classifier_loop_error.message");
        }
        if (supertype.isLeaf()) {
            throw new UMLSemanticsException("classifier_leaf_error.message");
        }
        SimpleGeneralization simple = new SimpleGeneralization(doc);
        UGeneralization generalization = simple.createGeneralization(supertype, subtype);
        if (name != null) {
            simple.setName(name);
        }
        createdGeneralization = generalization;
    }

    /**
     * Creates the generalization from the target presentation's classifier (the subtype) to the
     * source's (the supertype).
     */
    @Override
    protected UModelElement createModel(EntityStore store) throws BadTransactionException {
        create(store, (UClassifier) sourcePresentation.getModel(),
                (UClassifier) targetPresentation.getModel());
        return createdGeneralization;
    }

    /**
     * @return the generalization made by the last creation, or null before
     */
    public UGeneralization getCreatedGeneralization() {
        return createdGeneralization;
    }
}
