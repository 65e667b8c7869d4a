package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Saves the project under a new name: the file given as the argument string, else the one the
 * user chooses, which becomes the project's file. When the user cancels or the save fails the
 * project keeps its former file. The end state is 0 when the project was saved, 1 otherwise.
 */
public class SaveAsPrjSeqCommand extends SavePrjSeqCommand {

    @Override
    public void execute() {
        executed = false;
        Project project = context != null ? context : AppContext.modelManager.getCurrentProject();
        if (project == null || project.doc == null) {
            setResult(1);
            return;
        }
        String path = argumentString != null ? argumentString : chooseFile();
        if (path == null) {
            setResult(1);
            return;
        }
        String previous = project.doc.getFileName();
        project.doc.setFileName(path);
        super.execute();
        if (getEndState() != 0) {
            project.doc.setFileName(previous);
        }
    }
}
