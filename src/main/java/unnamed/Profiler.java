package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Times steps and logs how long they took, at debug level, through the logger it is given.
 * Named steps are timed from begin(name) to end(name); start() and lap(name) time a sequence of
 * steps, each lap from the previous lap or start.
 */
public class Profiler {

    private final Logger logger;

    private final Map<String, Long> beginTimes = new ConcurrentHashMap<>();

    private volatile long lapStart = System.nanoTime();

    public Profiler(Logger logger) {
        this.logger = logger;
    }

    /** Starts timing the step of this name. */
    public void begin(String name) {
        beginTimes.put(name, System.nanoTime());
        logger.debug("begin {}", name);
    }

    /** Ends the step of this name and logs its duration. */
    public void end(String name) {
        Long begun = beginTimes.remove(name);
        if (begun == null) {
            logger.debug("end {} (not begun)", name);
            return;
        }
        logger.debug("end {}: {} ms", name, toMillis(System.nanoTime() - begun));
    }

    /** Starts a sequence of laps. */
    public void start() {
        lapStart = System.nanoTime();
    }

    /** Logs the time since the last lap (or start) under this name and starts the next lap. */
    public void lap(String name) {
        long now = System.nanoTime();
        logger.debug("{}: {} ms", name, toMillis(now - lapStart));
        lapStart = now;
    }

    private static long toMillis(long nanos) {
        return nanos / 1_000_000L;
    }
}
