package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import javax.swing.JOptionPane;

/**
 * Asks the user whether the log of the commands used may be kept and reported, and keeps the
 * answer in the preference "jude.report_command_log".
 */
public class ReportCommandLogDialog {

    private final ProjectSettings preferences;

    /**
     * @param preferences the preferences the answer is kept in
     */
    public ReportCommandLogDialog(ProjectSettings preferences) {
        this.preferences = preferences;
    }

    /**
     * Shows the question and waits for the answer; yes turns the reporting on, no turns it off,
     * closing the dialog leaves the preference unset so the question comes again.
     */
    public void open() {
        int answer = JOptionPane.showConfirmDialog(null,
                MessageDialogs.getMessage("app", "ask_report_command_log.message"),
                MessageDialogs.getMessage("app", "dialog.confirm.title"),
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            preferences.setBoolean("jude.report_command_log", true);
        } else if (answer == JOptionPane.NO_OPTION) {
            preferences.setBoolean("jude.report_command_log", false);
        }
    }
}
