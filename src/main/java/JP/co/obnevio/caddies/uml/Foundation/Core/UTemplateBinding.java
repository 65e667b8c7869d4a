package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * The binding of an element to a template signature, with an actual argument for formal
 * parameters.
 */
public interface UTemplateBinding extends URelationship {

    /**
     * @return the bound element, or null
     */
    UTemplateableElement getBoundElement();

    /**
     * Makes the element the bound one, on both ends (it lists this binding in
     * getTemplateBinding()); null detaches it.
     */
    void setBoundElement(UTemplateableElement element);

    /**
     * @return the signature bound to, or null
     */
    UTemplateSignature getSignature();

    /**
     * Binds to the signature, on both ends; null detaches it.
     */
    void setSignature(UTemplateSignature signature);

    /**
     * @return the substitutions, in their order
     */
    List getParameterSubstition();

    /**
     * Adds a substitution at the end, on both ends.
     */
    void addParameterSubstition(UTemplateParameterSubstition substitution);

    void removeParameterSubstition(UTemplateParameterSubstition substitution);

    /**
     * @throws JP.co.obnevio.caddies.uml.exception.UMLSemanticsException when the binding loops:
     *         the bound element is an actual argument of this binding, or of a binding of an
     *         element given as an actual argument, and so on
     */
    void ensureWellFormed();
}
