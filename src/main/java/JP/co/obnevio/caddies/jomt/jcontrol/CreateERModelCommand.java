package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import unnamed.AbstractCommand;

/**
 * Creates the ER model of the current project: a model under the project's root model tagged
 * "jude.er.model" = "true", with its default schema (the first package it owns), where new ER
 * diagrams go by default. The model and the schema are made without a name.
 */
public class CreateERModelCommand extends AbstractCommand {

    /** The tag that marks a model as the ER model. */
    private static final String ER_MODEL_TAG = "jude.er.model";

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        UModel root = DefaultNamespaceProvider.getDefaultNamespace();
        SimpleModel simpleModel = new SimpleModel(store);
        UModel erModel = simpleModel.createRootModel();
        simpleModel.setNamespace(root, erModel);
        simpleModel.setTaggedValue(ER_MODEL_TAG, String.valueOf(true));
        // The schema is left without a name, as the model is.
        new SimplePackage(store).createPackage(erModel, "");
        ModelRefresher.refresh(root);
    }
}
