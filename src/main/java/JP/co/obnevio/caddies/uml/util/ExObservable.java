package JP.co.obnevio.caddies.uml.util;

/**
 * Observable model elements. Holds the propagator that the program installs at start to carry an
 * element's changes on to the elements that depend on it.
 */
public class ExObservable {

    /** The installed propagator, null until the program sets one. */
    private static ChangesPropagator changesPropagator = null;

    /**
     * Installs the propagator used for every observable element from now on.
     *
     * @param propagator the propagator, null to remove it
     */
    public static synchronized void setChangesPropagator(ChangesPropagator propagator) {
        changesPropagator = propagator;
    }
}
