package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.FileFilter;

import java.awt.image.BufferedImage;

/**
 * Exports diagrams and tables as JPEG images (opaque, on the diagram's background), drawn and
 * written as the PNG export draws and writes its images.
 */
public class JudeToJpgCommand extends JudeToPngCommand {

    @Override
    protected String getFormatName() {
        return "jpg";
    }

    @Override
    protected FileFilter createFileFilter() {
        return new FileFilter(new String[] {"jpg"}, "JPEG image file");
    }

    @Override
    protected int getImageType() {
        return BufferedImage.TYPE_INT_RGB;
    }

    @Override
    protected boolean hasTransparency() {
        return false;
    }
}
