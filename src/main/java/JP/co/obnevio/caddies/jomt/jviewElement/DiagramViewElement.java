package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.BackgroundLayer;
import unnamed.ViewProperties;
import unnamed.DiagramContext;
import unnamed.GridSettings;
import unnamed.LayoutSettings;

/**
 * The view element of a whole diagram: the diagram it shows, the editors (diagram views) it is
 * shown in and their nodes, its grid and layout settings, and whether it takes input and draws
 * smoothed lines.
 */
public class DiagramViewElement implements Observer {

    /** The diagram shown, or null before one is set or after the element is let go. */
    private UDiagram diagram;

    /** The editors the diagram is shown in, in the order they were added. */
    private final List<DiagramView> editors = new ArrayList<DiagramView>();

    private final GridSettings gridSettings = new GridSettings();

    /** The layer painted under the diagram. */
    private final BackgroundLayer background = new ViewProperties();

    private final LayoutSettings layoutSettings = new LayoutSettings();

    /** False while an operation (such as a drop) runs on the diagram and it takes no input. */
    private boolean enabled = true;

    /** True when lines and shapes are drawn smoothed (anti-aliased). */
    private boolean smoothingEnabled = true;

    /**
     * @return the diagram shown, or null before one is set
     */
    public UDiagram getDiagram() {
        return diagram;
    }

    /**
     * Sets the diagram shown; null lets go of the diagram.
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Adds an editor the diagram is shown in, once.
     */
    public void addEditor(DiagramView editor) {
        if (!editors.contains(editor)) {
            editors.add(editor);
        }
    }

    public void removeEditor(DiagramView editor) {
        editors.remove(editor);
    }

    /**
     * @return the nodes shown in the editors of the diagram, editor by editor, each in the order
     *         it was registered
     */
    public List<DiagramContext> getAllElements() {
        List<DiagramContext> elements = new ArrayList<DiagramContext>();
        for (DiagramView editor : editors) {
            elements.addAll(editor.getNodeRegistry().getNodes());
        }
        return elements;
    }

    /**
     * Makes the presentations the selection of every editor of the diagram, in the list's order.
     */
    public void select(List<?> presentations) {
        for (DiagramView editor : editors) {
            editor.clearSelection();
            for (Object presentation : presentations) {
                editor.addSelection((IUPresentation) presentation);
            }
        }
    }

    /**
     * @return the layout settings of the diagram
     */
    public LayoutSettings getLayoutSettings() {
        return layoutSettings;
    }

    /**
     * @return the layer painted under the diagram
     */
    public BackgroundLayer getBackground() {
        return background;
    }

    /**
     * @return the grid of the diagram
     */
    public GridSettings getGridSettings() {
        return gridSettings;
    }

    /**
     * @return the smallest rectangle holding every node (rectangle presentation) of the diagram;
     *         an empty rectangle at the origin when there is no diagram or it has no node
     */
    public Rectangle2d getDiagramBounds() {
        Rectangle2d bounds = null;
        if (diagram != null) {
            for (Object presentation : diagram.getPresentations()) {
                if (presentation instanceof IRectPresentation) {
                    Rectangle2d rect = ((IRectPresentation) presentation).getRect();
                    if (bounds == null) {
                        bounds = new Rectangle2d(rect.getX(), rect.getY(), rect.getWidth(),
                                rect.getHeight());
                    } else {
                        bounds.add(rect);
                    }
                }
            }
        }
        return bounds == null ? new Rectangle2d() : bounds;
    }

    /**
     * @return false while an operation runs on the diagram and it takes no input
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Lets the diagram take input (true) or not (false, while an operation such as a drop runs).
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return true when lines and shapes are drawn smoothed (anti-aliased)
     */
    public boolean isSmoothingEnabled() {
        return smoothingEnabled;
    }

    public void setSmoothingEnabled(boolean smoothingEnabled) {
        this.smoothingEnabled = smoothingEnabled;
    }

    /**
     * @return a new list of the editors the diagram is shown in
     */
    public List<DiagramView> getEditors() {
        return new ArrayList<DiagramView>(editors);
    }

    /**
     * Lets go of the editors the diagram is shown in, and so of their nodes.
     */
    public void clearElements() {
        editors.clear();
    }

    /**
     * Lets go of what the element holds besides its diagram: the grid's area and the
     * background's transparency go back to none.
     */
    public void releaseResources() {
        gridSettings.setBounds(null);
        background.setAlpha(1.0f);
    }

    /**
     * Brings the editors of the diagram up to date after the project changed.
     */
    @Override
    public void update(Observable store, Object changes) {
        if (diagram == null) {
            return;
        }
        for (DiagramView editor : getEditors()) {
            editor.refresh();
        }
    }
}
