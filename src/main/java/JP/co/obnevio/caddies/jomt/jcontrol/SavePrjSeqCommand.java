package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * Saves the project to its file. A project that has no project file yet is saved to a file the
 * user chooses, when dialogs are to be shown; without dialogs it is left unsaved.
 */
public class SavePrjSeqCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(SavePrjSeqCommand.class);

    /** Whether the command may ask for a file and tell the user of a failure. */
    private boolean showDialog = true;

    /**
     * @param showDialog false to save without asking or telling the user anything
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Saves the command's project, or the current one. The end state is 0 when the project was
     * saved, 1 otherwise.
     */
    @Override
    public void execute() {
        executed = false;
        Project project = context != null ? context : AppContext.modelManager.getCurrentProject();
        if (project == null || project.doc == null) {
            setResult(1);
            return;
        }
        String path = project.doc.getFileName();
        if (!isProjectFile(path)) {
            path = showDialog ? chooseFile() : null;
            if (path == null) {
                setResult(1);
                return;
            }
        }
        try {
            project.doc.save(path);
            executed = true;
            setResult(0);
        } catch (IOException e) {
            logger.error("cannot save {}", path, e);
            setResult(1);
            if (showDialog) {
                MessageDialogs.showError("app", "tell_save_fail");
            }
        }
    }

    private static boolean isProjectFile(String path) {
        return path != null && (path.endsWith(Project.FILE_EXTENTION_ASTA)
                || path.endsWith(Project.FILE_EXTENTION));
    }

    /**
     * @return the file the user chose, with the project file extension, or null when cancelled
     */
    static String chooseFile() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        String path = file.getPath();
        return isProjectFile(path) ? path : path + Project.FILE_EXTENTION_ASTA;
    }
}
