/*
 * A class kind; nested classes, templates and generalizations come from IClass.
 */
package com.change_vision.jude.api.inf.model;

public interface IComponent extends IClass {
}
