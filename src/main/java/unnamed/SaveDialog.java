package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A dialog that chooses a file (or a folder, see {@link #getDirectoriesOnlyMode()}), to open or
 * to save to, from the files its filters let through.
 */
public class SaveDialog {

    private final JFileChooser chooser;

    /**
     * @param directory the folder the dialog starts in
     * @param title the dialog's title
     */
    public SaveDialog(String directory, String title) {
        chooser = new JFileChooser(directory);
        chooser.setDialogTitle(title);
    }

    /**
     * Makes the filter the only one and the one shown.
     *
     * @param extensions the extensions let through, without the dot, e.g. {"jpg", "jpeg"}
     * @param description the filter's name shown to the user
     */
    public void setFilter(String[] extensions, String description) {
        chooser.resetChoosableFileFilters();
        chooser.setAcceptAllFileFilterUsed(false);
        FileFilter filter = new ExtensionFilter(extensions, description);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
    }

    /**
     * Adds a filter after the ones there; the filter shown stays.
     *
     * @param extension the extension let through, without the dot
     * @param description the filter's name shown to the user
     */
    public void addFilter(String extension, String description) {
        addFilter(new String[] {extension}, description);
    }

    /**
     * Adds a filter after the ones there; the filter shown stays.
     *
     * @param extensions the extensions let through, without the dot
     * @param description the filter's name shown to the user
     */
    public void addFilter(String[] extensions, String description) {
        FileFilter shown = chooser.getFileFilter();
        chooser.addChoosableFileFilter(new ExtensionFilter(extensions, description));
        if (shown != null) {
            chooser.setFileFilter(shown);
        }
    }

    /**
     * @return the selection mode in which only folders can be chosen (see
     *         {@link #setSelectionMode(int)})
     */
    public int getDirectoriesOnlyMode() {
        return JFileChooser.DIRECTORIES_ONLY;
    }

    /**
     * @param mode what can be chosen: files, folders ({@link #getDirectoriesOnlyMode()}) or both,
     *            as the modes of JFileChooser
     */
    public void setSelectionMode(int mode) {
        chooser.setFileSelectionMode(mode);
    }

    /**
     * @param text the tool tip of the dialog's chooser, or null for none
     */
    public void setToolTip(String text) {
        chooser.setToolTipText(text);
    }

    /**
     * Shows the dialog and waits until the user closes it.
     *
     * @return true when the user chose a file (or folder), false when the dialog was cancelled
     */
    public boolean showDialog() {
        return chooser.showDialog(null, null) == JFileChooser.APPROVE_OPTION;
    }

    /**
     * @return the file (or folder) the user chose, or null when none was chosen
     */
    public File getSelectedFile() {
        return chooser.getSelectedFile();
    }

    /** Lets folders and the files of the given extensions through, in any case. */
    private static final class ExtensionFilter extends FileFilter {

        private final String[] extensions;

        private final String description;

        ExtensionFilter(String[] extensions, String description) {
            this.extensions = extensions.clone();
            this.description = description;
        }

        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            return Arrays.stream(extensions)
                    .anyMatch(ext -> name.endsWith("." + ext.toLowerCase(Locale.ROOT)));
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
}
