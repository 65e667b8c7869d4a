package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Image;

import javax.swing.Action;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewContext;
import JP.co.obnevio.caddies.jomt.jview.ReportCommandLogDialog;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.ColorValue;
import unnamed.DiagramEditorPane;
import unnamed.ImageSource;
import unnamed.SaveDialog;

/**
 * Makes the widgets, colours and images of one user interface toolkit, so that the commands and
 * modes do not depend on it. The program's factory is held in AppContext.widgetFactory.
 */
public abstract class JomtWidgetFactory {

    /**
     * Creates a file dialog, used both to choose a file to open and a file or folder to save to.
     *
     * @param directory the folder the dialog starts in
     * @param title the dialog title
     * @return the dialog, not shown yet
     */
    public abstract SaveDialog createFileDialog(String directory, String title);

    /**
     * @param image an image, e.g. one pasted from the clipboard
     * @return the image source, or null when the image cannot be accepted because it is too big
     */
    public abstract ImageSource createImageSource(Image image);

    /**
     * @param data the bytes of an image file (jpg, gif or png)
     * @return the image source
     */
    public abstract ImageSource createImageSource(byte[] data);

    /**
     * @param red 0 to 255
     * @param green 0 to 255
     * @param blue 0 to 255
     * @return the colour
     */
    public abstract ColorValue createColor(int red, int green, int blue);

    /**
     * @param stereotype a stereotype name, e.g. "actor"
     * @return the body colour new presentations with this stereotype get
     */
    public abstract ColorValue getStereotypeColor(String stereotype);

    /**
     * @param editor a diagram editor
     * @return the view of the diagram the editor shows
     */
    public abstract DiagramView getDiagramView(DiagramEditorPane editor);

    /**
     * @param editor the diagram editor the dialog belongs to
     * @return the dialog that sets the body colours of stereotypes, not shown yet
     */
    public abstract StereotypeColorDialog createStereotypeDialog(DiagramEditorPane editor);

    /**
     * @param diagram a diagram
     * @return the action that opens the diagram in an editor, e.g. for a menu item
     */
    public abstract Action createAction(UDiagram diagram);

    /**
     * @return the dialog that asks whether the command log may be kept and reported, not shown
     *         yet
     */
    public abstract ReportCommandLogDialog createReportCommandLogDialog();

    /**
     * @param project the project whose elements the property view shows
     * @return a new, empty panel of a property view
     */
    public abstract PropertyViewContext.PropertyViewPanel createPropertyModel(Project project);
}
