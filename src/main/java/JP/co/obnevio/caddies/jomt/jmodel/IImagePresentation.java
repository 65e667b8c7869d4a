package JP.co.obnevio.caddies.jomt.jmodel;

import unnamed.ImageSource;

/**
 * A picture placed on a diagram.
 */
public interface IImagePresentation extends ILabelPresentation {

    /**
     * Shows the picture, scaled down to the size the preferences allow.
     */
    void setImage(ImageSource image);
}
