/*
 * Supplies the Swing versions of the program's widgets through one shared instance: file dialogs,
 * image sources, colours, stereotype dialogs, diagram actions, log dialogs and property panels.
 * Finding a diagram's view and running a diagram's action both scan the open diagram views of
 * AppContext.viewManager and match by reference, so they only see views that are open at the time
 * of the call.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.ProjectPropertyUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewContext;
import JP.co.obnevio.caddies.jomt.jview.ReportCommandLogDialog;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import unnamed.ColorValue;
import unnamed.ColorValueFactory;
import unnamed.DiagramEditorPane;
import unnamed.ImageSource;
import unnamed.SaveDialog;

/**
 * The widget factory of the Swing user interface, the one the program runs with.
 */
public class SwingJomtWidgetFactory extends JomtWidgetFactory {

    /**
     * Created when the class is initialized; with the private constructor below, this is the only
     * instance.
     */
    private static final SwingJomtWidgetFactory INSTANCE = new SwingJomtWidgetFactory();

    private SwingJomtWidgetFactory() {
    }

    /**
     * @return the program's Swing widget factory
     */
    public static SwingJomtWidgetFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public SaveDialog createFileDialog(String directory, String title) {
        return new SaveDialog(directory, title);
    }

    /**
     * @return the image source, or null when the image cannot be loaded (its size stays unknown)
     */
    @Override
    public ImageSource createImageSource(Image image) {
        // ImageIcon reports -1 for a width or height it could not determine, so a size of zero or
        // less means the image did not load; for example, a broken image gives width -1 and this
        // returns null.
        ImageIcon icon = new ImageIcon(image);
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return null;
        }
        return new ImageSource(icon);
    }

    @Override
    public ImageSource createImageSource(byte[] data) {
        // Unlike the Image overload, this does not check the size, so unreadable bytes still give
        // an image source.
        return new ImageSource(new ImageIcon(data));
    }

    @Override
    public ColorValue createColor(int red, int green, int blue) {
        // Each channel must be 0 to 255, because java.awt.Color throws IllegalArgumentException
        // outside that range (for example, red 256).
        return ColorValueFactory.getInstance().create(new Color(red, green, blue));
    }

    @Override
    public ColorValue getStereotypeColor(String stereotype) {
        return ProjectPropertyUtil.getStereotypeColor(stereotype);
    }

    /**
     * @return the open diagram view shown in the editor, or null when no open view is shown there
     */
    @Override
    public DiagramView getDiagramView(DiagramEditorPane editor) {
        // Compares the view's component with the pane by reference, so only the exact same pane
        // instance matches, and the first match in the manager's order wins.
        for (Object view : AppContext.viewManager.getDiagramViews()) {
            if ((Object) ((DiagramView) view).getComponent() == editor) {
                return (DiagramView) view;
            }
        }
        return null;
    }

    @Override
    public StereotypeColorDialog createStereotypeDialog(DiagramEditorPane editor) {
        // Each call returns a new dialog.
        return new StereotypeColorDialog();
    }

    /**
     * @return an action named after the diagram that brings the diagram's open view to the front
     */
    @Override
    public Action createAction(final UDiagram diagram) {
        // The action takes the diagram's name once, when it is created, so renaming the diagram
        // later does not rename the action.
        return new AbstractAction(diagram.getNameString()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Searches only when the action fires; if no open view shows this exact diagram,
                // the action does nothing.
                for (Object view : AppContext.viewManager.getDiagramViews()) {
                    if (((DiagramView) view).getDiagram() == diagram) {
                        AppContext.viewManager.setCurrentView((DiagramView) view);
                        return;
                    }
                }
            }
        };
    }

    @Override
    public ReportCommandLogDialog createReportCommandLogDialog() {
        // The dialog is built on the application's shared preferences.
        return new ReportCommandLogDialog(AppContext.preferences);
    }

    @Override
    public PropertyViewContext.PropertyViewPanel createPropertyModel(Project project) {
        // Each call returns a new panel, and the project is not passed to it.
        return new PropertyViewContext.PropertyViewPanel();
    }
}
