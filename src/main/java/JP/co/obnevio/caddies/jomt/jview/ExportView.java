package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.UiViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingManagementViewPeer;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import unnamed.ViewComponent;

/**
 * A view opened in the main window's editor area. It keeps the component it is shown in and the
 * context of what it draws.
 */
public class ExportView {

    /** The component the view is shown in, or null before the view is placed. */
    private ViewComponent component;

    /** What the view draws besides its model. */
    private final ViewContext viewContext = new ViewContext();

    /**
     * @return the component the view is shown in, or null before the view is placed
     */
    public ViewComponent getComponent() {
        return component;
    }

    /**
     * Sets the component the view is shown in.
     */
    public void setComponent(ViewComponent component) {
        this.component = component;
    }

    /**
     * @return what the view draws besides its model: its root view element and the figures laid
     *         over it
     */
    public ViewContext getViewContext() {
        return viewContext;
    }

    /**
     * @return the Swing side of a view shown in a table (matrix, table, use case description),
     *         which those views return; a view of another kind has none and returns null
     */
    public UiViewPeer getUiViewPeer() {
        return null;
    }

    /**
     * @return the Swing side of the view, which the commands that change its colours reach
     */
    public SwingManagementViewPeer getViewPeer() {
        return new SwingManagementViewPeer(this);
    }

    /**
     * @return the models selected in the view, each in a
     *         {@link JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder}; a view that selects
     *         no presentations (the base view) has none and returns an empty array
     */
    public Object[] getSelectedModels() {
        return new Object[0];
    }

    /**
     * Ends the in-place editing going on in the view without applying it: the cell being edited
     * in the table that has the keyboard focus.
     */
    public void cancelEditing() {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getPermanentFocusOwner();
        JTable table = owner instanceof JTable ? (JTable) owner
                : (JTable) SwingUtilities.getAncestorOfClass(JTable.class, owner);
        if (table != null && table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }
}
