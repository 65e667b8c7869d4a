package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;
import unnamed.NodeRegistry;
import unnamed.ViewOperations;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

/**
 * A view that shows one diagram, with the popup menu of its canvas.
 */
public class DiagramView extends ExportView {

    /** The zoom factor a view starts with, and the one used where no view is open. */
    public static final double zoomFactor = 1.0;

    /** The selected presentations, in the order they were selected. */
    private final List<UPresentation> selection = new ArrayList<UPresentation>();

    /** The diagram shown. */
    private UDiagram diagram;

    /** The popup menu of the diagram's canvas. */
    private DiagramPopupMenu popupMenu;

    /** True while a command that builds presentations runs; the modes ignore the pointer then. */
    private static volatile boolean busy;

    /** The nodes shown in the view. */
    private final NodeRegistry nodeRegistry = new NodeRegistry();

    /** The canvas the view's nodes are drawn on. */
    private final DiagramCanvas canvas = new DiagramCanvas(nodeRegistry);

    /** Maps between the canvas' pixels and the diagram's coordinates: origin and zoom factor. */
    private final DefaultViewSettings viewSettings = new DefaultViewSettings();

    /** The operations on the view's nodes. */
    private final ViewOperations viewOperations = new ViewOperations(nodeRegistry, canvas);

    /** The commands of the view. */
    private DiagramCommandManager commandManager;

    /** Builds the view's tool bars. */
    private UIFactory uiFactory;

    /** The tool bar of the view. */
    private JToolBar toolBar;

    /**
     * @return the diagram shown, or null before one is set
     */
    public UDiagram getDiagram() {
        return diagram;
    }

    /**
     * @return the popup menu of the diagram's canvas, or null before one is built
     */
    public DiagramPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * @return true while a command that builds presentations runs
     */
    public static boolean isBusy() {
        return busy;
    }

    /**
     * Marks a command that builds presentations as running (true) or done (false).
     */
    public static void setBusy(boolean busy) {
        DiagramView.busy = busy;
    }

    /**
     * @return the nodes shown in the view
     */
    public NodeRegistry getNodeRegistry() {
        return nodeRegistry;
    }

    /**
     * @return the commands of the view, or null before they are set
     */
    public DiagramCommandManager getCommandManager() {
        return commandManager;
    }

    public void setCommandManager(DiagramCommandManager commandManager) {
        this.commandManager = commandManager;
    }

    /**
     * @return what builds the view's tool bars, or null before it is set
     */
    public UIFactory getUIFactory() {
        return uiFactory;
    }

    public void setUIFactory(UIFactory uiFactory) {
        this.uiFactory = uiFactory;
    }

    /**
     * @return the tool bar of the view, or null before its editor sets one
     */
    public JToolBar getToolBar() {
        return toolBar;
    }

    public void setToolBar(JToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * @return the zoom factor of the view (1.0 shows the diagram at its own size)
     */
    public double getScale() {
        return viewSettings.getScale();
    }

    public void setScale(double scale) {
        viewSettings.setScale(scale);
    }

    /**
     * @return the mapping between the canvas' pixels and the diagram's coordinates
     */
    public DefaultViewSettings getViewSettings() {
        return viewSettings;
    }

    /**
     * @return the operations on the view's nodes
     */
    public ViewOperations getViewOperations() {
        return viewOperations;
    }

    /**
     * @return the canvas the view's nodes are drawn on; it fills the visible area of the view
     */
    public DiagramCanvas getCanvas() {
        return canvas;
    }

    /**
     * Redraws the view.
     */
    public void refresh() {
        canvas.repaint();
    }

    /**
     * Moves the visible area of the diagram by the vector, in diagram units (a positive x shows
     * more of the right side).
     */
    public void scrollBy(Vec2d delta) {
        viewSettings.setOrigin(viewSettings.toModelX(0) + delta.x,
                viewSettings.toModelY(0) + delta.y);
    }

    /**
     * @return how far the visible area is scrolled, in canvas pixels: the diagram point shown at
     *         the canvas' top-left corner, zoomed
     */
    public Pnt2d getScrollPosition() {
        double scale = viewSettings.getScale();
        return new Pnt2d(viewSettings.toModelX(0) * scale, viewSettings.toModelY(0) * scale);
    }

    /**
     * @return the node being edited in place (the active node shown), or null when none is
     */
    public ActiveViewElement getActiveElement() {
        for (DiagramContext node : canvas.getElements()) {
            if (node instanceof ActiveViewElement && node.isActive()) {
                return (ActiveViewElement) node;
            }
        }
        return null;
    }

    /**
     * Ends the in-place editing of the active node, if there is one; the edited text is not
     * applied.
     */
    public void stopEditing() {
        ActiveViewElement element = getActiveElement();
        if (element != null) {
            element.setEditing(false);
        }
    }

    /**
     * @return a new array of the presentations on the diagram shown; empty before a diagram is
     *         set
     */
    public UPresentation[] getPresentations() {
        if (diagram == null) {
            return new UPresentation[0];
        }
        List<?> presentations = diagram.getPresentations();
        return presentations.toArray(new UPresentation[presentations.size()]);
    }

    /**
     * Makes the presentation the only selected one.
     */
    public void selectPresentation(IUPresentation presentation) {
        clearSelection();
        addSelection(presentation);
    }

    /**
     * Adds the presentation to the selection, once.
     */
    public void addSelection(IUPresentation presentation) {
        if (!selection.contains(presentation)) {
            selection.add((UPresentation) presentation);
        }
    }

    /**
     * Empties the selection.
     */
    public void clearSelection() {
        selection.clear();
    }

    /**
     * @return a new array of the selected presentations, in the order they were selected
     */
    public UPresentation[] getSelectedPresentations() {
        return selection.toArray(new UPresentation[selection.size()]);
    }

    /**
     * @return a new array with a {@link PresentationHolder} of each selected presentation, in the
     *         order they were selected
     */
    public Object[] getSelectedModels() {
        Object[] models = new Object[selection.size()];
        for (int i = 0; i < models.length; i++) {
            models[i] = new PresentationHolder(selection.get(i));
        }
        return models;
    }
}
