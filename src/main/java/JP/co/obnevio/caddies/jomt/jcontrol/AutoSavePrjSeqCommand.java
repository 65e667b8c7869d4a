package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves the project without a dialog when the operation count reaches the configured interval.
 * A project that has no project file yet is saved as a copy, {@link #UNTITLED_FILE_NAME} in the
 * edition's temporary folder, and stays untitled and changed, so that the user's own save still
 * asks for its file.
 */
public class AutoSavePrjSeqCommand extends SavePrjSeqCommand {

    private static boolean autoSaveSuspended = false;

    /** Name of the file an untitled project is saved to, in the edition's temporary folder. */
    public static final String UNTITLED_FILE_NAME = "no_title" + Project.FILE_EXTENTION_ASTA;

    private static final Logger logger = LoggerFactory.getLogger(AutoSavePrjSeqCommand.class);

    @Override
    public void execute() {
        setShowDialog(false);
        Project project = context != null ? context : AppContext.modelManager.getCurrentProject();
        String path = project == null || project.doc == null ? null : project.doc.getFileName();
        if (path != null && !hasProjectFileExtension(path)) {
            File copy = new File(AppEdition.getTempFolderPath(), UNTITLED_FILE_NAME);
            copy.getParentFile().mkdirs();
            try {
                project.doc.save(copy.getPath());
                setResult(0);
            } catch (IOException e) {
                logger.error("cannot save {}", copy, e);
                setResult(1);
            }
            project.doc.setFileName(path);
            project.doc.setModified(true);
            return;
        }
        super.execute();
    }

    /**
     * Not due when the project is read-only, unmodified, suspended, or in batch or EntityStore
     * mode. With timing 20, it is due at 20, 40 and 60 operations. A timing of 0 or less never
     * triggers.
     */
    public boolean isAutoSaveDue() {
        boolean ret = false;
        if (AppContext.modelManager != null &&
            AppContext.modelManager.getCurrentProject() != null &&
            AppContext.modelManager.getCurrentProject().doc != null) {
            Project thePrj = AppContext.modelManager.getCurrentProject();
            //EntityStoreが有効の場合は自動保存はDisable
            if (AppContext.isEntityStoreEnabled() ||
                AppContext.isBatchMode() ||
                thePrj.isReadOnlyMode() ||
                !thePrj.doc.isModified() ||
                autoSaveSuspended) {
                ret = false;
            } else if (AppContext.preferences.getBoolean("file.auto_save") &&
                !AppEdition.getEdition().equals("J") &&
                !AppEdition.isAutoSaveDisabled()) {
                String path = thePrj.doc.getFileName();
                int timing;
                // Untitled or non-project files use the first-save interval.
                if (hasProjectFileExtension(path)) {
                    timing = AppContext.preferences.getIntWithDefault("file.auto_save.timing");
                } else {
                    timing = AppContext.preferences.getIntWithDefault("file.auto_save.first_timing");
                }
                if (timing > 0 && thePrj.doc.getOperationCount() % timing == 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private boolean hasProjectFileExtension(String path) {
        return !path.equals("no_title") && path.endsWith(Project.FILE_EXTENTION_ASTA);
    }

    public static void setAutoSaveSuspended(boolean b) {
        autoSaveSuspended = b;
    }

    public static boolean isAutoSaveSuspended() {
        return autoSaveSuspended;
    }
}
