/*
 * An interface with no members and no supertype.
 */
package com.change_vision.jude.api.inf.ui;

public interface IPluginUserObject {
}
