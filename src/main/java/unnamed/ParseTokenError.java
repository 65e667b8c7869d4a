package unnamed;

import java.lang.Error;

/**
 * Thrown when the input of a parser holds a character sequence that forms no token.
 */
public class ParseTokenError extends Error {

    public ParseTokenError(String message) {
        super(message);
    }
}
