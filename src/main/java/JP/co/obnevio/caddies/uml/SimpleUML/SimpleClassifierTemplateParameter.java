package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignatureImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

/**
 * ClassifierTemplateParameter(クラスのテンプレートパラメータ)を扱うためのクラスです。
 * The element that stands for the parameter in the template is a class of the same name.
 */
public class SimpleClassifierTemplateParameter extends SimpleTemplateParameter {

    // 保持するUClassifierTemplateParameter
    protected UClassifierTemplateParameter uClassifierTemplateParameter;

    public SimpleClassifierTemplateParameter() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleClassifierTemplateParameter(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param parameter 保持するUClassifierTemplateParameter
     */
    public SimpleClassifierTemplateParameter(EntityStore entityStore,
            UClassifierTemplateParameter parameter) {
        super(entityStore);
        setElement(parameter);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UClassifierTemplateParameter || element == null) {
            uClassifierTemplateParameter = (UClassifierTemplateParameter) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a parameter of the template, after its other parameters; the template gets a
     * signature when it has none. The class that stands for the parameter is created with it.
     *
     * @param template the template classifier
     * @param type the type the arguments must have, or null for none
     * @param name the name, as given (not checked)
     * @return the new parameter
     */
    public UClassifierTemplateParameter createTemplateParameter(UClassifier template,
            UClassifier type, String name) {
        UTemplateSignature signature = template.getOwnedTemplateSignature();
        if (signature == null) {
            signature = new UTemplateSignatureImp();
            entityStore.add(signature);
            EntityStore.markModified(template);
            signature.setTemplate(template);
        }
        UClassifierTemplateParameter parameter = new UClassifierTemplateParameterImp();
        entityStore.add(parameter);
        setElement(parameter);
        parameter.setNameString(name);
        EntityStore.markModified(signature);
        parameter.setSignatrue(signature);
        UClassifier element = new UClassImp();
        entityStore.add(element);
        element.setNameString(name);
        parameter.setOwnedParameteredElement(element);
        if (type != null) {
            setType(type);
        }
        return parameter;
    }

    /**
     * @return the type the arguments of the parameter must have, without multiplicity; null when
     *         the parameter has no type other than the class that stands for it
     */
    public static TypeExpression getTypeExpression(UClassifierTemplateParameter parameter) {
        UClassifier type = parameter.getParameterType();
        if (type == null || type == parameter.getOwnedParameteredElement()) {
            return null;
        }
        return new TypeExpression(type, new UMultiplicity());
    }
}
