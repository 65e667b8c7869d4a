package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

import JP.co.obnevio.caddies.golf.util.ImageCopyTransferable;

/**
 * Copies the selected presentations as a picture (the popup item "CopyImage"): the clipboard gets
 * the image of the area they cover in the current diagram view, and their EMF data.
 */
public class CopyImageCommand extends CopyCommand {

    {
        emfMode = true;
    }

    @Override
    protected Transferable createEmfTransferable() {
        return new ImageCopyTransferable(createImage(BufferedImage.TYPE_INT_RGB),
                new EmfExporter().export(presentations));
    }
}
