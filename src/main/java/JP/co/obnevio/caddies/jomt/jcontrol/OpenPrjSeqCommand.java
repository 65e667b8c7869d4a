package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.AbstractCommand;

/**
 * Opens a project file as the current project, through the model manager (which the editor
 * window follows): the file given as the argument string, else the one the user chooses. A file
 * that cannot be read is reported to the user and the current project stays. The end state is 0
 * when a project was opened, 1 otherwise.
 */
public class OpenPrjSeqCommand extends AbstractCommand {

    @Override
    public void execute() {
        executed = false;
        String path = argumentString != null ? argumentString : chooseFile();
        if (path == null) {
            setResult(1);
            return;
        }
        if (!AppContext.modelManager.openProject(path, "")) {
            setResult(1);
            MessageDialogs.showError("app", "tell_open_fail.message");
            return;
        }
        executed = true;
        setResult(0);
    }

    /**
     * @return the project file the user chose, or null when cancelled
     */
    private static String chooseFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(Project.FILE_EXTENTION_ASTA,
                Project.FILE_EXTENTION_ASTA.substring(1), Project.FILE_EXTENTION.substring(1)));
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getPath();
    }
}
