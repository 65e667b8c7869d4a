/*
 * Drives the project-file menu commands the way a menu item does: it builds a "Name%argument"
 * string and fires a CommandAction with it. Each test puts a Project into a ModelManager and
 * publishes it through AppContext's static fields, and tearDown clears them again. The tests check
 * three things: a saved and reopened project comes back as a new, unmodified project, while a
 * non-project file leaves the open one current; a file stamped with an older model version opens
 * with its usage's stereotypes changed; opening a project empties the editor's diagram tabs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * Saving a project under a new name and opening it again, as the menu items run them; a file
 * that is no project leaves the current project open, and an opened project takes the place of
 * the former one's diagram tabs.
 */
class OpenPrjSeqCommandTest {

    /**
     * JUnit makes a fresh directory for each test and removes it afterwards, so the files saved
     * and opened here never meet another test's files.
     */
    @TempDir
    Path dir;

    /** As the program sets it at start. */
    @BeforeEach
    void setUp() {
        // The first test calls ensureDefaultUMLProfile through this field, so it has to be set
        // before any test body runs.
        AppContext.umlProfileManager = UMLProfileManager.instance();
    }

    @AfterEach
    void tearDown() {
        // The AppContext fields are static and shared across the whole test run; clearing them,
        // the current project and the dialog flag keeps one test's project, views and dialogs from
        // reaching the next.
        AppContext.umlProfileManager = null;
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void savedAsProjectOpensAgainUnmodifiedAndANonProjectFileIsRefused() throws Exception {
        // Keeps message dialogs from being shown while the commands run, such as when the text
        // file below is refused.
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        store.beginTransaction();
        new SimpleClass(store).createClass(root, "Order");
        new SimpleClass(store).createClass(root, "Item");
        AppContext.umlProfileManager.ensureDefaultUMLProfile(store);
        new SimpleAttribute(store).createEnumerationLiteral(
                PresentationInitializer.createEnumeration(store, root, "Status"), "OPEN");
        store.commitTransaction();
        String file = dir.resolve("shop.jomtx").toString();

        // The command string is the command name, a percent sign and its argument; save-as records
        // the new path as the store's file name.
        run("SaveAsPrjSeq%" + file);
        assertEquals(file, store.getFileName());

        // Opening reads the file into a new Project that becomes the manager's current one in
        // place of the saved one.
        run("OpenPrjSeq%" + file);
        Project opened = manager.getCurrentProject();
        assertNotSame(project, opened);
        assertFalse(opened.doc.isModified());
        // The enumeration passes the UClass filter as well, and the expected list holds the names
        // in the order they were created.
        assertEquals(List.of("Order", "Item", "Status"), opened.doc.getAllEntities().stream()
                .filter(UClass.class::isInstance).map(e -> ((UClass) e).getNameString())
                .collect(Collectors.toList()));

        // A readable file that holds no project, used to show that the open is refused.
        Path text = Files.writeString(dir.resolve("notes.txt"), "not a project");
        run("OpenPrjSeq%" + text);
        // The refused open leaves the project from the previous open current and does not remove
        // the project file beside it.
        assertSame(opened, manager.getCurrentProject());
        assertTrue(Files.exists(dir.resolve("shop.jomtx")));
    }

    @Test
    void aFileOfAnOlderModelVersionOpensCorrected() throws Exception {
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(root, "Order");
        UClass item = new SimpleClass(store).createClass(root, "Item");
        new SimpleUsage(store).createUsage(order, item);
        store.commitTransaction();
        String current = dir.resolve("current.jomtx").toString();
        String older = dir.resolve("older.jomtx").toString();
        // The model is written twice: once as it is, and once after its manage info is replaced
        // with one built from 22, which stands for the older model version.
        store.save(current);
        store.setModelManageInfo(new ModelManageInfo(22));
        store.save(older);

        // The current-version file keeps its usage with the single stereotype "use".
        run("OpenPrjSeq%" + current);
        assertEquals(List.of("use"), stereotypesOfTheUsage(manager));
        // Opening the older file and saving it over itself three times shows that each open yields
        // exactly "realize" and "use", with no stereotype added twice.
        for (int i = 0; i < 3; i++) {
            run("OpenPrjSeq%" + older);
            assertEquals(List.of("realize", "use"), stereotypesOfTheUsage(manager));
            run("SavePrjSeq");
        }
        // Three saves over the older file leave four entries in the sorted version history.
        assertEquals(4, manager.getCurrentProject().doc.getModelManageInfo()
                .getSortedVersionHistory().size());
    }

    /**
     * Takes the first UUsage among the store's entities (get() throws if there is none) and
     * returns its stereotype names in the order the usage holds them.
     */
    private static List<String> stereotypesOfTheUsage(ModelManager manager) {
        UUsage usage = (UUsage) manager.getCurrentProject().doc.getAllEntities().stream()
                .filter(UUsage.class::isInstance).findFirst().get();
        return usage.getStereotypes().stream().map(UStereotype::getNameString)
                .collect(Collectors.toList());
    }

    /**
     * Fires the command as a menu item would: an ACTION_PERFORMED event whose source is a
     * throwaway panel and whose action command is the same string.
     */
    private static void run(String command) {
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }

    @Test
    void openingAProjectClosesTheTabsOfTheFormerOne() throws Exception {
        MessageDialogs.setSuppressed(true);
        // The editor view built below needs preferences to be set, as at program start.
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        ViewManager viewManager =
                new ViewManager();
        // Kept in a variable so the test can read its right component, the tab pane, after the
        // command has run.
        JSplitPane dividerPane = new JSplitPane();
        // Builds the editor window's view from bare Swing parts without showing a window; the
        // nulls fill parts that opening a project does not use here.
        viewManager.setMainFrame(new EditorView(dividerPane,
                new JTabbedPane(), null,
                new StructureTreeView(
                        new SwingJomtTreeUIViewPeer(
                                new JTree())),
                null, null, null, null));
        AppContext.viewManager = viewManager;
        Controller controller = new Controller();
        controller.setProject(project);
        // The controller observes the manager, so the project switch made by the open command
        // reaches it.
        manager.addObserver(controller);
        JomtEntityStore store = project.doc;
        store.beginTransaction();
        UDiagram diagram =
                new SimpleDiagram(store).createDiagram(
                        (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL));
        store.commitTransaction();
        String file = dir.resolve("other.jomtx").toString();
        // An empty new project saved to disk, to be opened in place of the one holding the
        // diagram.
        new Project().doc.save(file);
        // The diagram is open in a tab of the editor window, as opening it puts it there.
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram,
                        new DefaultViewSettings()), null, false);
        viewManager.getMainFrame().addView(view, "Class Diagram0", new JPanel());
        viewManager.open(view);

        // Opening the other project must close the diagram view that belongs to the former one.
        run("OpenPrjSeq%" + file);

        assertTrue(viewManager.getDiagramViews().isEmpty());
        // The right component is expected to be the tab pane, and it must be left with no tabs.
        assertEquals(0, ((JTabbedPane) dividerPane.getRightComponent()).getTabCount());
    }
}
