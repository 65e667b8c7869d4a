package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * The actual argument a template binding gives for one formal parameter.
 */
public interface UTemplateParameterSubstition extends UModelElement {

    /**
     * @return the binding this substitution belongs to, or null
     */
    UTemplateBinding getTemplateBinding();

    /**
     * Makes this a substitution of the binding, on both ends; null detaches it.
     */
    void setTemplateBinding(UTemplateBinding binding);

    /**
     * @return the formal parameter, or null
     */
    UTemplateParameter getFormal();

    /**
     * Sets the formal parameter, on both ends (it lists this in getFormalInv()).
     */
    void setFormal(UTemplateParameter formal);

    /**
     * @return the actual arguments, in their order
     */
    List getActual();

    void addActual(UParameterableElement actual);

    void removeActual(UParameterableElement actual);
}
