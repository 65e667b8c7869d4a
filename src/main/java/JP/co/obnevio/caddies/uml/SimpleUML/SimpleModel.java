package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

/**
 * Modelを扱うためのクラスです。
 * An ER model, the model of the ER domains and the model of the ER data types are models
 * tagged "jude.er.model", "jude.er.domain_model" and "jude.er.datatype_model" with the value
 * "true".
 */
public class SimpleModel extends SimplePackage {

    // 保持するUModel
    protected UModel uModel;

    public SimpleModel() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleModel(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param uModel 保持するUModel
     */
    public SimpleModel(EntityStore entityStore, UModel uModel) {
        super(entityStore);
        setElement(uModel);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UModel || element == null) {
            uModel = (UModel) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a model that no namespace owns: the root of a project.
     *
     * @return the new model
     */
    public UModel createRootModel() {
        UModel model = new UModelImp();
        entityStore.add(model);
        setElement(model);
        return model;
    }

    public boolean isERModel() {
        return isERModel(uModel);
    }

    /**
     * @return whether the package is an ER model
     */
    public static boolean isERModel(UPackage element) {
        return element instanceof UModel && hasTrueTag(element, ER_MODEL_TAG);
    }

    public boolean isERDomainModel() {
        return isERDomainModel(uModel);
    }

    /**
     * @return whether the object is the model of the ER domains
     */
    public static boolean isERDomainModel(Object element) {
        return element instanceof UModel && hasTrueTag((UModelElement) element, ER_DOMAIN_MODEL_TAG);
    }

    /**
     * @return whether the model is the model of the ER data types
     */
    public static boolean isERDataTypeModel(UModel element) {
        return hasTrueTag(element, ER_DATATYPE_MODEL_TAG);
    }

    /**
     * Sets one entry of the model's style map (the project font is kept in the root model's).
     */
    public void addStyleMap(String key, String value) {
        uModel.addStyleMap(key, value);
    }
}
