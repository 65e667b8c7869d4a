package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;

/**
 * Saves the project without a dialog when the operation count reaches the configured interval.
 */
public class AutoSavePrjSeqCommand extends SavePrjSeqCommand {

    private static boolean autoSaveSuspended = false;

    @Override
    public void execute() {
        setShowDialog(false);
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
