package com.change_vision.jude.api.inf.model;

/**
 * A template parameter of a class.
 */
public interface IClassifierTemplateParameter extends INamedElement {

    /**
     * @return the class the actual arguments must be, or null when any is allowed
     */
    IClass getType();
}
