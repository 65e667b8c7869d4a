/*
 * Renders a diagram for preview into an in-memory image and checks that image. Both tests build a
 * project with one class and one class box at (40, 30), sized 150 by 90, inside a single
 * transaction. They install the model manager, view manager and preferences in the static
 * AppContext, run the command and read getImage(). The first test passes the diagram through
 * setElements while an ExportView is current. The second fetches the command by name from
 * CommandManager and gives it no elements, so the diagram comes from the current DiagramView.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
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

import unnamed.CommandManager;
import unnamed.DefaultViewSettings;

/**
 * The preview of a diagram is drawn into an image held by the command (no file): the image has
 * the size of the diagram's presentations at scale 1 and shows the class box drawn on it.
 */
class JudeToPngForPreviewCommandTest {

    /**
     * Clears the static AppContext fields and turns dialogs back on, so managers set by one test
     * do not leak into later tests in the same JVM.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void previewImageShowsTheDiagramsBox() throws Exception {
        // Keeps any message dialog the command raises from opening while the test runs.
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        // The command gets a current view here; the diagram itself is handed over through
        // setElements below.
        AppContext.viewManager.setCurrentView(new ExportView());
        JomtEntityStore store = project.doc;
        // The Simple* builders below create their entities in the store set here.
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // The class, diagram and box are all created between begin and commit, so they form one
        // transaction in the project's store.
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "PurchaseOrder");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        // The box's size is what the image bounds below are measured against: the preview is drawn
        // at scale 1.
        box.setLocation(new Pnt2d(40, 30));
        box.setSize(150, 90);
        store.commitTransaction();

        JudeToPngForPreviewCommand command = new JudeToPngForPreviewCommand();
        command.setElements(List.of(diagram));
        command.execute();

        BufferedImage image = command.getImage();
        assertNotNull(image);
        // The width must be at least the box's 150 but under 300, which allows a margin or the
        // box's offset (40 + 150 = 190 fits) and rules out a doubled scale; the message shows the
        // actual width.
        assertTrue(image.getWidth() >= 150 && image.getWidth() < 300, "" + image.getWidth());
        assertTrue(image.getHeight() >= 90 && image.getHeight() < 200, "" + image.getHeight());
        // The mask keeps only the alpha byte of the top-left pixel, so a transparent background
        // fails and any opaque colour passes.
        assertEquals(0xFF000000, image.getRGB(0, 0) & 0xFF000000);
        // Scans every pixel until one whose RGB is not pure white is found; the 0xFFFFFF mask
        // drops alpha, and the !drawn conditions stop both loops at the first hit.
        boolean drawn = false;
        for (int x = 0; x < image.getWidth() && !drawn; x++) {
            for (int y = 0; y < image.getHeight() && !drawn; y++) {
                drawn = (image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF;
            }
        }
        assertTrue(drawn);
    }

    @Test
    void runAsAnActionItPreviewsTheCurrentDiagram() throws Exception {
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        AppContext.preferences = new ProjectSettings();
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, new SimpleClass(store).createClass(pkg, "Invoice"));
        store.add(box);
        box.setLocation(new Pnt2d(40, 30));
        box.setSize(150, 90);
        store.commitTransaction();
        // The current view shows the diagram; the command below is given no elements, so this view
        // is where the diagram to preview must come from.
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false));

        // Looked up by its registered name, as an action would, and cast to read the image
        // afterwards.
        JudeToPngForPreviewCommand command = (JudeToPngForPreviewCommand) CommandManager
                .getCommandWithArgument("JudeToPngForPreview");
        command.execute();

        assertNotNull(command.getImage());
        // Only a lower bound: at scale 1 the image must hold at least the box's width of 150.
        assertTrue(command.getImage().getWidth() >= 150, "" + command.getImage().getWidth());
    }
}
