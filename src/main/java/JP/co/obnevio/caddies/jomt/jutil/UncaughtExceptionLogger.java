package JP.co.obnevio.caddies.jomt.jutil;

import java.lang.Thread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs an exception that no code caught, with the name of the thread it ended.
 */
public class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

    private static final Logger logger = LoggerFactory.getLogger(UncaughtExceptionLogger.class);

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        logger.error("uncaught exception in thread {}.", thread.getName(), throwable);
    }
}
