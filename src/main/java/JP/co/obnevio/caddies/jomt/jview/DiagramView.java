package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import unnamed.CanvasCamera;
import unnamed.CanvasComponent;
import unnamed.DiagramContext;
import unnamed.DiagramEditor;
import unnamed.DiagramPanel;
import unnamed.NodeRegistry;
import unnamed.PopupMenu;
import unnamed.ViewOperations;
import unnamed.ViewUpdater;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A view that shows one diagram, with the popup menu of its canvas.
 */
public class DiagramView extends ExportView implements Observer {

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

    /** The canvas as the view's component. */
    private final CanvasComponent canvasComponent = new CanvasComponent(canvas);

    /** The editor of the view: its canvas, the diagram's grid and background. */
    private final DiagramEditor editor = new DiagramEditor(this);

    /** What the view shows (diagram, settings, grid mode), or null for a view built without. */
    private DiagramViewInfo viewInfo;

    /** The context of the view this one was opened from, or null. */
    private ViewContext openerContext;

    /** Maps between the canvas' pixels and the diagram's coordinates: origin and zoom factor. */
    private final CanvasCamera viewSettings = new CanvasCamera();

    /** The popup menus built for the view, by the key of their resource. */
    private final Map<String, PopupMenu> popupMenus = new HashMap<String, PopupMenu>();

    /** Tells the listeners of the view about changes of its camera, zoom and selection. */
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /** Redraws the view when a property of the project changes. */
    private final PropertyChangeListener propertyChangeListener = event -> refresh();

    /** True when the view shows scroll bars. */
    private boolean scrollBarVisible;

    /** True when the view changed since it was last marked unmodified. */
    private boolean modified;

    /** How nodes are selected (1: by clicking and dragging a rectangle). */
    private int selectionType;

    /** The UI view of the editor, or null before its peer sets one. */
    private EditorUIView uiView;

    /** The UI views showing the diagram through the view (navigator, overview...). */
    private final List<EditorUIView> childViews = new ArrayList<EditorUIView>();

    /** The operations on the view's nodes. */
    private final ViewOperations viewOperations = new ViewOperations(nodeRegistry, canvas);

    /** The commands of the view. */
    private DiagramCommandManager commandManager;

    /** Builds the view's tool bars. */
    private UIFactory uiFactory;

    /** The tool bar of the view. */
    private JToolBar toolBar;

    /** The overview map laid over the view, or null before it is asked for. */
    private OverlayMap overlayMap;

    /** What startEditing edits in place, or null when nothing is set. */
    protected PresentationHolder editTarget;

    /** Brings the view's selection, menus and tool bar up to date after a change. */
    private final ViewUpdater viewUpdater = new ViewUpdater(this);

    /**
     * A view with no diagram yet.
     */
    public DiagramView() {
    }

    /**
     * A view of the diagram the info names, with a node on its canvas for each presentation of
     * the diagram, at the presentation's bounds.
     *
     * @param info what the view shows
     * @param openerContext the context of the view this one is opened from
     * @param show true for a view shown on the screen; false builds one whose canvas is not
     *        shown (to paint the diagram elsewhere, such as an export)
     */
    public DiagramView(DiagramViewInfo info, ViewContext openerContext, boolean show) {
        this.viewInfo = info;
        this.openerContext = openerContext;
        this.diagram = info.getDiagram();
        editor.getDiagramUIModel().setDiagram(diagram);
        editor.getDiagramUIModel().addEditor(this);
        getViewContext().setDiagramViewElement(editor.getDiagramUIModel());
        canvas.setVisible(show);
        for (Object presentation : diagram.getPresentations()) {
            if (!(presentation instanceof IJomtPresentation)) {
                continue;
            }
            DiagramContext node = new DiagramContext();
            Rectangle2d bounds = ((IJomtPresentation) presentation).getBoundsRect();
            if (bounds != null) {
                node.setRect(bounds);
            }
            node.setPresentationHolder(new PresentationHolder((IUPresentation) presentation));
            nodeRegistry.register(node);
        }
    }

    /**
     * Takes the view down: its nodes leave the canvas and it stops showing the diagram.
     */
    public void remove() {
        for (DiagramContext node : nodeRegistry.getNodes()) {
            nodeRegistry.unregister(node);
        }
        selection.clear();
        editor.getDiagramUIModel().removeEditor(this);
        editor.getDiagramUIModel().setDiagram(null);
        getViewContext().setDiagramViewElement(null);
        diagram = null;
    }

    /**
     * @return the canvas the view's nodes are drawn on, as the view's component
     */
    public CanvasComponent getCanvasComponent() {
        return canvasComponent;
    }

    /**
     * @return what the view shows (the diagram and whether the grid is shown), or null for a view
     *         built without
     */
    public DiagramViewInfo getCanvasView() {
        return viewInfo;
    }

    /**
     * @return the editor of the view: its canvas, the diagram's grid and background
     */
    public DiagramEditor getEditor() {
        return editor;
    }

    /**
     * @return the diagram shown, or null before one is set
     */
    public UDiagram getDiagram() {
        return diagram;
    }

    /**
     * @return the updater that brings the view's selection, menus and tool bar up to date
     */
    public ViewUpdater getViewUpdater() {
        return viewUpdater;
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
    public CanvasCamera getViewSettings() {
        return viewSettings;
    }

    /**
     * @param create whether to make the map when the view has none yet
     * @return the overview map laid over the view, or null when it has none and create is false
     */
    public OverlayMap getOverlayMap(boolean create) {
        if (create && overlayMap == null) {
            overlayMap = new OverlayMap(this);
        }
        return overlayMap;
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
     * @return the panel the view's canvas is shown in, with the frame that owns it
     */
    public DiagramPanel getPanel() {
        return new DiagramPanel(this);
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
     * Called when the view has become the one the user works in: its canvas takes the keyboard
     * focus, so that key strokes go to the diagram.
     */
    public void activated() {
        canvas.requestFocusInWindow();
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
     * Starts the in-place editing of the node that shows the edit target: its presentation, or
     * its element when the target has no presentation (a comment). Nothing happens when no node
     * shows it.
     */
    public void startEditing() {
        if (editTarget == null) {
            return;
        }
        for (DiagramContext node : canvas.getElements()) {
            if (!(node instanceof ActiveViewElement)
                    || !(node.getPresentationHolder() instanceof PresentationHolder)) {
                continue;
            }
            PresentationHolder holder = (PresentationHolder) node.getPresentationHolder();
            boolean shown = editTarget.getPresentation() != null
                    ? holder.getPresentation() == editTarget.getPresentation()
                    : holder.getElement() == editTarget.getElement();
            if (shown) {
                ActiveViewElement previous = getActiveElement();
                if (previous != null) {
                    previous.setEditing(false);
                    previous.setActive(false);
                }
                node.setActive(true);
                ((ActiveViewElement) node).setEditing(true);
                return;
            }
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
     * Takes the presentation out of the selection.
     */
    public void clearSelection(IUPresentation presentation) {
        selection.remove(presentation);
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

    /**
     * Redraws the view when the diagram it shows changes.
     */
    @Override
    public void update(Observable observable, Object argument) {
        refresh();
    }

    /**
     * Picks the zoom factor to apply for a request.
     *
     * @param current the zoom factor now
     * @param requested the zoom factor asked for
     * @return the request, or the current factor when the request is not a positive number
     */
    public static double computeScale(double current, double requested) {
        if (!(requested > 0) || Double.isInfinite(requested)) {
            return current;
        }
        return requested;
    }

    /**
     * Shows the diagram point at the canvas' top-left corner.
     */
    public void scrollTo(Pnt2d point) {
        viewSettings.setPosition(point.x, point.y);
    }

    /**
     * @return the size of the canvas, in pixels
     */
    public Dimension getCanvasSize() {
        return canvas.getSize();
    }

    /**
     * @return the area of the diagram shown in the canvas, in diagram units
     */
    public Rectangle2d getViewArea() {
        double scale = viewSettings.getScale();
        return new Rectangle2d(viewSettings.getX(), viewSettings.getY(),
                canvas.getWidth() / scale, canvas.getHeight() / scale);
    }

    /**
     * @return the area the view can be scrolled over: the bounds of the diagram's presentations
     *         together with the area shown
     */
    public Rectangle2d getMaxArea() {
        Rectangle2d area = getViewArea();
        Rectangle2d bounds = PresentationUtil.getBoundsRect(Arrays.asList(getPresentations()), true);
        if (!bounds.isEmpty()) {
            area.add(bounds);
        }
        return area;
    }

    public boolean isScrollBarVisible() {
        return scrollBarVisible;
    }

    public void setScrollBarVisible(boolean scrollBarVisible) {
        this.scrollBarVisible = scrollBarVisible;
    }

    /**
     * @return true when the view changed since it was last marked unmodified
     */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * @return how nodes are selected (1: by clicking and dragging a rectangle)
     */
    public int getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    /**
     * Tells the view's listeners that a property of the view (its "camera", "zoomScale",
     * "selection") changed.
     */
    public void notifyPropertyChange(String name, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
    }

    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(name, listener);
    }

    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(name, listener);
    }

    /**
     * @return the listener that redraws the view when a property of the project changes
     */
    public PropertyChangeListener getPropertyChangeListener() {
        return propertyChangeListener;
    }

    /**
     * Tells the listeners of the view's "selection" whether something is selected now.
     */
    public void setHasSelection(boolean hasSelection) {
        propertyChangeSupport.firePropertyChange("selection", !hasSelection, hasSelection);
    }

    /**
     * @return true when a listener follows the view's "selection"
     */
    public boolean hasSelectionListener() {
        return propertyChangeSupport.hasListeners("selection");
    }

    /**
     * Adds the presentation the node shows to the selection and marks the node selected.
     */
    public void select(DiagramContext node) {
        node.setSelected(true);
        Object holder = node.getPresentationHolder();
        if (holder instanceof PresentationHolder) {
            addSelection(((PresentationHolder) holder).getPresentation());
        }
    }

    /**
     * Makes the nodes the selection.
     */
    public void setSelection(DiagramContext[] nodes) {
        clearSelection();
        for (DiagramContext node : canvas.getElements()) {
            node.setSelected(false);
        }
        for (DiagramContext node : nodes) {
            select(node);
        }
    }

    /**
     * Adds the visible nodes in an area of the diagram to the selection.
     *
     * @param area the area, in diagram coordinates
     * @param flags flag bits a node must have at least one of; 0 takes every node
     * @param inside true to hit the nodes by their bounds alone (see
     *        {@link ViewOperations#findNodes(Rectangle, int, boolean)})
     */
    public void selectInRect(Rectangle area, int flags, boolean inside) {
        for (Object node : viewOperations.findNodes(area, flags, inside)) {
            select((DiagramContext) node);
        }
    }

    /**
     * @return a new array with a {@link PresentationHolder} of each presentation on the diagram
     */
    public Object[] getAllModels() {
        UPresentation[] presentations = getPresentations();
        Object[] models = new Object[presentations.length];
        for (int i = 0; i < models.length; i++) {
            models[i] = new PresentationHolder(presentations[i]);
        }
        return models;
    }

    /**
     * @return the presentations of the nodes the canvas does not show
     */
    public List<IUPresentation> getHiddenElements() {
        List<IUPresentation> hidden = new ArrayList<IUPresentation>();
        for (DiagramContext node : canvas.getElements()) {
            Object holder = node.getPresentationHolder();
            if (!node.isVisible() && holder instanceof PresentationHolder) {
                hidden.add(((PresentationHolder) holder).getPresentation());
            }
        }
        return hidden;
    }

    /**
     * @return the popup menus built for the view, by the key of their resource (the map itself)
     */
    public Map<String, PopupMenu> getPopupMenus() {
        return popupMenus;
    }

    /**
     * The popup menu the resource of the key describes. It is built by the view's UI factory on
     * first use and kept in {@link #getPopupMenus()}.
     *
     * @param key the key of the menu's resource
     * @return the menu, or null when the key has no resource or no UI factory is set
     */
    public PopupMenu getPopupMenu(String key) {
        PopupMenu menu = popupMenus.get(key);
        if (menu != null) {
            return menu;
        }
        if (uiFactory == null || uiFactory.getDescription(key) == null) {
            return null;
        }
        JPopupMenu built = uiFactory.createPopupMenu(key);
        menu = new PopupMenu();
        menu.setName(key);
        for (Component entry : built.getComponents()) {
            menu.add(entry);
        }
        popupMenus.put(key, menu);
        return menu;
    }

    /**
     * Enables or disables the menu's items (in submenus too) whose name or command (without the
     * element id after "%") is the given one.
     */
    public void setMenuItemEnabled(PopupMenu menu, String name, boolean enabled) {
        for (AbstractButton item : findMenuItems(menu, name)) {
            item.setEnabled(enabled);
        }
    }

    /**
     * Checks or unchecks the menu's items (in submenus too) whose name or command (without the
     * element id after "%") is the given one.
     */
    public void setMenuItemSelected(PopupMenu menu, String name, boolean selected) {
        for (AbstractButton item : findMenuItems(menu, name)) {
            item.setSelected(selected);
        }
    }

    private static List<AbstractButton> findMenuItems(JPopupMenu menu, String name) {
        List<AbstractButton> items = new ArrayList<AbstractButton>();
        collectMenuItems(menu, name, items);
        return items;
    }

    private static void collectMenuItems(JPopupMenu menu, String name, List<AbstractButton> items) {
        for (Component entry : menu.getComponents()) {
            if (!(entry instanceof AbstractButton)) {
                continue;
            }
            AbstractButton item = (AbstractButton) entry;
            String command = item.getActionCommand();
            if (name.equals(item.getName()) || name.equals(command)
                    || (command != null && name.equals(command.split("%")[0]))) {
                items.add(item);
            }
            if (item instanceof JMenu) {
                collectMenuItems(((JMenu) item).getPopupMenu(), name, items);
            }
        }
    }

    /**
     * @return the nodes of the canvas that are selected, in registration order
     */
    public List<DiagramContext> getSelectedElements() {
        List<DiagramContext> selected = new ArrayList<DiagramContext>();
        for (DiagramContext node : canvas.getElements()) {
            if (node.isSelected()) {
                selected.add(node);
            }
        }
        return selected;
    }

    /**
     * @param flags flag bits a node must have at least one of
     * @return a new list of the selected nodes of the canvas that have one of the flag bits, in
     *         registration order
     */
    public List<DiagramContext> getSelectedElements(int flags) {
        List<DiagramContext> selected = new ArrayList<DiagramContext>();
        for (DiagramContext node : getSelectedElements()) {
            if (node.hasFlag(flags)) {
                selected.add(node);
            }
        }
        return selected;
    }

    /**
     * @return the UI view of the editor, or null before its peer sets one
     */
    public EditorUIView getUIView() {
        return uiView;
    }

    public void setUIView(EditorUIView uiView) {
        this.uiView = uiView;
    }

    /**
     * Adds a UI view showing the diagram through this view, once.
     */
    public void addUIView(EditorUIView view) {
        if (!childViews.contains(view)) {
            childViews.add(view);
        }
    }

    /**
     * @return a new list of the UI views showing the diagram through this view
     */
    public List<EditorUIView> getChildViews() {
        return new ArrayList<EditorUIView>(childViews);
    }
}
