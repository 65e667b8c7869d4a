package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import java.io.File;

/**
 * Opens, on the event thread, the project file named on the command line, showing the diagram
 * named after "-show" once it is open. A file that cannot be opened is reported to the user and
 * marks {@link Jude#fileOpenFailed}.
 */
public class ProjectOpenTask implements Runnable {

    private final File file;

    private final String diagramName;

    /**
     * @param application the program being started
     * @param file the project file
     * @param diagramName the diagram to show, or null for none
     */
    public ProjectOpenTask(Jude application, File file, String diagramName) {
        this.file = file;
        this.diagramName = diagramName;
    }

    @Override
    public void run() {
        String name = diagramName == null ? "" : diagramName;
        if (!AppContext.modelManager.openProject(file.getAbsolutePath(), name)) {
            Jude.fileOpenFailed = true;
            MessageDialogs.showError("app", "tell_open_fail.message");
        }
    }
}
