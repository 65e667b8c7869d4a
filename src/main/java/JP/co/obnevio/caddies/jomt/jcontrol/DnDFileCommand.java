package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.FileDropHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.File;

import unnamed.AbstractCommand;
import unnamed.ImageSource;

/**
 * Puts a file or an image given from outside the program (pasted or dropped) on the current
 * diagram: an image, or an image file, becomes an image at the location; any other file becomes
 * a file hyperlink of the target presentation's element (of the presentation itself when it
 * shows none).
 */
public class DnDFileCommand extends AbstractCommand {

    /** The extensions (lower case) of the image files that are placed as images. */
    private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".gif", ".png", ".svg" };

    private IRectPresentation targetPresentation = null;

    /** In model coordinates. */
    private Pnt2d location = null;

    private File file = null;

    private ImageSource imageSource = null;

    public void setTargetPresentation(IRectPresentation targetPresentation) {
        this.targetPresentation = targetPresentation;
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (imageSource != null || (file != null && isImageFile(file))) {
            placeImage();
        } else if (file != null && targetPresentation != null) {
            addFileHyperlink();
        }
    }

    private static boolean isImageFile(File file) {
        String name = file.getName().toLowerCase();
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the image (the image source, else the image file) at the location, behind the
     * presentations of the diagram.
     */
    private void placeImage() {
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        ImagePresentation image = new ImagePresentation();
        if (location != null) {
            image.setLocation(location);
        }
        image.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        CreateImageCommand command = new CreateImageCommand();
        command.setDiagram(diagram);
        command.setImagePresentation(image);
        if (imageSource != null) {
            command.setImageData(imageSource);
        } else {
            command.setImageFile(file);
        }
        executeCommand(command);
    }

    /**
     * Adds the file as a file hyperlink (its name and its folder) of the target's element.
     */
    private void addFileHyperlink() {
        executeCommand(FileDropHelper.createFileHyperlinkCommand(file, targetPresentation));
    }
}
