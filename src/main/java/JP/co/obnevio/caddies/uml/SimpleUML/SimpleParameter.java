package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

/**
 * Parameter(パラメータ)を扱うためのクラスです。
 * A parameter belongs to its operation (on both ends) and is typed on both ends.
 */
public class SimpleParameter extends SimpleModelElement {

    /** The stereotype that marks a parameter for C++. */
    private static final String CPLUS_PARAMETER = "C++ Parameter";

    // 保持するUParameter
    protected UParameter uParameter;

    public SimpleParameter() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleParameter(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param parameter 保持するUParameter
     */
    public SimpleParameter(EntityStore entityStore, UParameter parameter) {
        super(entityStore);
        setElement(parameter);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UParameter || element == null) {
            uParameter = (UParameter) element;
        }
        super.setElement(element);
    }

    /**
     * Sets the type of the parameter, on both ends; a primitive type (JUPrimitive) is a
     * classifier too.
     *
     * @param type the new type, or null
     */
    public void setType(UClassifier type) {
        EntityStore.markModified(uParameter);
        EntityStore.markModified(uParameter.getType());
        EntityStore.markModified(type);
        uParameter.setType(type);
    }

    /**
     * @return whether the parameter is marked as a C++ parameter (stereotype "C++ Parameter")
     */
    public boolean isCPlusParameter() {
        return containsSpecifiedStereotype(uParameter, CPLUS_PARAMETER);
    }

    /**
     * The parameter leaves the typed elements of its type and its operation, then is removed as
     * a model element.
     */
    @Override
    public void remove() {
        UParameter parameter = uParameter;
        EntityStore.markModified(parameter);
        if (parameter.getType() != null) {
            EntityStore.markModified(parameter.getType());
            parameter.setType(null);
        }
        UBehavioralFeature feature = parameter.getBehavioralFeature();
        if (feature != null) {
            EntityStore.markModified(feature);
            parameter.setBehavioralFeature(null);
        }
        super.remove();
    }
}
