package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AddHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jutil.ModelElementResolver;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import unnamed.ProjectViewState;

/**
 * Reads and checks the files dropped on a diagram from outside the program.
 */
public class FileDropHelper {

    private FileDropHelper() {
    }

    /**
     * Reads the dropped file list. The drop must have been accepted before.
     *
     * @param event the drop
     * @param flavor the file list flavor
     * @return the dropped files
     * @throws UnsupportedFlavorException when the drop holds no file list
     * @throws IOException when the file list can no longer be read
     */
    public static List getFiles(DropTargetDropEvent event, DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        return (List) event.getTransferable().getTransferData(flavor);
    }

    /**
     * A file is placed only when it is copied (linked), not moved, and the first dropped entry is
     * an existing file.
     *
     * @param event the drop
     * @param files the dropped files
     * @return true when the first file can be placed on the diagram
     */
    public static boolean acceptsFiles(DropTargetDropEvent event, List files) {
        if ((event.getDropAction() & DnDConstants.ACTION_COPY) == 0) {
            return false;
        }
        if (files == null || files.isEmpty() || !(files.get(0) instanceof File)) {
            return false;
        }
        return ((File) files.get(0)).exists();
    }

    /**
     * Places a dropped file: dropped on a presentation, the file becomes a file hyperlink of the
     * presentation's element (of the presentation itself when it shows none), added as one
     * undoable step. Dropped where no presentation is, the file is not placed.
     *
     * @param event the drop
     * @param file the dropped file
     * @param target the presentation under the drop point, or null
     * @param point the drop point in model coordinates
     */
    public static void dropFile(DropTargetDropEvent event, File file, IRectPresentation target,
            Pnt2d point) {
        if (target == null) {
            return;
        }
        ProjectViewState.getInstance().executeCommand(createFileHyperlinkCommand(file, target));
    }

    /**
     * @return the command that adds the file as a file hyperlink (its name and its folder) of the
     *         target's element, or of the target itself when it shows none
     */
    public static AddHyperlinkCommand createFileHyperlinkCommand(File file, IRectPresentation target) {
        UModelElement element = ModelElementResolver.resolve(target.getModel());
        IExObservable owner = element != null ? element : target;
        Hyperlink link = new Hyperlink();
        link.setType("file");
        link.setOwner(owner);
        link.setName(file.getName());
        String folder = file.getAbsoluteFile().getParent();
        link.setPath(folder == null ? "" : folder);
        link.setComment("");
        AddHyperlinkCommand command = new AddHyperlinkCommand();
        command.setHyperlinks(Collections.singletonList(link));
        return command;
    }
}
