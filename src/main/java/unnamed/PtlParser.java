package unnamed;

import java.io.Reader;

/**
 * Reads a PTL (petal) model file into the current document.
 */
public class PtlParser {

    private final Reader reader;

    /**
     * @param reader the PTL text
     */
    public PtlParser(Reader reader) {
        this.reader = reader;
    }
}
