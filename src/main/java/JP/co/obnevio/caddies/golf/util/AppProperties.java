/*
 * Declares a public class with no members beyond the implicit default constructor.
 */
package JP.co.obnevio.caddies.golf.util;

public class AppProperties {
}
