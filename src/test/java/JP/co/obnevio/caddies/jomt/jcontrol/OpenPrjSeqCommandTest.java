package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import unnamed.CommandAction;

/**
 * Saving a project under a new name and opening it again, as the menu items run them; a file
 * that is no project leaves the current project open.
 */
class OpenPrjSeqCommandTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void savedAsProjectOpensAgainAndANonProjectFileIsRefused() throws Exception {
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
        store.commitTransaction();
        String file = dir.resolve("shop.jomtx").toString();

        run("SaveAsPrjSeq%" + file);
        assertEquals(file, store.getFileName());

        run("OpenPrjSeq%" + file);
        Project opened = manager.getCurrentProject();
        assertNotSame(project, opened);
        assertEquals(List.of("Order", "Item"), opened.doc.getAllEntities().stream()
                .filter(UClass.class::isInstance).map(e -> ((UClass) e).getNameString())
                .collect(Collectors.toList()));

        Path text = Files.writeString(dir.resolve("notes.txt"), "not a project");
        run("OpenPrjSeq%" + text);
        assertSame(opened, manager.getCurrentProject());
        assertTrue(Files.exists(dir.resolve("shop.jomtx")));
    }

    private static void run(String command) {
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }
}
