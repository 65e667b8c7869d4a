package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;

/**
 * File chooser filter that shows folders and the files with one of the given extensions.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter {

    private final String[] extensions;

    private final String description;

    /**
     * @param extensions the extensions accepted, without the dot, e.g. {"svg"}; case is ignored
     * @param description the text the chooser shows for this filter
     */
    public FileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    /**
     * Folders are always accepted, so the user can move through them. A file is accepted when its
     * name ends with "." and one of the extensions, e.g. "a.SVG" for "svg".
     */
    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        return hasExtension(file.getName(), extensions);
    }

    @Override
    public String getDescription() {
        return description;
    }

    static boolean hasExtension(String fileName, String[] extensions) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String extension = fileName.substring(dot + 1);
        for (String candidate : extensions) {
            if (candidate.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }
}
