package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JToolBar;

/**
 * Shows and hides the feedback figures a mode lays over a diagram (the figures of the view's
 * {@link JP.co.obnevio.caddies.jomt.jview.ViewContext}): the component is drawn again, with the
 * figures the context holds now. An updater bound to a diagram view also brings that view's
 * selection display, menus and tool bar up to date after a command changed them.
 */
public class ViewUpdater {

    /** The view whose selection, menus and tool bar are brought up to date, or null. */
    private final DiagramView view;

    /**
     * An updater of feedback figures only, bound to no view.
     */
    public ViewUpdater() {
        this(null);
    }

    /**
     * @param view the view whose selection, menus and tool bar this updater brings up to date
     */
    public ViewUpdater(DiagramView view) {
        this.view = view;
    }

    /**
     * Shows the view's selection: the nodes of the selected presentations are marked selected and
     * the others not, the listeners of the view's "selection" are told whether something is
     * selected, and the view is drawn again. A part of a box (a feature row) keeps its own mark
     * while its presentation stays selected, and a box that is not marked itself is not marked
     * for a marked part.
     */
    public void updateSelection() {
        List<UPresentation> selected = Arrays.asList(view.getSelectedPresentations());
        Set<Object> partlySelected = new HashSet<Object>();
        for (DiagramContext node : view.getCanvas().getElements()) {
            if (isPart(node) && node.isSelected()) {
                partlySelected.add(((PresentationHolder) node.getPresentationHolder()).getPresentation());
            }
        }
        for (DiagramContext node : view.getCanvas().getElements()) {
            Object holder = node.getPresentationHolder();
            Object presentation = holder instanceof PresentationHolder
                    ? ((PresentationHolder) holder).getPresentation() : null;
            boolean shown = selected.contains(presentation);
            node.setSelected(isPart(node) ? shown && node.isSelected()
                    : shown && (node.isSelected() || !partlySelected.contains(presentation)));
        }
        view.setHasSelection(!selected.isEmpty());
        view.refresh();
    }

    /**
     * @return whether the node shows a part of its presentation (an element other than the
     *         presentation's model, as a feature row does)
     */
    private static boolean isPart(DiagramContext node) {
        Object holder = node.getPresentationHolder();
        return holder instanceof PresentationHolder && ((PresentationHolder) holder).getPresentation() != null
                && ((PresentationHolder) holder).getElement()
                        != ((PresentationHolder) holder).getPresentation().getModel();
    }

    /**
     * Sets up the popup menus built for the view for its diagram: their items are disabled when
     * the diagram is read-only. Nothing is done before the main window is set.
     */
    public void updateMenus() {
        EditorView mainFrame = AppContext.viewManager == null ? null
                : AppContext.viewManager.getMainFrame();
        if (mainFrame == null || view.getDiagram() == null) {
            return;
        }
        for (PopupMenu menu : view.getPopupMenus().values()) {
            mainFrame.setUpMenu(view.getDiagram(), menu);
        }
    }

    /**
     * Lays out and draws the view's tool bar again, if it has one.
     */
    public void updateToolBar() {
        JToolBar toolBar = view.getToolBar();
        if (toolBar != null) {
            toolBar.revalidate();
            toolBar.repaint();
        }
    }

    /**
     * Records that the view's diagram was changed and tells the listeners of the view's
     * "modified" property.
     */
    public void updateStatus() {
        boolean wasModified = view.isModified();
        view.setModified(true);
        view.notifyPropertyChange("modified", wasModified, true);
    }

    /**
     * Draws the figures of the view context over the component.
     */
    public void drawShapes(DiagramComponent component) {
        component.refreshView();
    }

    /**
     * Removes the figures drawn last from the component.
     */
    public void eraseShapes(DiagramComponent component) {
        component.clearFeedback();
    }

    /**
     * @param flags one or more flag bits of a node
     * @return a new list of the view's selected nodes that have any of the flag bits
     */
    public List<DiagramContext> getSelectedItems(int flags) {
        List<DiagramContext> items = new ArrayList<DiagramContext>();
        for (DiagramContext node : view.getCanvas().getElements()) {
            if (node.isSelected() && node.hasFlag(flags)) {
                items.add(node);
            }
        }
        return items;
    }

    /**
     * @return a new list of every node of the view
     */
    public List<DiagramContext> getAllItems() {
        return new ArrayList<DiagramContext>(view.getCanvas().getElements());
    }

    /**
     * Tells the user that the element cannot be dropped where it was released: the system beeps.
     */
    public void notifyInvalidMove() {
        Toolkit.getDefaultToolkit().beep();
    }
}
