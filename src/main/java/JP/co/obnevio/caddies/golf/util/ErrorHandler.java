package JP.co.obnevio.caddies.golf.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports program errors to the log: error messages and code paths that should never be reached.
 * Reports are dropped while {@link #enabled} is false.
 */
public class ErrorHandler {

    private static final Logger logger = LoggerFactory.getLogger(ErrorHandler.class);

    /**
     * Whether reports are written. Cleared for the duration of an image export and set again after
     * it.
     */
    public static boolean enabled = true;

    /**
     * Set by test and debug runs; while it is set, paths may be redirected by system properties.
     */
    public static boolean testMode = false;

    /**
     * Logs an error message.
     *
     * @param message what went wrong
     */
    public static void reportError(String message) {
        if (enabled) {
            logger.error(message);
        }
    }

    /**
     * Logs that a code path that should never run was reached. The caller's position is logged with
     * the stack trace; the caller goes on after the report.
     */
    public static void reportUnreachable() {
        if (enabled) {
            logger.error("unreachable code was reached", new IllegalStateException("unreachable"));
        }
    }
}
