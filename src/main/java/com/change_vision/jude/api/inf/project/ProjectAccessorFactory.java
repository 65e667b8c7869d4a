package com.change_vision.jude.api.inf.project;

import unnamed.ProjectAccessorWrapper;

/**
 * Gives the accessor of the project the program has open.
 */
public class ProjectAccessorFactory {

    private static final ProjectAccessorWrapper ACCESSOR = new ProjectAccessorWrapper();

    private ProjectAccessorFactory() {
    }

    /**
     * @return the project accessor
     */
    public static ProjectAccessorWrapper getProjectAccessor() {
        return ACCESSOR;
    }
}
