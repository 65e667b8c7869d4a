/*
 * Exports a diagram to an SVG file and reads it back. The test builds a project with one class and
 * its box in a single transaction and installs the managers in AppContext. It runs
 * JudeToSvgCommand in "multi" mode with a temporary directory as output. It then opens the file
 * whose name the command reports and checks that the file holds an svg element and the class's
 * name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Exporting a diagram as SVG (multi mode, no dialog): an SVG document is written and, with the
 * default "searchable text" setting, the class's name is in it as text.
 */
class JudeToSvgCommandTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so files from
     * earlier runs cannot satisfy the assertions.
     */
    @TempDir
    Path dir;

    /**
     * Resets the static AppContext fields and dialog suppression, so no later test sees these
     * managers.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void diagramIsWrittenAsSvgHoldingTheClassName() throws Exception {
        // Keeps any message dialog from opening during the export.
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(new ExportView());
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // The model is built in one transaction; the command runs only after it is committed.
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "PurchaseOrder");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        box.setLocation(new Pnt2d(40, 30));
        box.setSize(150, 90);
        store.commitTransaction();

        JudeToSvgCommand command = new JudeToSvgCommand();
        command.setArgumentString("multi");
        command.setUseId(true);
        command.setElements(List.of(diagram));
        // Given as the directory followed by a separator; the file is later looked up in dir by
        // the name the command reports, so the test never predicts that name.
        command.setOutputPath(dir.toString() + File.separator);
        command.execute();

        assertNotNull(command.getLastFileName());
        assertTrue(command.getLastFileName().endsWith(".svg"));
        // The reported name is resolved against the output directory, so it is taken as a name
        // relative to that directory.
        File file = new File(dir.toFile(), command.getLastFileName());
        assertTrue(file.isFile());
        // Read as UTF-8, so the name and the svg tag are matched as text.
        String svg = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        // The whole document is the failure message, so a failed check shows what was written.
        assertTrue(svg.contains("<svg"), svg);
        assertTrue(svg.contains("PurchaseOrder"), svg);
    }
}
