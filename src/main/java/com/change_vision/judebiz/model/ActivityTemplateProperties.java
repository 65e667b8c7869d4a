package com.change_vision.judebiz.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * The default flowchart templates: the project files of the flowchart template folder
 * ({@link AppContext#getFlowchartTemplateDir()}), in the order of their file names. The folder is
 * read once, when the instance is made.
 */
public class ActivityTemplateProperties {

    private static ActivityTemplateProperties instance = null;

    /** Paths of the default templates; template number n is entry n - 1. */
    private final List<String> defaultTemplatePaths = new ArrayList<>();

    private ActivityTemplateProperties(File templateDir) {
        File[] files = templateDir.listFiles(file -> file.isFile()
                && (file.getName().endsWith(Project.FILE_EXTENTION)
                        || file.getName().endsWith(Project.FILE_EXTENTION_ASTA)));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            defaultTemplatePaths.add(file.getPath());
        }
    }

    /**
     * @return the shared instance, made from the flowchart template folder on the first call
     */
    public static synchronized ActivityTemplateProperties getInstance() {
        if (instance == null) {
            instance = new ActivityTemplateProperties(new File(AppContext.getFlowchartTemplateDir()));
        }
        return instance;
    }

    /**
     * @return how many default templates there are; 0 when the folder is missing or holds none
     */
    public int getDefaultTemplateNumber() {
        return defaultTemplatePaths.size();
    }

    /**
     * @param number the template's number, from 1 to {@link #getDefaultTemplateNumber()}
     * @return the path of the template file
     */
    public String getDefaultTemplatePath(int number) {
        return defaultTemplatePaths.get(number - 1);
    }
}
