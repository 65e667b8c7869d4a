package com.change_vision.jude.api.inf.model;

/**
 * A generalization from a subclass to its superclass.
 */
public interface IGeneralization extends INamedElement {

    /**
     * @return the superclass
     */
    IClass getSuperType();
}
