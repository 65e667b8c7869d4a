package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jutil.ExitHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Ends the program on the TERM signal as a normal exit would: what must outlive the run is kept
 * first (see {@link ExitHandler#beforeExit()}).
 */
public class TermSignalHandler implements SignalHandler {

    private static final Logger logger = LoggerFactory.getLogger(TermSignalHandler.class);

    /**
     * Keeps what must outlive the run and exits with the status a process ended by the signal
     * has, 128 plus the signal's number (143 for TERM).
     */
    @Override
    public void handle(Signal signal) {
        logger.info("signal {} received, exiting.", signal.getName());
        ExitHandler.beforeExit();
        System.exit(128 + signal.getNumber());
    }
}
