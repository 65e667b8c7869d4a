package JP.co.obnevio.caddies.jomt.jview;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Creates the file choosers of the program.
 */
public class FileChooserFactory {

    /**
     * @param directory the directory the chooser starts in; a missing or null one gives the
     *        user's default directory
     */
    public static JFileChooser create(String directory) {
        if (directory != null && new File(directory).isDirectory()) {
            return new JFileChooser(directory);
        }
        return new JFileChooser();
    }
}
