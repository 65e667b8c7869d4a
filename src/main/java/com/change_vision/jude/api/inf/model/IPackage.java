package com.change_vision.jude.api.inf.model;

/**
 * A package.
 */
public interface IPackage extends INamedElement {

    /**
     * @return the elements the package owns
     */
    INamedElement[] getOwnedElements();
}
