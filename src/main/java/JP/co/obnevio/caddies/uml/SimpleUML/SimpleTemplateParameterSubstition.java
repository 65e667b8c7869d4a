package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstitionImp;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.List;

/**
 * TemplateParameterSubstition(テンプレートパラメータの置換)を扱うためのクラスです.
 * A substitution belongs to its binding and names its formal parameter, both on both ends, and
 * holds the actual argument: a classifier or an expression.
 */
public class SimpleTemplateParameterSubstition extends SimpleModelElement {

    // 保持するUTemplateParameterSubstition
    protected UTemplateParameterSubstition uSubstition;

    public SimpleTemplateParameterSubstition() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleTemplateParameterSubstition(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param substitution 保持するUTemplateParameterSubstition
     */
    public SimpleTemplateParameterSubstition(EntityStore entityStore,
            UTemplateParameterSubstition substitution) {
        super(entityStore);
        setElement(substitution);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UTemplateParameterSubstition || element == null) {
            uSubstition = (UTemplateParameterSubstition) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a substitution of the binding that gives the formal parameter the actual argument.
     *
     * @param binding the binding
     * @param formal the formal parameter
     * @param actual a classifier, an expression (UParameterableElement) or a TypeExpression,
     *        whose classifier is the argument
     * @return the new substitution
     */
    public UTemplateParameterSubstition createTemplateParameterSubstition(
            UTemplateBinding binding, UTemplateParameter formal, Object actual) {
        UTemplateParameterSubstition substitution = new UTemplateParameterSubstitionImp();
        entityStore.add(substitution);
        setElement(substitution);
        EntityStore.markModified(binding);
        substitution.setTemplateBinding(binding);
        setFormal(formal);
        if (actual instanceof TypeExpression) {
            setActual(((TypeExpression) actual).getClassifier());
        } else {
            setActual((UParameterableElement) actual);
        }
        return substitution;
    }

    /**
     * @return the actual argument (a classifier or an expression), or null when there is none
     */
    public Object getActualExpression() {
        List actual = uSubstition.getActual();
        return actual.isEmpty() ? null : actual.get(0);
    }

    /**
     * Makes the element the only actual argument.
     */
    public void setActual(UParameterableElement actual) {
        EntityStore.markModified(uSubstition);
        for (Object former : uSubstition.getActual().toArray()) {
            uSubstition.removeActual((UParameterableElement) former);
        }
        uSubstition.addActual(actual);
    }

    /**
     * Makes the parameter the formal one, on both ends.
     */
    public void setFormal(UTemplateParameter formal) {
        EntityStore.markModified(uSubstition);
        EntityStore.markModified(uSubstition.getFormal());
        EntityStore.markModified(formal);
        uSubstition.setFormal(formal);
    }

    /**
     * The substitution leaves its binding and formal parameter, then is removed as a model
     * element.
     */
    @Override
    public void remove() {
        UTemplateParameterSubstition substitution = uSubstition;
        EntityStore.markModified(substitution);
        if (substitution.getTemplateBinding() != null) {
            EntityStore.markModified(substitution.getTemplateBinding());
            substitution.setTemplateBinding(null);
        }
        if (substitution.getFormal() != null) {
            EntityStore.markModified(substitution.getFormal());
            substitution.setFormal(null);
        }
        super.remove();
    }
}
