package unnamed;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A view of the project tree: the tree component that shows the project's elements, and the
 * container the view sits in. Rows are addressed by their tree paths; a path's node holds the
 * item it shows (a presentation holder, or a string for a plain label).
 */
public class ProjectTreeView {

    /** The tree component that shows the project. */
    private final JTree tree;

    /** The container the view sits in, or null when it sits in none. */
    private final ViewContainer parentContainer;

    /**
     * An empty project tree whose names are edited in place in a text field.
     */
    public ProjectTreeView() {
        this(new JTree(new DefaultTreeModel(null)), null);
        tree.setCellEditor(new DefaultCellEditor(new JTextField()));
    }

    /**
     * @param tree the tree component that shows the project
     * @param parentContainer the container the view sits in, or null
     */
    public ProjectTreeView(JTree tree, ViewContainer parentContainer) {
        this.tree = tree;
        this.parentContainer = parentContainer;
    }

    /**
     * @return the tree component that shows the project
     */
    public JTree getTreeComponent() {
        return tree;
    }

    /**
     * @return the container the view sits in, or null when it sits in none
     */
    public ViewContainer getParentContainer() {
        return parentContainer;
    }

    /**
     * @return the paths of the selected rows, in selection order, or null when none is selected
     */
    public TreePath[] getSelectionPaths() {
        return tree.getSelectionPaths();
    }

    /**
     * Selects the rows of the given paths, in place of the current selection.
     *
     * @param paths the tree paths to select
     */
    public void setSelection(List<?> paths) {
        TreePath[] selection = new TreePath[paths.size()];
        for (int i = 0; i < selection.length; i++) {
            selection[i] = (TreePath) paths.get(i);
        }
        tree.setSelectionPaths(selection);
    }

    /**
     * Adds the row of the given path to the selection.
     *
     * @param path a tree path
     */
    public void addSelection(Object path) {
        tree.addSelectionPath((TreePath) path);
    }

    /**
     * Deselects every row.
     */
    public void clearSelection() {
        tree.clearSelection();
    }

    /**
     * @param x x in the tree's coordinates
     * @param y y in the tree's coordinates
     * @return the path of the row at the point, or null when no row is there
     */
    public TreePath getPathForLocation(int x, int y) {
        return tree.getPathForLocation(x, y);
    }

    /**
     * @param x x in the tree's coordinates
     * @param y y in the tree's coordinates
     * @return the index of the row at the point, or -1 when no row is there
     */
    public int getRowForLocation(int x, int y) {
        return tree.getRowForLocation(x, y);
    }

    /**
     * @param path a tree path
     * @return the item the path's row shows: the user object of its last node, or the last node
     *         itself when that is not a {@link DefaultMutableTreeNode}; null for no path
     */
    public Object getNode(Object path) {
        if (path == null) {
            return null;
        }
        Object node = ((TreePath) path).getLastPathComponent();
        if (node instanceof DefaultMutableTreeNode) {
            return ((DefaultMutableTreeNode) node).getUserObject();
        }
        return node;
    }

    /**
     * @return true while a row's name is being edited in place
     */
    public boolean isEditing() {
        return tree.isEditing();
    }

    /**
     * Allows (true) or forbids (false) editing names in place.
     *
     * @param editing true to allow in-place editing
     */
    public void setEditing(boolean editing) {
        tree.setEditable(editing);
    }

    /**
     * @return the path of the row being edited, or null when none is
     */
    public TreePath getEditingPath() {
        return tree.getEditingPath();
    }

    /**
     * @return the editor of the rows' names
     */
    public TreeCellEditor getCellEditor() {
        return tree.getCellEditor();
    }

    /**
     * @return the renderer of the rows
     */
    public TreeCellRenderer getCellRenderer() {
        return tree.getCellRenderer();
    }

    /**
     * @return the number of rows shown
     */
    public int getRowCount() {
        return tree.getRowCount();
    }

    /**
     * @return the part of the tree visible in its scroll pane, in the tree's coordinates
     */
    public Rectangle getVisibleRect() {
        return tree.getVisibleRect();
    }

    /**
     * Scrolls the tree so that the given row is the first one visible (or as near the top as the
     * end of the tree allows).
     *
     * @param row the index of a row
     */
    public void setTopRow(int row) {
        Rectangle bounds = tree.getRowBounds(row);
        if (bounds == null) {
            return;
        }
        Rectangle visible = tree.getVisibleRect();
        tree.scrollRectToVisible(
                new Rectangle(visible.x, bounds.y, visible.width, visible.height));
    }

    /**
     * Lays out the tree again and redraws it, after its nodes or selection changed.
     */
    public void refresh() {
        tree.revalidate();
        tree.repaint();
    }
}
