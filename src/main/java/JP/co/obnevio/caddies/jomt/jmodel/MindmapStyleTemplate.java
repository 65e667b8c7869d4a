package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * A style template of mind maps: a file in the mind-map template folder whose styles a mind map
 * can take. Its name is the file name without the extension.
 */
public class MindmapStyleTemplate {

    private final File file;

    MindmapStyleTemplate(File file) {
        this.file = file;
    }

    /**
     * @return the templates of the mind-map template folder ({@link AppContext#getMindmapTemplateDir()}):
     *         one per project file in it, in the order of their file names; empty when the folder
     *         does not exist
     */
    public static List getAllTemplates() {
        List templates = new ArrayList();
        File[] files = new File(AppContext.getMindmapTemplateDir()).listFiles();
        if (files == null) {
            return templates;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && isProjectFile(file.getName())) {
                templates.add(new MindmapStyleTemplate(file));
            }
        }
        return templates;
    }

    private static boolean isProjectFile(String name) {
        return name.endsWith(Project.FILE_EXTENTION) || name.endsWith(Project.FILE_EXTENTION_ASTA)
                || name.endsWith(Project.FILE_EXTENTION_JUTH);
    }

    /**
     * @return the file name without its extension
     */
    public String getName() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
