package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An element that can stand for a template parameter, or be given as an actual argument: a
 * classifier, an expression.
 */
public interface UParameterableElement {

    /**
     * @return the plain name: a classifier's name, an expression's text
     */
    String getNameString();

    /**
     * @return the template parameter this element stands for, or null
     */
    UTemplateParameter getOwningParameter();

    /**
     * Makes this the element that stands for the parameter, on both ends; null detaches it.
     */
    void setOwningParameter(UTemplateParameter parameter);
}
