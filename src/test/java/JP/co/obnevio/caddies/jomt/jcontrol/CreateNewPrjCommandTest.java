/*
 * Covers creating a new project through the command with no reference model and an empty template
 * folder. The first test checks that the command replaces the current project. The new project's
 * store must hold a UModel root and exactly one default UML profile, stay unmodified, and keep
 * both after an undo. The second test points the temporary folder at a custom property definitions
 * file. It checks that the definition becomes a tagged value on the root model and that a project
 * font is set. Global AppContext state and the java.io.tmpdir property are set per test and
 * restored afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

/**
 * Creating a new project: it becomes the current project, its store holds a root model and the
 * default UML profile, and setting it up leaves nothing to undo and no unsaved change.
 */
class CreateNewPrjCommandTest {

    /**
     * A fresh directory for each test, used as the template folder and, in the second test, as the
     * temporary folder.
     */
    @TempDir
    Path dir;

    /**
     * Captured when the instance is built so tearDown can restore the global template folder.
     */
    private final String templateDir = AppContext.getProjectTemplateDir();

    @AfterEach
    void tearDown() {
        // Clears every global the tests set, so later tests start without a project, managers or
        // settings.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        AppContext.umlProfileManager = null;
        AppContext.setProjectTemplateDir(templateDir);
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void newProjectHasRootModelAndDefaultProfileAndNothingToUndo() {
        MessageDialogs.setSuppressed(true);
        // An existing project is made current first, so the test can check that the command
        // replaces it rather than reusing it.
        Project previous = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(previous);
        AppContext.modelManager = manager;
        // The editor window's view, built from its Swing parts without showing a window.
        ViewManager viewManager = new ViewManager();
        // Only the split pane, tabbed pane and structure tree are given; the other parts of the
        // editor are left null.
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        AppContext.preferences = new ProjectSettings();
        // As the program sets it at start.
        AppContext.umlProfileManager = UMLProfileManager.instance();
        // No reference model and no project template on disk: the new project's own model is kept.
        AppContext.setProjectTemplateDir(dir.toString());

        // The plain command, with no hook, so the store holds only what the command itself
        // creates.
        CreateNewPrjCommand command = new CreateNewPrjCommand();
        command.setReferenceModelPath(dir.resolve("missing.asta").toString());
        command.execute();

        Project project = manager.getCurrentProject();
        assertNotNull(project);
        assertNotSame(previous, project);
        JomtEntityStore store = project.doc;
        // The root is looked up under the project-model key of the store's root.
        Object root = store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        assertTrue(root instanceof UModel);
        assertTrue(store.contains(root));

        // Picks from every entity in the store the UML profiles named with the default profile
        // name; exactly one must be found.
        List<UMLProfile> profiles = store.getAllEntities().stream()
                .filter(UMLProfile.class::isInstance).map(UMLProfile.class::cast)
                .filter(p -> UMLProfileManager.DEFAULT_PROFILE_NAME.equals(p.getName()))
                .collect(Collectors.toList());
        assertEquals(1, profiles.size());
        // The profile in the store must equal the one the profile manager returns for the default
        // name.
        assertEquals(profiles.get(0),
                UMLProfileManager.instance().getProfile(UMLProfileManager.DEFAULT_PROFILE_NAME));

        // Setting up left no unsaved change, and undo has nothing to take back.
        assertFalse(store.isModified());
        // Undo right after creation must neither mark the store modified nor remove the profile or
        // the root model, so setting up the project recorded no undoable step.
        store.undo();
        assertFalse(store.isModified());
        assertTrue(store.contains(profiles.get(0)));
        assertTrue(store.contains(root));
    }

    @Test
    void newProjectTakesTheCustomPropertyDefinitionsAndAProjectFont() throws Exception {
        MessageDialogs.setSuppressed(true);
        // Unlike the first test, no project is current before the command runs.
        ModelManager manager = new ModelManager();
        AppContext.modelManager = manager;
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        AppContext.setProjectTemplateDir(dir.toString());
        // The user's custom property definitions, in the edition's temporary folder.
        String tempDir = System.getProperty("java.io.tmpdir");
        // The JVM-wide temporary folder is switched to the test directory only around the command;
        // the finally block restores it even if the command throws.
        System.setProperty("java.io.tmpdir", dir.toString());
        try {
            // The definitions file sits in a .jomt folder under the temporary folder and holds the
            // single entry priority=high.
            Path definitions = dir.resolve(".jomt").resolve("astah_customproperty_def.properties");
            java.nio.file.Files.createDirectories(definitions.getParent());
            java.nio.file.Files.writeString(definitions, "priority=high\n");

            CreateNewPrjCommand command = new CreateNewPrjCommand();
            command.setReferenceModelPath(dir.resolve("missing.asta").toString());
            command.execute();
        } finally {
            System.setProperty("java.io.tmpdir", tempDir);
        }

        Project project = manager.getCurrentProject();
        UModel root = (UModel) project.doc.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        // The key priority becomes the tagged value customproperty_def.priority on the root model,
        // with body high.
        assertEquals("high", root.getTaggedValue("customproperty_def.priority").getValue().getBody());
        assertNotNull(project.projectFont);
        // Reading the definitions and setting the font must still leave the store unmodified.
        assertFalse(project.doc.isModified());
    }
}
