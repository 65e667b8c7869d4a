package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;
import java.util.Arrays;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Fills the store of a new project from the project template.
 */
public class TemplateLoader {

    private TemplateLoader() {
    }

    /**
     * Fills the store from the default project template: the first project file (by name) in the
     * project template directory ({@link AppContext#getProjectTemplateDir()}). The store keeps
     * its own file name, so the new project is not saved over the template. Without the default
     * template (not wanted, no readable template file, or a file that cannot be read as a
     * project) the store keeps the new project's empty model.
     *
     * @param store the new project's store
     * @param useDefaultTemplate whether the default template is used
     */
    public static void loadTemplate(JomtEntityStore store, boolean useDefaultTemplate) {
        if (!useDefaultTemplate) {
            return;
        }
        File template = findDefaultTemplate(new File(AppContext.getProjectTemplateDir()));
        if (template == null) {
            return;
        }
        String fileName = store.getFileName();
        if (store.load(template.getPath())) {
            store.setFileName(fileName);
        }
    }

    /**
     * @return the first readable project file of the directory by name, or null
     */
    private static File findDefaultTemplate(File directory) {
        File[] files = directory.listFiles(file -> file.isFile() && file.canRead()
                && (file.getName().endsWith(Project.FILE_EXTENTION)
                        || file.getName().endsWith(Project.FILE_EXTENTION_ASTA)));
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        return files[0];
    }
}
