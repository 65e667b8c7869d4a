package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.change_vision.jude.api.inf.exception.InvalidEditingException;
import com.change_vision.jude.api.inf.model.IElement;

/**
 * Wrapper of a UML model element (package, class, feature, ...). It gives the API wrappers their
 * owner, read-only state and name, all read from the wrapped element.
 */
public class UmlElementHolder extends UElementHolder {

    public UmlElementHolder(UModelElement element) {
        super(element);
    }

    /** The wrapped UML model element. */
    public UModelElement getModelElement() {
        return (UModelElement) getUElement();
    }

    /**
     * The owner is the classifier of a feature or association end, the operation of a parameter,
     * the element a tagged value belongs to, the template of a template parameter, the bound
     * element of a template binding, the subtype of a generalization, the first constrained
     * element of a constraint without namespace, and the namespace of anything else.
     *
     * @return the wrapper of the owner, or null when there is none (the root model)
     */
    public IElement getOwner() {
        return ElementMapper.getInstance().wrap(getOwnerElement(getModelElement()));
    }

    private static UModelElement getOwnerElement(UModelElement element) {
        if (element instanceof UAssociationEnd) {
            return ((UAssociationEnd) element).getOwner();
        } else if (element instanceof UFeature) {
            return ((UFeature) element).getOwner();
        } else if (element instanceof UParameter) {
            return ((UParameter) element).getBehavioralFeature();
        } else if (element instanceof UTaggedValue) {
            return ((UTaggedValue) element).getInvTaggedValue();
        } else if (element instanceof UTemplateParameter) {
            UTemplateParameter parameter = (UTemplateParameter) element;
            return parameter.getSignatrue() == null ? null : parameter.getSignatrue().getTemplate();
        } else if (element instanceof UTemplateBinding) {
            return ((UTemplateBinding) element).getBoundElement();
        } else if (element instanceof UGeneralization) {
            return (UModelElement) ((UGeneralization) element).getSubtype();
        } else if (element instanceof UConstraint && element.getNamespace() == null) {
            UConstraint constraint = (UConstraint) element;
            return constraint.getConstrainedElements().isEmpty() ? null
                    : (UModelElement) constraint.getConstrainedElements().get(0);
        }
        return element.getNamespace();
    }

    /**
     * @return whether the wrapped element is read-only
     */
    public boolean isReadOnly() {
        return getModelElement().isReadOnly();
    }

    /**
     * @return the plain name of the wrapped element
     */
    public String getName() {
        return getModelElement().getNameString();
    }

    /**
     * Renames the wrapped element through its SimpleUML wrapper, which puts the old name back
     * when the new one breaks a rule of the namespace.
     *
     * @throws InvalidEditingException "noNameError" or "nameDoubleError" when the name is refused
     */
    public void setName(String name) throws InvalidEditingException {
        try {
            SimpleUmlUtil.getSimpleUml(getModelElement()).setName(name);
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        }
    }

    /**
     * @param separator the text between the names, e.g. "::"
     * @return the names of the owning namespaces below the root model and of the element
     */
    public String getFullName(String separator) {
        return getModelElement().getFullNameWithoutRoot(separator);
    }
}
