package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A modal dialog in which the user picks one or more files. The picked files are the dialog's
 * selected elements.
 */
public class FileSelectionDialog extends ExportDialogBase {

    private final JFileChooser chooser;

    /**
     * @param path the directory the dialog starts in
     */
    public FileSelectionDialog(Frame owner, String path) {
        super(owner);
        chooser = new JFileChooser(path);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.addActionListener(e -> {
            if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                approve(Arrays.asList(chooser.getSelectedFiles()));
            } else {
                dispose();
            }
        });
        getContentPane().add(chooser, BorderLayout.CENTER);
    }

    /**
     * Offers the filter and makes it the current one.
     */
    public void addFileFilter(FileFilter filter) {
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
    }
}
