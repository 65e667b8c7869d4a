/*
 * Runs AddNewProjectWSCommand against a FolderProjectService rooted in the temporary folder.
 * open() makes a new Project current in AppContext.modelManager and points SimpleUmlUtil at its
 * store, so that SimpleClass and the command both work on that project. put() names the project,
 * sets a user id, executes the command and returns it so that the test can read getError. A second
 * put under a name already taken must fail with ProjectSaveException and leave the local file
 * name, the default namespace's name and the server's team1.xmi as they were.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.jomt.server.FolderProjectService;
import JP.co.obnevio.caddies.jomt.server.ServerSession;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.ProjectSaveException;

/**
 * Putting a project with two classes on the project server (kept in a folder): the server keeps
 * its XMI; a second project under the same name is refused and keeps its own name and file.
 */
class AddNewProjectWSCommandTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.serverSession = null;
    }

    @Test
    void projectIsKeptAndTheSameNameIsRefused() throws Exception {
        AppContext.serverSession = new ServerSession();
        AppContext.serverSession.projectService = new FolderProjectService(dir.toString());
        AppContext.viewManager = new ViewManager();
        // The main frame gets only a split pane, tabs and a structure tree view; the other parts
        // are passed as null.
        AppContext.viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(),
                null, new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null,
                null, null));
        AppContext.modelManager = new ModelManager();
        JomtEntityStore store = open();
        store.beginTransaction();
        // Both classes go into the current project's default namespace, which the XMI check then
        // looks for by name.
        new SimpleClass(store).createClass(DefaultNamespaceProvider.getDefaultNamespace(), "Order");
        new SimpleClass(store).createClass(DefaultNamespaceProvider.getDefaultNamespace(), "Customer");
        store.commitTransaction();

        AddNewProjectWSCommand command = put("team1");
        assertNull(command.getError());
        // The folder service is expected to keep a project named "team1" as "team1.xmi" in its
        // folder.
        String xmi = Files.readString(dir.resolve("team1.xmi"));
        assertTrue(xmi.contains("name=\"Order\"") && xmi.contains("name=\"Customer\""), xmi);

        // open() makes a fresh project current, and this second project is what the refused put
        // works on.
        store = open();
        // Set before the put so the assertion below can show that the refusal left the file name
        // alone.
        store.setFileName("other.jomt");
        command = put("team1");
        assertTrue(command.getError() instanceof ProjectSaveException);
        assertEquals("other.jomt", store.getFileName());
        // This is the default namespace name the new project has here, and it must be unchanged
        // after the refused put.
        assertEquals("no_title", DefaultNamespaceProvider.getDefaultNamespace().getNameString());
        // The server's file must still read exactly as it did after the first put.
        assertEquals(xmi, Files.readString(dir.resolve("team1.xmi")));
    }

    private static JomtEntityStore open() {
        Project project = new Project();
        // The project is made current before SimpleUmlUtil is pointed at its store, so both refer
        // to the same project.
        AppContext.modelManager.setProject(project);
        SimpleUmlUtil.setEntityStore(project.doc);
        return project.doc;
    }

    private static AddNewProjectWSCommand put(String name) {
        AddNewProjectWSCommand command = new AddNewProjectWSCommand();
        command.setProjectName(name);
        // The user id is only set here; no check in this test depends on its value.
        command.setUserId("tester");
        command.execute();
        return command;
    }
}
