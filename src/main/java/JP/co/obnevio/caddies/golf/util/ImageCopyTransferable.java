package JP.co.obnevio.caddies.golf.util;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;

import unnamed.EmfTransferable;

/**
 * Clipboard contents of copied presentations as pictures: an image and the EMF (Windows
 * metafile) data.
 */
public class ImageCopyTransferable implements Transferable {

    private final Image image;

    private final InputStream emfStream;

    /**
     * @param image the picture of the presentations
     * @param emfStream the EMF data of the presentations
     */
    public ImageCopyTransferable(Image image, InputStream emfStream) {
        this.image = image;
        this.emfStream = emfStream;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.imageFlavor, EmfTransferable.EMF_FLAVOR };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor) || EmfTransferable.EMF_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (DataFlavor.imageFlavor.equals(flavor)) {
            return image;
        }
        if (EmfTransferable.EMF_FLAVOR.equals(flavor)) {
            return emfStream;
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
