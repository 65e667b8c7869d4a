/*
 * Tests the automatic save that runs on committed changes to the project's entity store, which has
 * a StoreActionListener attached. setUp switches off entity store mode, sets the auto-save
 * preferences (on, timing 2, first timing 1) and puts a view manager and this test's model manager
 * on AppContext. Each test commits one-class transactions through addClass. It then reads the
 * modified flag, and reads the saved file back with a fresh JomtEntityStore. tearDown detaches the
 * project and restores the statics.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jsystem.StoreActionListener;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;

/**
 * The automatic save, run where the program learns of each committed change: with auto-save on
 * every two changes, a saved project is saved after the second and the fourth; an untitled one
 * is saved as a copy and stays untitled.
 */
class AutoSavePrjSeqCommandTest {

    /**
     * JUnit gives each test a fresh temporary directory; the saved project and the untitled copy
     * are written under it.
     */
    @TempDir
    Path dir;

    /**
     * One manager per test instance; setUp puts it on AppContext and project() gives it the
     * project.
     */
    private final ModelManager manager = new ModelManager();

    @BeforeEach
    void setUp() {
        // As the program runs with a window: no entity store mode, preferences, a view manager.
        AppContext.setEntityStoreEnabled(false);
        AppContext.preferences = new ProjectSettings();
        AppContext.preferences.setBoolean("file.auto_save", true);
        AppContext.preferences.setInt("file.auto_save.timing", 2);
        AppContext.preferences.setInt("file.auto_save.first_timing", 1);
        AppContext.viewManager = new ViewManager();
        AppContext.modelManager = manager;
    }

    @AfterEach
    void tearDown() {
        // The project is detached from the manager before the statics are cleared.
        manager.setProject(null);
        // Entity store mode is switched back on, undoing setUp.
        AppContext.setEntityStoreEnabled(true);
        AppContext.preferences = null;
        AppContext.viewManager = null;
        AppContext.modelManager = null;
    }

    @Test
    void savedProjectIsSavedEverySecondChange() throws Exception {
        Project project = project();
        String file = dir.resolve("shop.jomtx").toString();
        // Saving first gives the project a file name, so later auto-saves write to this file and
        // not to an untitled copy.
        project.doc.save(file);

        // modified[i] holds the flag right after commit number i + 1.
        boolean[] modified = new boolean[4];
        for (int i = 0; i < 4; i++) {
            addClass(project.doc);
            modified[i] = project.doc.isModified();
        }

        // With timing 2, the flag is cleared by the save after the second and the fourth commits
        // and is still set after the first and the third.
        assertTrue(modified[0]);
        assertFalse(modified[1]);
        assertTrue(modified[2]);
        assertFalse(modified[3]);
        JomtEntityStore saved = new JomtEntityStore();
        // Four UClass entities in the file show that the class from the fourth commit was saved
        // too.
        assertTrue(saved.load(file));
        assertEquals(4, saved.getAllEntities().stream().filter(UClass.class::isInstance).count());
    }

    @Test
    void untitledProjectIsSavedAsACopyAndStaysUntitled() throws Exception {
        Project project = project();
        String name = project.doc.getFileName();
        // java.io.tmpdir is redirected to the test directory so the untitled copy lands there; the
        // finally block restores it even when addClass throws.
        String tempDir = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", dir.toString());
        try {
            addClass(project.doc);
        } finally {
            System.setProperty("java.io.tmpdir", tempDir);
        }

        // The file name is unchanged and the flag stays set, since the copy is not the project's
        // own file.
        assertEquals(name, project.doc.getFileName());
        assertTrue(project.doc.isModified());
        JomtEntityStore copy = new JomtEntityStore();
        // The copy is looked up in a .jomt folder under the redirected temp directory, with the
        // command's UNTITLED_FILE_NAME.
        assertTrue(copy.load(dir.resolve(".jomt").resolve(AutoSavePrjSeqCommand.UNTITLED_FILE_NAME).toString()));
        assertEquals(1, copy.getAllEntities().stream().filter(UClass.class::isInstance).count());
    }

    private Project project() {
        Project project = new Project();
        // The store gets a StoreActionListener, through which the program learns of committed
        // changes, before the project is handed to the manager.
        project.doc.addActionListener(new StoreActionListener());
        manager.setProject(project);
        return project;
    }

    /**
     * Adds one class named C under the project model root in its own transaction, so each call
     * makes exactly one committed change.
     */
    private static void addClass(JomtEntityStore store) throws Exception {
        store.beginTransaction();
        new SimpleClass(store).createClass(
                (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL), "C");
        store.commitTransaction();
    }
}
