package com.change_vision.jude.api.inf.model;

/**
 * A class or another classifier shown as one (interface, enumeration, requirement, ...).
 */
public interface IClass extends INamedElement {

    /**
     * @return the classes nested in this one
     */
    IClass[] getNestedClasses();

    /**
     * @return the template parameters of the class, in their order
     */
    IClassifierTemplateParameter[] getTemplateParameters();

    /**
     * @return the template bindings the class takes part in, as bound class or as template
     */
    ITemplateBinding[] getTemplateBindings();

    /**
     * @return the generalizations to the class's direct supertypes
     */
    IGeneralization[] getGeneralizations();
}
