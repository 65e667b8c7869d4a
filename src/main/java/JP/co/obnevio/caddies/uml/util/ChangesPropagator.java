/*
 * Declares no members; ExObservable only stores an installed instance.
 */
package JP.co.obnevio.caddies.uml.util;

public class ChangesPropagator {
}
