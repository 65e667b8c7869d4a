package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

/**
 * Tells whether a label presentation shows an image that fixes its size, and that size. An image
 * presentation takes the size of its image (set when the image is set); a presentation drawn as a
 * valid custom icon takes the icon's size. Other labels have no image size and fit their text.
 */
public class ImageSizeHelper {

    private final ILabelPresentation presentation;

    /**
     * @param presentation the label presentation to size
     */
    public ImageSizeHelper(ILabelPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @return whether the presentation shows an image whose size it takes: it is an image
     *         presentation, or it is drawn as a custom icon that is valid for its model
     */
    public boolean hasImageSize() {
        return presentation instanceof IImagePresentation || isCustomIcon();
    }

    /**
     * @return the width of the image the presentation shows
     */
    public double getWidth() {
        if (isCustomIcon()) {
            return ((LabelPresentation) presentation).getCustomIconWidth();
        }
        return presentation.getWidth();
    }

    /**
     * @return the height of the image the presentation shows
     */
    public double getHeight() {
        if (isCustomIcon()) {
            return ((LabelPresentation) presentation).getCustomIconHeight();
        }
        return presentation.getHeight();
    }

    private boolean isCustomIcon() {
        return presentation instanceof LabelPresentation
                && ((LabelPresentation) presentation).isCustomIconDisp()
                && PresentationUtil.isValidCustomIcon(presentation);
    }
}
