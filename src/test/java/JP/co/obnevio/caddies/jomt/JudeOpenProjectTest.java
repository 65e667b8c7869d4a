/*
 * Checks that a saved project named on the command line opens in the editor frame that
 * FrameSetupTask builds. Each test sets the AppContext globals the program sets before its frame,
 * builds the frame on the event thread and suppresses message dialogs. It then saves a project
 * from its own JomtEntityStore into the temporary folder, calls openProjectFromArgs, and waits for
 * the event thread before checking. The first test reads the hierarchy tab's TreeModel through
 * childNamed and elementOf, then changes the opened store in transactions. The second dispatches a
 * right-click to the diagram canvas. tearDown nulls the globals set here so none of them carries
 * into the next test.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.IllegalComponentStateException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;

import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.HierarchyView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.CommandAction;

/**
 * A project file named on the command line is opened in the editor window the program sets up:
 * the diagram named after "-show" is opened, and the hierarchy tab shows the project as a tree of
 * its own, which follows the model's changes and keeps its expanded nodes expanded.
 */
class JudeOpenProjectTest {

    /**
     * JUnit makes a new folder for each test, and both tests save their project file in it.
     */
    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        // This goes through a new ModelManager rather than AppContext.modelManager, because a test
        // that failed early may have left that field null.
        new ModelManager().setProject(null);
        AppContext.widgetFactory = null;
        AppContext.licenseManager = null;
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.umlProfileManager = null;
        // Dialogs are turned back on only after the globals are cleared.
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void projectOpensWithShownDiagramAndHierarchyTree() throws Exception {
        // As the program sets them before the frame.
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        Jude application = new Jude();
        // invokeAndWait returns only once the frame has been set up on the event thread, so the
        // frame exists before the project file is opened.
        SwingUtilities.invokeAndWait(new FrameSetupTask(application, new String[0]));
        // Suppressed after the frame exists, so dialogs raised by opening the file or by the model
        // changes cannot block the test.
        MessageDialogs.setSuppressed(true);

        // A project file with two packages, a class and a diagram.
        Project saved = new Project();
        JomtEntityStore savedStore = saved.doc;
        UModel savedRoot = (UModel) savedStore.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        // Two sibling packages named "b" and "c", so that renaming "b" to "z" later moves it past
        // "c".
        UPackage shop = newPackage(savedStore, savedRoot, "b");
        newPackage(savedStore, savedRoot, "c");
        UClass order = new UClassImp();
        savedStore.add(order);
        order.setNameString("Order");
        // The value addOwnedElement returns is added to the store as well as the class, as
        // newPackage does for packages.
        savedStore.add(shop.addOwnedElement(order));
        UDiagram diagram = new SimpleDiagram(savedStore).createDiagram(shop);
        diagram.setDiagramType("Class Diagram");
        diagram.setNameString("orders");
        String file = dir.resolve("shop" + Project.FILE_EXTENTION_ASTA).toString();
        savedStore.save(file);

        // The arguments are the file path first, then "-show" followed by the name of the diagram
        // to open.
        application.openProjectFromArgs(new String[] {file, "-show", "orders"});
        // An empty task run with invokeAndWait returns only after the work queued on the event
        // thread before it, including anything the opening queued, has run.
        SwingUtilities.invokeAndWait(() -> { });

        // The diagram named after -show is open.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        assertNotNull(view);
        assertEquals("orders", view.getDiagram().getNameString());

        // The hierarchy tab shows the project in a tree of its own.
        EditorView editor = AppContext.viewManager.getMainFrame();
        editor.selectTab(editor.getHierarchyTab());
        Object active = editor.getActiveView();
        assertInstanceOf(HierarchyView.class, active);
        JTree tree = ((HierarchyView) active).getTree();
        TreeModel model = tree.getModel();
        // The hierarchy tab needs a model of its own, not the one shared with the structure view.
        assertNotSame(editor.getStructureView().getTree().getModel(), model);
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // The root node's user object is a PresentationHolder whose element must be the opened
        // store's project model.
        assertEquals(store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL), elementOf(root));
        DefaultMutableTreeNode pkgNode = childNamed(model, root, "b");
        assertNotNull(pkgNode);
        assertNotNull(childNamed(model, pkgNode, "Order"));
        assertNotNull(childNamed(model, pkgNode, "orders"));

        // It follows the changes: a class added appears; a package renamed past its sibling is
        // moved and stays expanded.
        UPackage pkg = (UPackage) elementOf(pkgNode);
        TreePath pkgPath = new TreePath(pkgNode.getPath());
        // Expanded before the model changes so that the last assertion can check that the
        // expansion survives a move.
        tree.expandPath(pkgPath);
        store.beginTransaction();
        UClass added = new UClassImp();
        store.add(added);
        added.setNameString("Invoice");
        store.add(pkg.addOwnedElement(added));
        // The tree is checked right after the commit, so the new node has to be in place once
        // commitTransaction returns.
        store.commitTransaction();
        assertNotNull(childNamed(model, pkgNode, "Invoice"));

        store.beginTransaction();
        pkg.setNameString("z");
        store.commitTransaction();
        // "z" now sorts after "c", so the node is expected in the last place. For example, with
        // children [b, c] before the rename and [c, z] after, the index is 1, which is
        // getChildCount() - 1.
        assertEquals(root.getChildCount() - 1, root.getIndex(pkgNode));
        // pkgPath was built from the node before the move and must still report it as expanded.
        assertTrue(tree.isExpanded(pkgPath));
    }

    /**
     * After File > New, a project file named on the command line opens with its own profiles: a
     * right-click on its class, whose stereotype has an icon in the file's profile, gets the menu
     * of a class shown as an icon.
     */
    @Test
    void openedProjectsClassMenuFollowsTheFilesProfile() throws Exception {
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        Jude application = new Jude();
        SwingUtilities.invokeAndWait(new FrameSetupTask(application, new String[0]));
        MessageDialogs.setSuppressed(true);
        JomtEntityStore saved = new Project().doc;
        UModel root = (UModel) saved.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        saved.beginTransaction();
        // The default profile has to exist in the saved store before a stereotype definition can
        // be added to it.
        UMLProfileManager.instance().ensureDefaultUMLProfile(saved);
        UMLProfileManager.instance().getProfile(UMLProfileManager.DEFAULT_PROFILE_NAME)
                .addStereotypeDefinition(new StereotypeDefinition("robotIcon", "robot"));
        // The class gets the stereotype "robot", for which the definition above was added to the
        // default profile.
        UClass robot = new SimpleClass(saved).createClass(root, "Robot");
        new SimpleModelElement(saved, robot).addStereotype("robot");
        SimpleDiagram diagram = new SimpleDiagram(saved);
        diagram.createDiagram(root).setNameString("robots");
        diagram.setDiagramType("Class Diagram");
        ClassifierPresentation box = new ClassifierPresentation();
        diagram.addPresentation(box, robot);
        saved.add(box);
        box.setLocation(new Pnt2d(100, 100));
        // The box spans x 100 to 220 and y 100 to 200, taking (100, 100) as its top-left corner,
        // so the click point (160, 150) used below falls inside it.
        box.setSize(120, 100);
        saved.commitTransaction();
        String file = dir.resolve("robots" + Project.FILE_EXTENTION_ASTA).toString();
        saved.save(file);
        // File > New is run as the menu runs it, on the event thread, so that the file opens over
        // a freshly created project.
        SwingUtilities.invokeAndWait(() -> new CommandAction("CreateNewPrj").actionPerformed(
                new ActionEvent(application, ActionEvent.ACTION_PERFORMED, "CreateNewPrj")));

        application.openProjectFromArgs(new String[] {file, "-show", "robots"});
        SwingUtilities.invokeAndWait(() -> { });
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Press, release and click are sent in that order, as a real right-click produces them.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                MouseEvent.MOUSE_CLICKED}) {
            // Only the press carries BUTTON3_DOWN_MASK. Press and release are flagged as popup
            // triggers (id != MOUSE_CLICKED), and the click count is 1. The model point (160, 150)
            // is converted to canvas coordinates with toViewX and toViewY.
            MouseEvent event = new MouseEvent(view.getCanvas(), id, 0L,
                    id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON3_DOWN_MASK : 0,
                    view.getViewSettings().toViewX(160), view.getViewSettings().toViewY(150), 1,
                    id != MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3);
            try {
                SwingUtilities.invokeAndWait(() -> view.getCanvas().dispatchEvent(event));
            } catch (InvocationTargetException e) {
                // only the showing of the menu needs a screen
                if (!(e.getCause() instanceof IllegalComponentStateException)) {
                    throw e;
                }
            }
        }
        // Clears the selection path the popup attempt left in the shared MenuSelectionManager, so
        // that no menu stays selected.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        // Popup menus are kept by resource key, so this key is present only if the class-with-icon
        // menu was built for the click.
        assertTrue(view.getPopupMenus().containsKey("diagramview.popupmenu.class_has_icon_popup"));
    }

    /**
     * The package is added to the store before it is named. The ownership link returned by
     * addOwnedElement is then added too.
     */
    private static UPackage newPackage(JomtEntityStore store, UNamespace owner, String name) {
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        pkg.setNameString(name);
        store.add(owner.addOwnedElement(pkg));
        return pkg;
    }

    /**
     * Every node is assumed to hold a PresentationHolder; any other user object fails the cast.
     */
    private static Object elementOf(Object node) {
        return ((PresentationHolder) ((DefaultMutableTreeNode) node).getUserObject()).getElement();
    }

    /**
     * Scans the children linearly through the TreeModel and returns the first whose element is a
     * UModelElement with that exact name. Other elements are skipped, and null means there is no
     * match.
     */
    private static DefaultMutableTreeNode childNamed(TreeModel model, Object parent, String name) {
        for (int i = 0; i < model.getChildCount(parent); i++) {
            Object child = model.getChild(parent, i);
            Object element = elementOf(child);
            if (element instanceof UModelElement
                    && name.equals(((UModelElement) element).getNameString())) {
                return (DefaultMutableTreeNode) child;
            }
        }
        return null;
    }
}
