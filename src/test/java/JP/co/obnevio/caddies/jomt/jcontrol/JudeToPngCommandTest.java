package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * Exporting a diagram as a PNG image (multi mode, no dialog): the file is written, the opaque image
 * covers the class boxes with their right borders, and the line of the association between them
 * shows in the gap.
 */
class JudeToPngCommandTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    /** The JPEG export writes its images as the PNG export does, in its own format. */
    @ParameterizedTest
    @ValueSource(strings = {"png", "jpg"})
    void diagramIsWrittenAsImageCoveringItsBoxesAndTheirRelation(String format) throws Exception {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(new ExportView());
        JomtEntityStore store = project.doc;
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        UDiagram diagram = new SimpleDiagram(store).createDiagram(pkg);
        ClassifierPresentation left = newClass(store, diagram, 0);
        ClassifierPresentation right = newClass(store, diagram, 300);
        AssociationPresentation association = new AssociationPresentation();
        association.setSourcePresentation(left);
        association.setTargetPresentation(right);
        store.add(association);
        diagram.addPresentation(association);
        store.commitTransaction();

        JudeToPngCommand command =
                "jpg".equals(format) ? new JudeToJpgCommand() : new JudeToPngCommand();
        command.setArgumentString("multi");
        command.setFixedDpi(72);
        command.setUseId(true);
        command.setElements(List.of(diagram));
        command.setOutputPath(dir.toString() + File.separator);
        command.execute();

        assertTrue(command.getLastFileName().endsWith("." + format));
        File file = new File(dir.toFile(), command.getLastFileName());
        assertTrue(file.isFile());
        BufferedImage image = ImageIO.read(file);
        assertTrue(image.getWidth() >= 400);
        assertTrue(image.getHeight() >= 60);
        assertEquals(0xFF000000, image.getRGB(0, 0) & 0xFF000000);
        // The boxes cover the left and right thirds of the diagram; only the line crosses the
        // middle column of the image.
        int middle = image.getWidth() / 2;
        boolean drawn = false;
        for (int y = 0; y < image.getHeight() && !drawn; y++) {
            drawn = (image.getRGB(middle, y) & 0xFFFFFF) != 0xFFFFFF;
        }
        assertTrue(drawn);
        // The right box's right border, on the area's right edge, is in the image.
        assertTrue((image.getRGB(image.getWidth() - 1, image.getHeight() / 2) & 0xFF) < 0x80);
    }

    private static ClassifierPresentation newClass(JomtEntityStore store, UDiagram diagram,
            double x) {
        ClassifierPresentation cls = new ClassifierPresentation();
        cls.setLocation(new Pnt2d(x, 30));
        cls.setSize(100, 60);
        store.add(cls);
        diagram.addPresentation(cls);
        return cls;
    }
}
