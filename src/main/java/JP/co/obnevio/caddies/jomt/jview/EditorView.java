package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.DiagramComponent;
import unnamed.ViewComponent;

/**
 * The editor window's view: the project pane with its tabs (structure tree, hierarchy) left of
 * the divider, and the controllers that show nodes in those trees.
 */
public class EditorView {

    /** True while a project is being loaded into the view. */
    public boolean loading = false;

    /** True once the view is closed. */
    public boolean closed = false;

    /** True while the view redraws itself. */
    private boolean updating = false;

    /** Splits the project pane from the diagram area. */
    private final JSplitPane dividerPane;

    /** The tabs of the project pane. */
    private final JTabbedPane projectTabs;

    private final Component structureTab;

    private final StructureTreeView structureView;

    private final StructureTreeView aliasView;

    private final ViewModeController structureController;

    private final Component hierarchyTab;

    private final ViewModeController hierarchyController;

    /** The view manager the editor window is registered with, or null before it is. */
    ViewManager viewManager;

    public EditorView(JSplitPane dividerPane, JTabbedPane projectTabs, Component structureTab,
            StructureTreeView structureView, StructureTreeView aliasView,
            ViewModeController structureController, Component hierarchyTab,
            ViewModeController hierarchyController) {
        this.dividerPane = dividerPane;
        this.projectTabs = projectTabs;
        this.structureTab = structureTab;
        this.structureView = structureView;
        this.aliasView = aliasView;
        this.structureController = structureController;
        this.hierarchyTab = hierarchyTab;
        this.hierarchyController = hierarchyController;
    }

    /**
     * @return the split pane between the project pane and the diagram area
     */
    public JSplitPane getDividerPane() {
        return dividerPane;
    }

    /**
     * Brings a tab of the project pane to the front.
     */
    public void selectTab(Component tab) {
        projectTabs.setSelectedComponent(tab);
    }

    /**
     * @return the component of the project pane's tab in front (the tree or tree table shown), or
     *         null when the pane has no tab
     */
    public Component getViewComponent() {
        return projectTabs.getSelectedComponent();
    }

    /**
     * @return the tab of the structure tree
     */
    public Component getStructureTab() {
        return structureTab;
    }

    /**
     * @return the structure tree view
     */
    public StructureTreeView getStructureView() {
        return structureView;
    }

    /**
     * @return the alias tree view, or null when the editor shows none
     */
    public StructureTreeView getAliasView() {
        return aliasView;
    }

    /**
     * @return the controller that shows nodes in the structure tree
     */
    public ViewModeController getStructureController() {
        return structureController;
    }

    /**
     * @return the tab of the hierarchy view
     */
    public Component getHierarchyTab() {
        return hierarchyTab;
    }

    /**
     * @return the controller that shows nodes in the hierarchy view
     */
    public ViewModeController getHierarchyController() {
        return hierarchyController;
    }

    /**
     * @return the component the editor window is shown in, with the frame that owns it (null
     *         while the window is not shown in a frame)
     */
    public ViewComponent getComponent() {
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, dividerPane);
        return new DiagramComponent(frame, dividerPane);
    }

    /**
     * @return the context of the property view opened last, or null when none was opened
     */
    public PropertyViewContext getPropertyView() {
        return viewManager == null ? null : viewManager.getPropertyViewContext();
    }

    /**
     * Lays out and redraws the editor window and its trees.
     */
    public void refresh() {
        updating = true;
        try {
            dividerPane.revalidate();
            dividerPane.repaint();
            structureView.getTree().repaint();
            if (aliasView != null) {
                aliasView.getTree().repaint();
            }
        } finally {
            updating = false;
        }
    }

    /**
     * @return true while the view redraws itself
     */
    public boolean isUpdating() {
        return updating;
    }

    /**
     * @return the model elements selected in the structure tree (the items a drag from the tree
     *         carries), in selection order; presentations are left out
     */
    public Set<Object> getSelectedModels() {
        Set<Object> models = new LinkedHashSet<Object>();
        for (Object item : getSelectedTreeItems()) {
            if (!(item instanceof IUPresentation)) {
                models.add(item);
            }
        }
        return models;
    }

    /**
     * @return the presentations selected in the structure tree, in selection order
     */
    public List<IUPresentation> getSelectedPresentations() {
        List<IUPresentation> presentations = new ArrayList<IUPresentation>();
        for (Object item : getSelectedTreeItems()) {
            if (item instanceof IUPresentation) {
                presentations.add((IUPresentation) item);
            }
        }
        return presentations;
    }

    /**
     * @return the items shown by the selected nodes of the structure tree, in selection order
     */
    private List<Object> getSelectedTreeItems() {
        List<Object> items = new ArrayList<Object>();
        TreePath[] paths = structureView.getTree().getSelectionPaths();
        if (paths == null) {
            return items;
        }
        for (TreePath path : paths) {
            Object node = path.getLastPathComponent();
            Object item = node instanceof DefaultMutableTreeNode
                    ? ((DefaultMutableTreeNode) node).getUserObject() : node;
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
