package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * The signature of a template: the template element and its formal parameters.
 */
public interface UTemplateSignature extends UModelElement {

    /**
     * @return the element this signature makes a template, or null
     */
    UTemplateableElement getTemplate();

    /**
     * Makes this the signature of the element, on both ends; null detaches it.
     */
    void setTemplate(UTemplateableElement template);

    /**
     * @return the formal parameters, in their order
     */
    List getOwnedParameters();

    /**
     * Adds a formal parameter at the end, on both ends.
     */
    void addOwnedParameter(UTemplateParameter parameter);

    void removeOwnedParameter(UTemplateParameter parameter);

    /**
     * @return the bindings that bind elements to this signature
     */
    List getTemplateBindings();

    /**
     * Called by the binding that takes this signature.
     */
    void addTemplateBinding(UTemplateBinding binding);

    void removeTemplateBinding(UTemplateBinding binding);

    /**
     * @throws JP.co.obnevio.caddies.uml.exception.UMLSemanticsException when two formal
     *         parameters share a name
     */
    void ensureWellFormed();
}
