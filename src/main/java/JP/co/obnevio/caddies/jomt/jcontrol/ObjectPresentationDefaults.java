/*
 * Declares an empty public class: no fields, no methods, only the default constructor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

public class ObjectPresentationDefaults {
}
