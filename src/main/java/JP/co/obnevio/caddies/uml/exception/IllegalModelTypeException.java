/*
 * A checked exception; it has only the default constructor and no message.
 */
package JP.co.obnevio.caddies.uml.exception;

public class IllegalModelTypeException extends Exception {
}
