/*
 * A class kind, so it has nested classes, template parameters and generalizations.
 */
package com.change_vision.jude.api.inf.model;

public interface IRequirement extends IClass {
}
