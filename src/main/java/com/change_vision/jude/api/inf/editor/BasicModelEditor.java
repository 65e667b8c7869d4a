package com.change_vision.jude.api.inf.editor;

public interface BasicModelEditor {
}
