package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

/**
 * Keeps the editing controls of each open diagram view (the shape new lines get and the
 * switches of its mode tool bar) and the listeners that see every drag over a diagram. The
 * program's control manager is held in AppContext.controlManager.
 */
public class ControlManager {

    /** The controls of one diagram view. */
    private static class ViewControls {
        private String lineShape = "line";
        private boolean synchronizationIndependent;
        private boolean returnMessageAutomatic;
        private boolean erAttributeHighlight;
        private boolean keepCenter;
        private boolean interfaceShownAsRectangle;
        private boolean iconButtonMode;
    }

    /** The controls per view; a closed view is dropped with its controls. */
    private final Map<DiagramView, ViewControls> viewControls = new WeakHashMap<>();

    /** Listeners the diagram drag and drop modes pass every drag event to. */
    private final List<DropTargetListener> dropTargetListeners = new ArrayList<>();

    private ViewControls controls(DiagramView view) {
        return viewControls.computeIfAbsent(view, v -> new ViewControls());
    }

    /**
     * @return the listeners a diagram drag and drop mode passes every drag event to; the list is
     *         the manager's own, so adding to it registers a listener
     */
    public List<DropTargetListener> getDropTargetListeners() {
        return dropTargetListeners;
    }

    /**
     * @param view a diagram view
     * @param lineShape the shape new lines of the view get: line, line_right_angle, curve or
     *            curve_right_angle
     */
    public void setLineShape(DiagramView view, String lineShape) {
        controls(view).lineShape = lineShape;
    }

    /**
     * @param view a diagram view
     * @return the shape new lines of the view get ("line" until one is set)
     */
    public String getLineShape(DiagramView view) {
        return controls(view).lineShape;
    }

    /**
     * @param view an activity diagram view
     * @param independent true when forks and joins of the view are moved on their own
     */
    public void setSynchronizationIndependent(DiagramView view, boolean independent) {
        controls(view).synchronizationIndependent = independent;
    }

    /**
     * @param view a sequence diagram view
     * @param automatic true when a return message is drawn with each new synchronous message
     */
    public void setReturnMessageAutomatic(DiagramView view, boolean automatic) {
        controls(view).returnMessageAutomatic = automatic;
    }

    /**
     * @param view a sequence diagram view
     * @return true when a return message is drawn with each new synchronous message
     */
    public boolean isReturnMessageAutomatic(DiagramView view) {
        return controls(view).returnMessageAutomatic;
    }

    /**
     * @param view an ER diagram view
     * @param highlight true when the attributes a relationship uses are highlighted
     */
    public void setERAttributeHighlight(DiagramView view, boolean highlight) {
        controls(view).erAttributeHighlight = highlight;
    }

    /**
     * @param view a diagram view
     * @param keepCenter true when the view keeps its centre while it is zoomed
     */
    public void setKeepCenter(DiagramView view, boolean keepCenter) {
        controls(view).keepCenter = keepCenter;
    }

    /**
     * @param view a diagram view
     * @param rectangle true when new interfaces of the view are drawn as rectangles, not circles
     */
    public void setInterfaceShownAsRectangle(DiagramView view, boolean rectangle) {
        controls(view).interfaceShownAsRectangle = rectangle;
    }

    /**
     * @param view a diagram view
     * @param iconButtons true when the view suggests the next element with icon buttons next to
     *            the selected one
     */
    public void setIconButtonMode(DiagramView view, boolean iconButtons) {
        controls(view).iconButtonMode = iconButtons;
    }

    /**
     * Tells the controls that a command changed the model: the diagram view being edited is
     * redrawn, and with updateViews every open diagram view is.
     *
     * @param updateViews true when every open diagram view is to be redrawn
     */
    public void notifyControls(boolean updateViews) {
        if (AppContext.viewManager == null) {
            return;
        }
        if (updateViews) {
            for (Object view : AppContext.viewManager.getDiagramViews()) {
                ((DiagramView) view).refresh();
            }
        } else {
            DiagramView current = AppContext.viewManager.getCurrentDiagramView();
            if (current != null) {
                current.refresh();
            }
        }
    }
}
