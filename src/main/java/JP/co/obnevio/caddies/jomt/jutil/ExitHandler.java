package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * What the program does before it exits.
 */
public class ExitHandler {

    private ExitHandler() {
    }

    /**
     * Keeps what must outlive this run: the command log, read back at the next launch, while
     * reporting it is on, and the settings the user has made.
     */
    public static void beforeExit() {
        if (AppContext.preferences.getBoolean("jude.report_command_log")) {
            JomtUtilities2.storeCommandLog();
        }
        AppContext.preferences.save();
    }
}
