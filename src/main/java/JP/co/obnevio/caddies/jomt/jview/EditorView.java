package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;

/**
 * The editor window's view: the project pane with its tabs (structure tree, hierarchy) left of
 * the divider, and the controllers that show nodes in those trees.
 */
public class EditorView {

    /** True while a project is being loaded into the view. */
    public boolean loading = false;

    /** True once the view is closed. */
    public boolean closed = false;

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
}
