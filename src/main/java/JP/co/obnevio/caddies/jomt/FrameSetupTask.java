package JP.co.obnevio.caddies.jomt;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Collections;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.DragSelectionManager;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jcontrol.Controller;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectViewMode;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.VersionInfo;
import JP.co.obnevio.caddies.jomt.jutil.ExitHandler;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.AliasViewTree;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.HierarchyView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewContext;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.ViewModeController;
import JP.co.obnevio.caddies.jomt.jview.swing.AliasTreeUIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeTablePane;
import JP.co.obnevio.caddies.jomt.license.LicenseManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import unnamed.ProjectTree;

/**
 * Sets up, on the event thread, the managers the program keeps in {@link AppContext} and the
 * editor window: the project pane with the structure and hierarchy trees, the alias tree table
 * and the property view left of the divider, the diagram area right of it. The window is shown
 * unless the program runs headless.
 */
public class FrameSetupTask implements Runnable {

    private final Jude application;

    /**
     * @param application the program being started; its scale and font settings are applied
     * @param args the command line arguments; the frame does not depend on them
     */
    public FrameSetupTask(Jude application, String[] args) {
        this.application = application;
    }

    @Override
    public void run() {
        JomtUtilities2.setIconDefaultScale(application.getScaleFactor());
        application.fixInternalFrameTitleFont();

        AppContext.widgetFactory = SwingJomtWidgetFactory.getInstance();
        MessageDialogs.init();
        AppContext.licenseManager = new LicenseManager();
        AppContext.modelManager = new ModelManager();
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.controller = new Controller();
        AppContext.pasteSupport = new JP.co.obnevio.caddies.jomt.jmodel.PasteSupport();
        // A project opened by the model manager (a file, the sample project) is handed on to the
        // controller, which shows it in the editor window.
        AppContext.modelManager.addObserver(AppContext.controller);

        // The structure, hierarchy and alias trees are bare until a project is shown
        // (EditorView.setProject builds them); they label their nodes with the names of the
        // elements they hold. The alias tree is shown as the first column of a tree table.
        StructureViewTree structureTree = new StructureViewTree();
        structureTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        StructureViewTree hierarchyTree = new StructureViewTree();
        hierarchyTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        AliasViewTree aliasTree = new AliasViewTree();
        aliasTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        aliasTree.setShowsRootHandles(true);
        JScrollPane structureTab = new JScrollPane(structureTree);
        JScrollPane hierarchyTab = new JScrollPane(hierarchyTree);
        TreeTablePane aliasTab = new TreeTablePane(new TreeTable(aliasTree));
        JTabbedPane projectTabs = new JTabbedPane();
        projectTabs.addTab(label("ui.main_frame.structure_tab.label"), structureTab);
        projectTabs.addTab(label("ui.main_frame.hierarchy_tab.label"), hierarchyTab);
        projectTabs.addTab(label("ui.main_frame.alias_tab.label"), aliasTab);
        // The property view under the trees shows the element selected in them.
        PropertyViewContext propertyView =
                new PropertyViewContext(AppContext.widgetFactory.createPropertyModel(null));
        AppContext.viewManager.setPropertyViewContext(propertyView);
        JSplitPane projectPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, projectTabs,
                propertyView.getPropertyViewPanel());
        // The project pane keeps a narrow width, leaving the window to the diagram area.
        projectPane.setPreferredSize(new Dimension(240, 600));
        JSplitPane dividerPane =
                new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, projectPane, new JPanel());

        StructureTreeView aliasView = new StructureTreeView(new AliasTreeUIViewPeer(aliasTree));
        EditorView editorView = new EditorView(dividerPane, projectTabs, structureTab,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(structureTree)), aliasView,
                new ViewModeController(structureTree), hierarchyTab,
                new ViewModeController(hierarchyTree));
        editorView.setTabView(hierarchyTab, new HierarchyView(hierarchyTree));
        editorView.setTabView(aliasTab, aliasView);
        AppContext.viewManager.setMainFrame(editorView);
        // Both trees answer the mouse and the keys through a project view mode (open, popup
        // menus, rename in place, delete) and show the selected element in the property view.
        for (JTree tree : new JTree[] {structureTree, hierarchyTree}) {
            tree.setCellEditor(new DefaultCellEditor(new JTextField()));
            // The project's node has a handle, as the alias tree's has, to open what it holds.
            tree.setShowsRootHandles(true);
            ProjectViewMode mode = new ProjectViewMode();
            mode.setMenuFactory(editorView);
            mode.setProjectView(new ProjectTree(tree, null));
            tree.addMouseListener(mode);
            tree.addKeyListener(mode);
            tree.addMouseWheelListener(mode);
            tree.addTreeSelectionListener(event -> showInPropertyView(tree, propertyView));
            // The selected elements can be dragged onto a diagram, whose drag and drop mode
            // places them; dragging needs a screen.
            if (!GraphicsEnvironment.isHeadless()) {
                tree.setDragEnabled(true);
                tree.setTransferHandler(new TreeDragHandler(editorView));
            }
        }

        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        JFrame frame = new JFrame(label("ui.main_frame.title") + " " + VersionInfo.getVersion());
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                ExitHandler.beforeExit();
                System.exit(0);
            }
        });
        frame.setJMenuBar(MenuBarFactory.createMenuBar());
        frame.getContentPane().add(dividerPane);
        frame.setSize(1024, 768);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Shows the model element of the tree's selected node in the property view.
     */
    private static void showInPropertyView(JTree tree, PropertyViewContext propertyView) {
        Object node = tree.getLastSelectedPathComponent();
        Object shown = node instanceof DefaultMutableTreeNode
                ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        if (shown instanceof PresentationHolder
                && ((PresentationHolder) shown).getElement() instanceof UModelElement) {
            propertyView.setTarget((UModelElement) ((PresentationHolder) shown).getElement());
        }
    }

    private static String label(String key) {
        String text = AppEdition.getResources().getProperty(key);
        return text == null ? key : text;
    }

    /**
     * Starts a drag of the elements selected in a project tree: while it goes on the drag
     * selection manager knows them, and a drop inside the program reads the trees' selection.
     */
    private static final class TreeDragHandler extends TransferHandler {

        private static final long serialVersionUID = 1L;

        private final EditorView editorView;

        TreeDragHandler(EditorView editorView) {
            this.editorView = editorView;
        }

        @Override
        public int getSourceActions(JComponent component) {
            return COPY_OR_MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent component) {
            Set<Object> models = editorView.getSelectedModels();
            if (models.isEmpty()) {
                return null;
            }
            DragSelectionManager.getInstance().setDraggedElements(models);
            return new StringSelection(models.toString());
        }

        @Override
        protected void exportDone(JComponent source, Transferable data, int action) {
            DragSelectionManager.getInstance().setDraggedElements(Collections.emptySet());
        }
    }
}
