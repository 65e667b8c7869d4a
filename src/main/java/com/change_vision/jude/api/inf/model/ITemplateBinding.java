package com.change_vision.jude.api.inf.model;

import com.change_vision.jude.api.inf.exception.InvalidEditingException;

import java.util.Map;

/**
 * The binding of a class to a template class, with an actual argument for some of the
 * template's parameters.
 */
public interface ITemplateBinding extends IElement {

    /**
     * @return the template class
     */
    IClass getTemplate();

    /**
     * @return the bound element
     */
    INamedElement getBoundElement();

    /**
     * Gives the parameter the class of the qualified name ("a::B") as actual argument; a name that
     * names no class is kept as an expression.
     */
    void addQualifiedActualParameter(IClassifierTemplateParameter parameter, String qualifiedName)
            throws InvalidEditingException;

    /**
     * @return the qualified name of the actual argument of each parameter that has one
     */
    Map<IClassifierTemplateParameter, String> getQualifiedActualMap();

    /**
     * Sets the type modifier ("*", "&", ...) of the parameter's actual argument.
     */
    void setActualParameterTypeModifier(IClassifierTemplateParameter parameter, String modifier)
            throws InvalidEditingException;

    /**
     * @return the type modifier of the parameter's actual argument, "" when there is none
     */
    String getActualParameterTypeModifier(IClassifierTemplateParameter parameter);
}
