package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;

/**
 * Clipboard contents holding a picture in EMF (Windows metafile) form, offered as a stream of
 * the "image/emf" type.
 */
public class EmfTransferable implements Transferable {

    /** The flavor the EMF data is offered in. */
    public static final DataFlavor EMF_FLAVOR =
            new DataFlavor("image/emf; class=java.io.InputStream", "Enhanced Metafile");

    private final InputStream emfStream;

    /**
     * @param emfStream the EMF data
     */
    public EmfTransferable(InputStream emfStream) {
        this.emfStream = emfStream;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { EMF_FLAVOR };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return EMF_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return emfStream;
    }
}
