package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;

/**
 * Clipboard data in EMF (Windows metafile) form, with the message shown along with it. The
 * message, when there is one, is offered as text beside the EMF data.
 */
public class EmfDataSource extends EmfTransferable {

    private final InputStream inputStream;

    private String message;

    /**
     * @param inputStream the EMF data
     */
    public EmfDataSource(InputStream inputStream) {
        super(inputStream);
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

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        if (message == null) {
            return super.getTransferDataFlavors();
        }
        return new DataFlavor[] { EMF_FLAVOR, DataFlavor.stringFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return super.isDataFlavorSupported(flavor)
                || (message != null && DataFlavor.stringFlavor.equals(flavor));
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (message != null && DataFlavor.stringFlavor.equals(flavor)) {
            return message;
        }
        return super.getTransferData(flavor);
    }
}
