package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filter for the native file dialog. Each setter turns one group of image files on;
 * a new filter accepts nothing.
 */
public class ImageFileFilter implements FilenameFilter {

    /** The raster images that can be loaded into a diagram. */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "gif", "png"};

    private boolean acceptImages = false;

    private boolean acceptSvg = false;

    private boolean pngEnabled = false;

    private boolean jpgEnabled = false;

    private boolean emfEnabled = false;

    /**
     * @param acceptImages true to accept jpg, jpeg, gif and png files
     */
    public void setAcceptImages(boolean acceptImages) {
        this.acceptImages = acceptImages;
    }

    /**
     * @param acceptSvg true to accept svg files
     */
    public void setAcceptSvg(boolean acceptSvg) {
        this.acceptSvg = acceptSvg;
    }

    /**
     * @param pngEnabled true to accept png files
     */
    public void setPngEnabled(boolean pngEnabled) {
        this.pngEnabled = pngEnabled;
    }

    /**
     * @param jpgEnabled true to accept jpg and jpeg files
     */
    public void setJpgEnabled(boolean jpgEnabled) {
        this.jpgEnabled = jpgEnabled;
    }

    /**
     * @param emfEnabled true to accept emf files
     */
    public void setEmfEnabled(boolean emfEnabled) {
        this.emfEnabled = emfEnabled;
    }

    /**
     * Accepts a name whose extension (case ignored) belongs to one of the groups turned on.
     */
    @Override
    public boolean accept(File dir, String name) {
        return acceptImages && FileFilter.hasExtension(name, IMAGE_EXTENSIONS)
                || acceptSvg && FileFilter.hasExtension(name, new String[] {"svg"})
                || pngEnabled && FileFilter.hasExtension(name, new String[] {"png"})
                || jpgEnabled && FileFilter.hasExtension(name, new String[] {"jpg", "jpeg"})
                || emfEnabled && FileFilter.hasExtension(name, new String[] {"emf"});
    }
}
