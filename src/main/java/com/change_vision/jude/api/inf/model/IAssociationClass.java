/*
 * Both a class and an association, declaring no members beyond those two interfaces.
 */
package com.change_vision.jude.api.inf.model;

public interface IAssociationClass extends IClass, IAssociation {
}
