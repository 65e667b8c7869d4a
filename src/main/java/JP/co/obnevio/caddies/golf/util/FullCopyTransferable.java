package JP.co.obnevio.caddies.golf.util;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.io.InputStream;

import unnamed.EmfTransferable;

/**
 * Clipboard contents of copied presentations in every form: those of
 * {@link TextCopyTransferable}, then an image and the EMF (Windows metafile) data.
 */
public class FullCopyTransferable extends TextCopyTransferable {

    /**
     * @param text the plain text
     * @param image the picture of the presentations
     * @param emfStream the EMF data of the presentations
     * @param script the XMI script of the copied models
     * @param expression the expression; null or empty for none
     */
    public FullCopyTransferable(String text, Image image, InputStream emfStream, String script,
            String expression) {
        super(text, script, expression);
        put(DataFlavor.imageFlavor, image);
        put(EmfTransferable.EMF_FLAVOR, emfStream);
    }
}
