package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Work the start leaves to a thread of its own: while reporting the command log is on, the log
 * restored at start (see {@link JomtUtilities2#restoreCommandLog()}) is written back to its file
 * at once, so the counts survive a run that does not end normally.
 */
public class BackgroundJob implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(BackgroundJob.class);

    @Override
    public void run() {
        if (AppContext.preferences.getBoolean("jude.report_command_log")) {
            JomtUtilities2.storeCommandLog();
            logger.debug("command log stored.");
        }
    }
}
