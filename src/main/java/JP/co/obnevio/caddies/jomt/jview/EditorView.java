package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import JP.co.obnevio.caddies.golf.model.ModelChangeEvent;
import JP.co.obnevio.caddies.golf.util.MenuUtil;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import unnamed.DiagramComponent;
import unnamed.PopupMenu;
import unnamed.SwingPopupMenu;
import unnamed.ViewComponent;

/**
 * The editor window's view: the project pane with its tabs (structure tree, hierarchy, alias
 * tree table) left of the divider, and the controllers that show nodes in those trees. It also
 * builds the popup menus of the project pane from the user interface resources.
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

    /** The project shown in the window, or null before one is set. */
    private Project project;

    /** The model of the structure tree while a project is shown, else null. */
    private StructureTreeModel structureModel;

    /**
     * The model of the hierarchy tree while a project is shown in a window with a hierarchy
     * view, else null.
     */
    private HierarchyTreeModel hierarchyModel;

    /**
     * The model of the alias tree table while a project is shown in a window with one, else null.
     */
    private AliasTreeTableModel aliasModel;

    /** The view manager the editor window is registered with, or null before it is. */
    ViewManager viewManager;

    /** The view shown by each tab of the project pane, by the tab's component. */
    private final Map<Component, Object> tabViews = new HashMap<Component, Object>();

    /** Builds the project pane's popup menus from the user interface resources. */
    private final UIFactory menuFactory = new UIFactory(AppEdition.getResources());

    /** The popup menu of the editor area's tabs. */
    private final EditorTabMenu editorTabMenu = new EditorTabMenu();

    /**
     * The tabs of the diagram area right of the divider, one for each view opened there; null
     * before the first view is opened.
     */
    private JTabbedPane viewTabs;

    /** The component each view opened in the diagram area shows in its tab, by view. */
    private final Map<ExportView, Component> viewTabComponents =
            new HashMap<ExportView, Component>();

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
        tabViews.put(structureTab, structureView);
    }

    /**
     * @return the popup menu of the editor area's tabs
     */
    public EditorTabMenu getEditorTabMenu() {
        return editorTabMenu;
    }

    /**
     * Shows a view in a new tab of the diagram area right of the divider and brings the tab to
     * the front. The first view opened puts the tabs in the diagram area; bringing a tab to the
     * front (by the user too) makes its view the view manager's current view.
     *
     * @param view the view
     * @param title the title of the view's tab
     * @param content what the tab shows: the view's Swing side
     */
    public void addView(ExportView view, String title, Component content) {
        if (viewTabs == null) {
            viewTabs = new JTabbedPane();
            viewTabs.addChangeListener(event -> {
                ExportView selected = getViewOfTab(viewTabs.getSelectedComponent());
                if (selected != null && viewManager != null) {
                    viewManager.setCurrentView(selected);
                }
            });
            viewTabs.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent event) {
                    showEditorTabMenu(event);
                }

                @Override
                public void mouseReleased(MouseEvent event) {
                    showEditorTabMenu(event);
                }
            });
            dividerPane.setRightComponent(viewTabs);
        }
        viewTabComponents.put(view, content);
        viewTabs.addTab(title, content);
        viewTabs.setSelectedComponent(content);
    }

    /**
     * Removes the tab of a view opened in the diagram area (the view was closed); a view not
     * opened there is ignored.
     */
    public void removeView(ExportView view) {
        Component content = viewTabComponents.remove(view);
        if (content != null) {
            viewTabs.remove(content);
        }
    }

    /**
     * Opens the popup menu of the editor area's tabs on the tab the user clicked with the popup
     * trigger (the right button); the menu keeps what the tab shows, a diagram or the use case
     * of a description view, for its commands.
     */
    private void showEditorTabMenu(MouseEvent event) {
        if (!event.isPopupTrigger()) {
            return;
        }
        int index = viewTabs.indexAtLocation(event.getX(), event.getY());
        ExportView view = index < 0 ? null : getViewOfTab(viewTabs.getComponentAt(index));
        Object shown = view instanceof DiagramView ? ((DiagramView) view).getDiagram()
                : view instanceof UseCaseDescriptionView
                        ? ((UseCaseDescriptionView) view).getUseCase() : null;
        if (shown == null) {
            return;
        }
        editorTabMenu.setRightMouseClickedDiagram(shown);
        if (viewTabs.isShowing()) {
            menuFactory.createPopupMenu("editortab.popupmenu").show(viewTabs, event.getX(),
                    event.getY());
        }
    }

    /**
     * Brings the tab of a view opened in the diagram area to the front; a view not opened there
     * is ignored.
     */
    public void selectView(ExportView view) {
        Component content = viewTabComponents.get(view);
        if (content != null) {
            viewTabs.setSelectedComponent(content);
        }
    }

    /**
     * @return the view opened in the diagram area whose tab shows the component, or null
     */
    private ExportView getViewOfTab(Component content) {
        for (Map.Entry<ExportView, Component> entry : viewTabComponents.entrySet()) {
            if (entry.getValue() == content) {
                return entry.getKey();
            }
        }
        return null;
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
     * @return the component of the project pane's tab that shows the alias view (the pane of its
     *         tree table), or null when the window has no alias view
     */
    public Component getViewComponent() {
        for (Map.Entry<Component, Object> entry : tabViews.entrySet()) {
            if (aliasView != null && entry.getValue() == aliasView) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Records the view a tab of the project pane shows (the structure tree's is recorded when
     * the editor view is made).
     *
     * @param tab the tab's component
     * @param view the view it shows
     */
    public void setTabView(Component tab, Object view) {
        tabViews.put(tab, view);
    }

    /**
     * @return the view shown by the project pane's tab in front, or null when the pane has no
     *         tab or no view is recorded for it
     */
    public Object getActiveView() {
        return tabViews.get(projectTabs.getSelectedComponent());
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
     * @return the view of the hierarchy tab (recorded with {@link #setTabView(Component, Object)}),
     *         or null when the window has none
     */
    public HierarchyView getHierarchyView() {
        Object view = tabViews.get(hierarchyTab);
        return view instanceof HierarchyView ? (HierarchyView) view : null;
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
     * @return the context of the property view: the window's (under the trees), or of the
     *         property dialog opened last; null before there is one
     */
    public PropertyViewContext getPropertyView() {
        return viewManager == null ? null : viewManager.getPropertyViewContext();
    }

    /**
     * Shows the project in the editor window: keeps it and redraws the window and its trees.
     */
    public void setProject(Project project) {
        this.project = project;
        showInStructureTree(project);
        showInHierarchyTree(project);
        showInAliasTree(project);
        refresh();
    }

    /**
     * Builds the structure tree of the project: the project's root model is the tree's root, with
     * its namespaces, elements and diagrams below it (see {@link StructureTreeModel#initTreeModel});
     * from then on it follows the changes the view manager hands on (see
     * {@link #modelChanged(ModelChangeEvent[])}). The tree of the project shown before is cleared.
     */
    private void showInStructureTree(Project project) {
        if (structureModel != null) {
            structureModel.clear();
            structureModel = null;
        }
        StructureTreeModel model = new StructureTreeModel(null);
        fillTree(model, project, structureView.getTree());
        structureModel = model;
    }

    /**
     * Builds the hierarchy tree of the project as the structure tree is built (see
     * {@link #showInStructureTree(Project)}), when the window has a hierarchy view; it follows
     * the same changes. The tree of the project shown before is cleared.
     */
    private void showInHierarchyTree(Project project) {
        if (hierarchyModel != null) {
            hierarchyModel.clear();
            hierarchyModel = null;
        }
        HierarchyView hierarchyView = getHierarchyView();
        if (hierarchyView == null) {
            return;
        }
        HierarchyTreeModel model = new HierarchyTreeModel(null);
        fillTree(model, project, hierarchyView.getTree());
        hierarchyModel = model;
    }

    /**
     * Builds the alias tree table of the project as the structure tree is built (see
     * {@link #showInStructureTree(Project)}), when the window has an alias view: its columns are
     * the name, the kind and the two aliases of each element; it follows the same changes. The
     * tree of the project shown before is cleared.
     */
    private void showInAliasTree(Project project) {
        if (aliasModel != null) {
            aliasModel.clear();
            aliasModel = null;
        }
        if (aliasView == null) {
            return;
        }
        Properties resources = AppEdition.getResources();
        String[] columnNames = new String[4];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = resources.getProperty("ui.alias_view.column" + i + ".label", "");
        }
        // The model reads and writes the columns itself (name through ModifyNameCommand, aliases
        // through SetAliasCommand); a column with a write method name is editable.
        AliasTreeTableModel model = new AliasTreeTableModel(null, columnNames, new String[4],
                new String[] {"setName", null, "setAlias1", "setAlias2"},
                new Class[] {Object.class, String.class, String.class, String.class});
        fillTree(model, project, aliasView.getTree());
        aliasModel = model;
    }

    /**
     * Fills the model with the project's root model and the nodes below it and shows it in the
     * tree.
     */
    private void fillTree(StructureTreeModel model, Project project, JTree tree) {
        loading = true;
        try {
            // The root model gets no parent node from the tree model, so its node is made here and
            // registered as the node of the root model before the nodes below it are built.
            UModel root = DefaultNamespaceProvider.getDefaultNamespace();
            JomtTreeNode rootNode = model.createTreeNode(root);
            model.setRoot(rootNode);
            model.addToTable(root, rootNode);
            model.initTreeModel(project.doc);
            tree.setModel(model);
        } finally {
            loading = false;
        }
    }

    /**
     * Applies a batch of changes committed to the shown project's store to the structure tree,
     * the hierarchy tree and the alias tree table (the view manager, the store's listener, hands
     * them on).
     *
     * @param changes the changes, in the order they were made
     */
    public void modelChanged(ModelChangeEvent[] changes) {
        structureModel.update(changes);
        if (hierarchyModel != null) {
            hierarchyModel.update(changes);
        }
        if (aliasModel != null) {
            aliasModel.update(changes);
        }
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
            if (getHierarchyView() != null) {
                getHierarchyView().getTree().repaint();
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
     * @return the model elements selected in the project tree in front, the structure or the
     *         hierarchy tree (the items a drag from the tree carries), in selection order;
     *         presentations are left out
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
     * @return the presentations selected in the project tree in front, in selection order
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
     * Builds the popup menu the resource of the given key describes.
     *
     * @param key the key of the menu's resource (e.g. "projectview.popupmenu.package")
     * @return the menu; it has no entries when the resources describe none
     */
    public PopupMenu createPopupMenu(String key) {
        return new SwingPopupMenu(menuFactory.createPopupMenu(key));
    }

    /**
     * Enables the menu's items, in submenus too, or disables them when the element the menu is
     * for may not be changed.
     *
     * @param readOnly true when the element is read-only
     * @param menu the menu
     */
    public void setReadOnly(boolean readOnly, PopupMenu menu) {
        setItemsEnabled(menu.getSubElements(), !readOnly);
    }

    /**
     * Sets the menu up for the element it is shown for: its items are disabled when the element
     * is read-only (a model element that is, or a presentation whose diagram is).
     *
     * @param element the element the menu is shown for
     * @param menu the menu
     */
    public void setUpMenu(Object element, PopupMenu menu) {
        setReadOnly(isReadOnly(element), menu);
    }

    /**
     * Tidies the menu before it is shown: separators are shown only between visible entries.
     *
     * @param menu the menu
     */
    public void updateMenu(PopupMenu menu) {
        MenuUtil.preparePopupMenu(menu);
    }

    private static boolean isReadOnly(Object element) {
        if (element instanceof UModelElement) {
            return ((UModelElement) element).isReadOnly();
        }
        if (element instanceof IUPresentation) {
            UDiagram diagram = ((IUPresentation) element).getDiagram();
            return diagram != null && diagram.isReadOnly();
        }
        return false;
    }

    private static void setItemsEnabled(MenuElement[] elements, boolean enabled) {
        for (MenuElement element : elements) {
            if (element instanceof JMenu) {
                setItemsEnabled(((JMenu) element).getPopupMenu().getSubElements(), enabled);
            } else if (element instanceof JMenuItem) {
                ((JMenuItem) element).setEnabled(enabled);
            }
        }
    }

    /**
     * @return the items shown by the selected nodes of the project tree in front (the hierarchy
     *         tree when its tab is in front, else the structure tree), in selection order
     */
    private List<Object> getSelectedTreeItems() {
        List<Object> items = new ArrayList<Object>();
        JTree tree = getActiveView() instanceof HierarchyView
                ? ((HierarchyView) getActiveView()).getTree() : structureView.getTree();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null) {
            return items;
        }
        for (TreePath path : paths) {
            Object node = path.getLastPathComponent();
            Object item = node instanceof DefaultMutableTreeNode
                    ? ((DefaultMutableTreeNode) node).getUserObject() : node;
            // A node holds its element, or its presentation where it shows no element.
            if (item instanceof PresentationHolder) {
                PresentationHolder holder = (PresentationHolder) item;
                item = holder.getElement() != null ? holder.getElement() : holder.getPresentation();
            }
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
