/*
 * A checked exception with only the default constructor, so no message.
 */
package JP.co.obnevio.caddies.uml.exception;

public class IllegalAssociationEndException extends Exception {
}
