package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

/**
 * Creates a model in a package of the project, inside the transaction its caller has opened,
 * and keeps the new model for {@link #getCreatedModel()}.
 */
public class CreateModelFromPrjCommand {

    /** The model made by the last {@link #create}, or null before. */
    protected UModel createdModel;

    /**
     * Creates a model of the name in the parent, in the transaction the caller holds open on the
     * store.
     *
     * @throws BadTransactionException when no transaction is open on the store
     */
    public void create(EntityStore doc, UPackage parent, String name) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        SimpleModel simpleModel = new SimpleModel(doc);
        UModel model = simpleModel.createRootModel();
        model.setNameString(name);
        if (parent != null) {
            simpleModel.setNamespace(parent, model);
        }
        createdModel = model;
    }

    /**
     * @return the model made by the last creation, or null before
     */
    public UModel getCreatedModel() {
        return createdModel;
    }
}
