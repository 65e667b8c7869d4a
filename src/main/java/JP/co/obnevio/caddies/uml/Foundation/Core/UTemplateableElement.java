package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An element that can be a template, through its signature, and be bound to templates.
 */
public interface UTemplateableElement extends UModelElement {

    /**
     * @return the signature that makes this element a template, or null
     */
    UTemplateSignature getOwnedTemplateSignature();

    /**
     * Makes the signature this element's, on both ends; null detaches the former one.
     */
    void setOwnedTemplateSignature(UTemplateSignature signature);

    /**
     * @return the bindings that bind this element to templates
     */
    List getTemplateBinding();

    /**
     * Makes this the bound element of the binding, on both ends.
     */
    void addTemplateBinding(UTemplateBinding binding);

    void removeTemplateBinding(UTemplateBinding binding);
}
