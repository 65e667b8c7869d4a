/*
 * Declares an empty public class with no fields, methods or state of its own.
 */
package JP.co.obnevio.caddies.jomt;

public class ModelCommand {
}
