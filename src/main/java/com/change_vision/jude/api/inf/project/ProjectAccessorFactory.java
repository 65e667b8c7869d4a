package com.change_vision.jude.api.inf.project;

public class ProjectAccessorFactory {
}
