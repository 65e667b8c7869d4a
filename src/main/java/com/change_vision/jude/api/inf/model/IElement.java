package com.change_vision.jude.api.inf.model;

/**
 * An element of the model as the API shows it.
 */
public interface IElement {

    /**
     * @return the element that owns this one, or null for the root model
     */
    IElement getOwner();

    /**
     * @return whether the element may not be edited
     */
    boolean isReadOnly();
}
