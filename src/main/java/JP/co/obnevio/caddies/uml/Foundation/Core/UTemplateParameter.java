package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A formal parameter of a template signature. It owns the element that stands for it in the
 * template (e.g. the classifier T), and may have a type and a default.
 */
public interface UTemplateParameter extends UModelElement {

    /**
     * @return the signature this parameter belongs to, or null
     */
    UTemplateSignature getSignatrue();

    /**
     * Makes this a parameter of the signature, on both ends, taking it from the former one; null
     * detaches it.
     */
    void setSignatrue(UTemplateSignature signature);

    /**
     * @return the element that stands for this parameter in the template, or null
     */
    UParameterableElement getOwnedParameteredElement();

    /**
     * Makes the element the one that stands for this parameter, on both ends.
     */
    void setOwnedParameteredElement(UParameterableElement element);

    /**
     * @return the type the actual arguments must have, or null
     */
    UClassifier getParameterType();

    void setParameterType(UClassifier type);

    /**
     * @return the default argument, or null
     */
    UParameterableElement getDefault();

    void setDefault(UParameterableElement defaultElement);

    /**
     * @return the substitutions that give an actual argument for this parameter
     */
    List getFormalInv();

    /**
     * Called by the substitution that takes this parameter as its formal.
     */
    void addFormalInv(UTemplateParameterSubstition substitution);

    void removeFormalInv(UTemplateParameterSubstition substitution);

    /**
     * Copies the parameter's own values (name, visibility) from the other parameter; signature,
     * element, type, default and substitutions stay.
     */
    void copyAttributes(UTemplateParameter source);
}
