package unnamed;

import java.io.InputStream;

/**
 * Clipboard data in EMF (Windows metafile) form, with the message shown along with it.
 */
public class EmfDataSource {

    private final InputStream inputStream;

    private String message;

    /**
     * @param inputStream the EMF data
     */
    public EmfDataSource(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /** The EMF data. */
    public InputStream getInputStream() {
        return inputStream;
    }

    /** The (localized) message that goes with the data, or null. */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
