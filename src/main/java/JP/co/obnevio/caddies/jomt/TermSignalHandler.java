package JP.co.obnevio.caddies.jomt;

import sun.misc.SignalHandler;

public class TermSignalHandler implements SignalHandler {
}
