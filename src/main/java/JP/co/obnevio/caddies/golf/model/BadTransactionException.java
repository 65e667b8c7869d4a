package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when a transaction is begun while one is open, or committed when none is.
 */
public class BadTransactionException extends RuntimeException {

    public BadTransactionException(String message) {
        super(message);
    }
}
