/*
 * Exposes a UML template binding through the ITemplateBinding API by reading and editing the
 * binding's parameter substitutions. Public methods turn an API template parameter into its
 * model-side formal through TemplateParameterHolder. findSubstitution then finds that formal's
 * substitution by identity in the binding's list. Edits go through a
 * SimpleTemplateParameterSubstition built on the current project's entity store, so a project must
 * be open before any edit. An argument is stored as the classifier its qualified name resolves to,
 * or as uninterpreted expression text, and is read back as a full name or that text.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;

import com.change_vision.jude.api.inf.exception.InvalidEditingException;
import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.jude.api.inf.model.IClassifierTemplateParameter;
import com.change_vision.jude.api.inf.model.INamedElement;
import com.change_vision.jude.api.inf.model.ITemplateBinding;

/**
 * API wrapper of a template binding. Actual arguments are the binding's parameter substitutions;
 * the type modifier of an argument is the substitution's "jude.type_modifier" tag, as the
 * diagrams read it.
 */
public class TemplateBindingAdapter extends UmlElementHolder implements ITemplateBinding {

    /** Tag of a substitution holding the type modifier of its actual argument. */
    private static final String TYPE_MODIFIER_TAG = "jude.type_modifier";

    public TemplateBindingAdapter(UTemplateBinding element) {
        super(element);
    }

    /**
     * The cast holds because the only constructor takes a UTemplateBinding.
     */
    private UTemplateBinding getBinding() {
        return (UTemplateBinding) getModelElement();
    }

    @Override
    public IClass getTemplate() {
        // A binding without a signature has no template, so null is returned instead of reading
        // the template of a missing signature.
        if (getBinding().getSignature() == null) {
            return null;
        }
        return (IClass) ElementMapper.getInstance().wrap(getBinding().getSignature().getTemplate());
    }

    @Override
    public INamedElement getBoundElement() {
        return (INamedElement) ElementMapper.getInstance().wrap(getBinding().getBoundElement());
    }

    /**
     * The argument is the classifier the name ("a::B", from the root model) leads to; a name that
     * leads to none is kept as an expression. A former argument of the parameter is replaced.
     */
    @Override
    public void addQualifiedActualParameter(IClassifierTemplateParameter parameter, String qualifiedName)
            throws InvalidEditingException {
        // Converting first means a parameter that is not a TemplateParameterHolder fails with
        // illegalModelType before anything is looked up or changed.
        UTemplateParameter formal = toFormal(parameter);
        UParameterableElement actual = findClassifier(qualifiedName);
        if (actual == null) {
            // A name that resolves to nothing, such as "x::Y" when no namespace x exists, is kept
            // as its raw text, which getQualifiedActualMap reads back unchanged.
            actual = new UExpression(new UUninterpreted(qualifiedName));
        }
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        // The first substitution found for the formal has its actual replaced; only when there is
        // none is a new substitution created on this binding.
        UTemplateParameterSubstition substitution = findSubstitution(formal);
        if (substitution == null) {
            new SimpleTemplateParameterSubstition(doc).createTemplateParameterSubstition(getBinding(), formal,
                    actual);
        } else {
            new SimpleTemplateParameterSubstition(doc, substitution).setActual(actual);
        }
    }

    /**
     * @return the classifier at the path of names joined by "::" below the root model, or null
     */
    private static UClassifier findClassifier(String qualifiedName) {
        // For example, "a::b::C" splits into a, b and C: the loop steps into a and then b from the
        // default namespace, and C is looked up in b.
        String[] names = qualifiedName.split("::");
        UNamespace namespace = DefaultNamespaceProvider.getDefaultNamespace();
        // The walk stops as soon as a step finds no namespace, which leaves null for the final
        // lookup.
        for (int i = 0; i < names.length - 1 && namespace != null; i++) {
            namespace = DefaultNamespaceProvider.findNamespace(namespace, names[i]);
        }
        // The last name is the classifier's own; a name with no "::" is looked up directly in the
        // default namespace.
        return DefaultNamespaceProvider.findClassifier(namespace, names[names.length - 1]);
    }

    /**
     * @return for each parameter with an argument, the argument's full name ("a::B") or, for an
     *         expression, its text
     */
    @Override
    public Map<IClassifierTemplateParameter, String> getQualifiedActualMap() {
        Map<IClassifierTemplateParameter, String> map = new HashMap<>();
        for (Object element : getBinding().getParameterSubstition()) {
            UTemplateParameterSubstition substitution = (UTemplateParameterSubstition) element;
            List actuals = substitution.getActual();
            // Substitutions with no formal or no actual are skipped, so only parameters that have
            // an argument get an entry.
            if (substitution.getFormal() == null || actuals.isEmpty()) {
                continue;
            }
            // Only the first actual of a substitution is read.
            Object actual = actuals.get(0);
            String name;
            // A model element gives its "::"-joined full name below the root, an expression gives
            // its body text, and any other actual gives its plain name.
            if (actual instanceof UModelElement) {
                name = ((UModelElement) actual).getFullNameWithoutRoot("::");
            } else if (actual instanceof UExpression) {
                name = ((UExpression) actual).getBody().getBody();
            } else {
                name = ((UParameterableElement) actual).getNameString();
            }
            map.put((IClassifierTemplateParameter) ElementMapper.getInstance().wrap(substitution.getFormal()),
                    name);
        }
        return map;
    }

    /**
     * @throws InvalidEditingException "parameterError" when the parameter has no argument in this
     *         binding
     */
    @Override
    public void setActualParameterTypeModifier(IClassifierTemplateParameter parameter, String modifier)
            throws InvalidEditingException {
        // Unlike the getter, this goes through toFormal, so a parameter of the wrong type fails
        // with illegalModelType.
        UTemplateParameterSubstition substitution = findSubstitution(toFormal(parameter));
        if (substitution == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        // The modifier is stored as a tagged value on the substitution, which is where
        // getActualParameterTypeModifier reads it.
        new SimpleTemplateParameterSubstition(doc, substitution).setTaggedValue(TYPE_MODIFIER_TAG, modifier);
    }

    @Override
    public String getActualParameterTypeModifier(IClassifierTemplateParameter parameter) {
        // The parameter is cast directly rather than through toFormal, so it must be a
        // TemplateParameterHolder.
        UTemplateParameterSubstition substitution = findSubstitution(
                ((TemplateParameterHolder) parameter).getTemplateParameter());
        UTaggedValue modifier = substitution == null ? null : substitution.getTaggedValue(TYPE_MODIFIER_TAG);
        // With no substitution or no tag the result is the empty string; otherwise it is the body
        // of the tag's value.
        return modifier == null ? "" : modifier.getValue().getBody();
    }

    private static UTemplateParameter toFormal(IClassifierTemplateParameter parameter)
            throws InvalidEditingException {
        // Only TemplateParameterHolder carries a model-side formal; any other implementation, and
        // null, is rejected.
        if (!(parameter instanceof TemplateParameterHolder)) {
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }
        return ((TemplateParameterHolder) parameter).getTemplateParameter();
    }

    /**
     * @return the substitution of this binding for the formal parameter, or null
     */
    private UTemplateParameterSubstition findSubstitution(UTemplateParameter formal) {
        for (Object element : getBinding().getParameterSubstition()) {
            UTemplateParameterSubstition substitution = (UTemplateParameterSubstition) element;
            // Formals are compared by identity, so the argument must be the very object the
            // substitution refers to.
            if (substitution.getFormal() == formal) {
                return substitution;
            }
        }
        return null;
    }
}
