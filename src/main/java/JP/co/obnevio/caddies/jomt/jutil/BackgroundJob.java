package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.CheckVersionPanel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Work the start leaves to a thread of its own: while reporting the command log is on, the log
 * restored at start (see {@link JomtUtilities2#restoreCommandLog()}) is written back to its file
 * at once, so the counts survive a run that does not end normally; while checking for the latest
 * version at start is on, the versions of the update service are shown in the version panel.
 */
public class BackgroundJob implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(BackgroundJob.class);

    @Override
    public void run() {
        if (AppContext.preferences.getBoolean("jude.report_command_log")) {
            JomtUtilities2.storeCommandLog();
            logger.debug("command log stored.");
        }
        if (AppContext.preferences.getBoolean("check_latest.at_launching")
                && !GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(BackgroundJob::showVersions);
        }
    }

    /**
     * Shows the versions in the version panel; the versions the user checks are logged.
     */
    private static void showVersions() {
        CheckVersionPanel panel = new CheckVersionPanel(true);
        panel.refreshTable();
        int answer = JOptionPane.showConfirmDialog(null, panel,
                AppEdition.getResources().getProperty("ui.check_version_dialog.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            List chosen = panel.getSelectedElements();
            logger.info("versions chosen: {}", chosen);
        }
    }
}
