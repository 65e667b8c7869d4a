/*
 * A class kind that declares nothing beyond what IClass gives.
 */
package com.change_vision.jude.api.inf.model;

public interface INode extends IClass {
}
