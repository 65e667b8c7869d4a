package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when an entity cannot be put in a store.
 */
public class BadEntityException extends RuntimeException {

    public BadEntityException(String message) {
        super(message);
    }
}
