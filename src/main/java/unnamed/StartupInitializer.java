package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.UncaughtExceptionLogger;

/**
 * What must be in place before the program's start class does anything else.
 */
public class StartupInitializer {

    private StartupInitializer() {
    }

    /**
     * Has every thread log an exception no code caught, the event thread included, so a failure
     * during start shows in the log.
     */
    public static void initialize() {
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger());
    }
}
