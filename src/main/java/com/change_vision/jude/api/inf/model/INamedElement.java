package com.change_vision.jude.api.inf.model;

import com.change_vision.jude.api.inf.exception.InvalidEditingException;

/**
 * An element with a name.
 */
public interface INamedElement extends IElement {

    /**
     * @return the plain name
     */
    String getName();

    /**
     * Renames the element under the naming rules of its namespace.
     *
     * @throws InvalidEditingException when the name is
     *         not allowed
     */
    void setName(String name) throws InvalidEditingException;

    /**
     * @param separator the text between the names, e.g. "::" or "."
     * @return the names of the owners below the root model and of the element, joined
     */
    String getFullName(String separator);
}
