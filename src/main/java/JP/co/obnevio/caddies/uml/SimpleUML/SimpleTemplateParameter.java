package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Map;

/**
 * TemplateParameter(テンプレートパラメータ)を扱うためのクラスです。
 * A parameter belongs to the signature of its template; the element that stands for it in the
 * template (a classifier named like it) is its owned parametered element. It may have a type
 * (the type its arguments must have) and a default argument (a classifier or an expression).
 * <p>
 * Key of {@link #getParameters()} and {@link #setParameters(Map)}: "p15", the parameter as
 * written in its label: "name", "name : type", "name = default" or "name : type = default".
 */
public class SimpleTemplateParameter extends SimpleModelElement {

    /** The key of the parameter's label text. */
    private static final String LABEL_KEY = "p15";

    // 保持するUTemplateParameter
    protected UTemplateParameter uTemplateParameter;

    public SimpleTemplateParameter() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleTemplateParameter(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param parameter 保持するUTemplateParameter
     */
    public SimpleTemplateParameter(EntityStore entityStore, UTemplateParameter parameter) {
        super(entityStore);
        setElement(parameter);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UTemplateParameter || element == null) {
            uTemplateParameter = (UTemplateParameter) element;
        }
        super.setElement(element);
    }

    /**
     * Renames the parameter and the element that stands for it.
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        UParameterableElement element = uTemplateParameter.getOwnedParameteredElement();
        if (element instanceof UModelElement) {
            EntityStore.markModified((UModelElement) element);
            ((UModelElement) element).setNameString(name);
        }
    }

    /**
     * Sets the type the arguments must have, on both ends; null for none.
     */
    public void setType(UClassifier type) {
        EntityStore.markModified(uTemplateParameter);
        EntityStore.markModified(uTemplateParameter.getParameterType());
        EntityStore.markModified(type);
        uTemplateParameter.setParameterType(type);
    }

    /**
     * Sets the type from a type expression: its classifier; null for none.
     */
    public void setTypeExpression(TypeExpression expression) {
        setType(expression == null ? null : expression.getClassifier());
    }

    /**
     * @param defaultElement the default argument (a classifier or an expression), or null
     */
    public void setDefault(UParameterableElement defaultElement) {
        EntityStore.markModified(uTemplateParameter);
        uTemplateParameter.setDefault(defaultElement);
    }

    /**
     * Sets the default argument from a type expression: its classifier.
     */
    public void setDefaultExpression(TypeExpression expression) {
        setDefault(expression.getClassifier());
    }

    /**
     * @return the default argument: a classifier, an expression, or null when there is none
     */
    public Object getDefaultExpression() {
        return uTemplateParameter.getDefault();
    }

    @Override
    public Map getParameters() {
        Map parameters = super.getParameters();
        if (uTemplateParameter != null) {
            parameters.put(LABEL_KEY, getLabel());
        }
        return parameters;
    }

    /**
     * @return "name", then " : type" when the parameter has a type other than its own element,
     *         then " = default" when it has a default argument
     */
    private String getLabel() {
        StringBuilder label = new StringBuilder(uTemplateParameter.getNameString());
        UClassifier type = uTemplateParameter.getParameterType();
        if (type != null && type != uTemplateParameter.getOwnedParameteredElement()) {
            label.append(" : ").append(type.getNameString());
        }
        UParameterableElement defaultElement = uTemplateParameter.getDefault();
        if (defaultElement != null) {
            label.append(" = ").append(defaultElement.getNameString());
        }
        return label.toString();
    }

    /**
     * Applies the label text under "p15": the name, a type looked up by name (a primitive type
     * or a classifier of an enclosing namespace of the template; a type not found is left as it
     * was; no type clears it), and a default argument (a classifier found the same way, else an
     * expression of the text; no default clears it).
     */
    @Override
    public void setParameters(Map parameters) {
        String label = (String) parameters.get(LABEL_KEY);
        if (label != null) {
            String name = label;
            String defaultText = null;
            String typeText = null;
            int equals = name.indexOf('=');
            if (equals >= 0) {
                defaultText = name.substring(equals + 1).trim();
                name = name.substring(0, equals);
            }
            int colon = name.indexOf(':');
            if (colon >= 0) {
                typeText = name.substring(colon + 1).trim();
                name = name.substring(0, colon);
            }
            setName(name.trim());
            if (typeText == null || typeText.isEmpty()) {
                setType(null);
            } else {
                UClassifier type = findType(typeText);
                if (type != null) {
                    setType(type);
                }
            }
            if (defaultText == null || defaultText.isEmpty()) {
                setDefault(null);
            } else {
                UClassifier type = findType(defaultText);
                setDefault(type != null ? type : new UExpression(new UUninterpreted(defaultText)));
            }
        }
        super.setParameters(parameters);
    }

    /**
     * @return the primitive type of the name, else the first classifier of the name owned by the
     *         template or one of its enclosing namespaces, else null
     */
    private UClassifier findType(String name) {
        JUPrimitive primitive = JUPrimitive.getPrimitive(name);
        if (primitive != null) {
            return primitive;
        }
        UTemplateSignature signature = uTemplateParameter.getSignatrue();
        UTemplateableElement template = signature == null ? null : signature.getTemplate();
        UNamespace namespace = template instanceof UNamespace ? (UNamespace) template
                : (template == null ? null : template.getNamespace());
        for (; namespace != null; namespace = namespace.getNamespace()) {
            for (Object owned : namespace.getAllOwnedElements()) {
                if (owned instanceof UClassifier
                        && name.equals(((UClassifier) owned).getNameString())) {
                    return (UClassifier) owned;
                }
            }
        }
        return null;
    }

    /**
     * The substitutions that give the parameter an argument are removed, and so is the element
     * that stands for it; the parameter leaves its signature and type, then is removed as a model
     * element.
     */
    @Override
    public void remove() {
        UTemplateParameter parameter = uTemplateParameter;
        EntityStore.markModified(parameter);
        for (Object substitution : parameter.getFormalInv().toArray()) {
            new SimpleTemplateParameterSubstition(entityStore,
                    (UTemplateParameterSubstition) substitution).remove();
        }
        UParameterableElement element = parameter.getOwnedParameteredElement();
        if (element != null) {
            parameter.setOwnedParameteredElement(null);
            if (element instanceof UModelElement) {
                new SimpleModelElement(entityStore, (UModelElement) element).remove();
            }
        }
        if (parameter.getSignatrue() != null) {
            EntityStore.markModified(parameter.getSignatrue());
            parameter.setSignatrue(null);
        }
        if (parameter.getParameterType() != null) {
            EntityStore.markModified(parameter.getParameterType());
            parameter.setParameterType(null);
        }
        parameter.setDefault(null);
        super.remove();
    }
}
