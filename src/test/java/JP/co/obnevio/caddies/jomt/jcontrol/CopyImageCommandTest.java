/*
 * One test builds two class boxes on one row joined by an association line, opens a DiagramView on
 * the diagram, selects only the line and runs CopyImageCommand. It then reads the result back from
 * AppContext.pasteSupport twice: as a BufferedImage through imageFlavor, and as EMF bytes through
 * EmfTransferable.EMF_FLAVOR. Both must span at least 200 across, and the image must have a
 * non-white pixel in its top row. tearDown clears the four AppContext fields the test sets.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;
import unnamed.EmfTransferable;

/**
 * Copy Image of a horizontal line selected alone puts the picture of the line on the clipboard,
 * in its image and in its EMF data.
 * (On a screen only: the copy's EMF picture cannot be drawn headless.)
 */
class CopyImageCommandTest {

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        AppContext.pasteSupport = null;
    }

    @Test
    void imageOfAHorizontalLineHoldsTheLine() throws Exception {
        // assumeFalse reports the test as skipped, not failed, when the JVM has no display.
        assumeFalse(GraphicsEnvironment.isHeadless());
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        AppContext.pasteSupport = new PasteSupport();
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        ClassifierPresentation[] boxes = new ClassifierPresentation[2];
        UClass[] classes = new UClass[2];
        for (int i = 0; i < 2; i++) {
            classes[i] = new SimpleClass(store).createClass(pkg, "C" + i);
            boxes[i] = new ClassifierPresentation();
            simpleDiagram.addPresentation(boxes[i], classes[i]);
            store.add(boxes[i]);
            boxes[i].setLocation(new Pnt2d(10 + 300 * i, 10));
            boxes[i].setSize(100, 80);
        }
        AssociationPresentation line = new AssociationPresentation();
        simpleDiagram.addPresentation(line,
                new SimpleAssociation(store).createAssociation(new UClassifier[] {classes[0], classes[1]}));
        store.add(line);
        // The line's ends are tied to the two boxes. Both boxes share y 10 to 90, which keeps the
        // line level between them.
        line.setSourcePresentation(boxes[0]);
        line.setTargetPresentation(boxes[1]);
        store.commitTransaction();
        // The view uses default view settings and is made current, and the line is then selected
        // in it. CopyImageCommand takes no argument, so this current view and selection are all it
        // is given.
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        view.selectPresentation(line);

        new CopyImageCommand().execute();

        Transferable copied = AppContext.pasteSupport.getContents(null);
        BufferedImage image = (BufferedImage) copied.getTransferData(DataFlavor.imageFlavor);
        assertTrue(image.getWidth() >= 200);
        // Walks row 0 from the left and stops at the first pixel whose RGB, with alpha masked off
        // by & 0xFFFFFF, is not pure white.
        boolean drawn = false;
        for (int x = 0; x < image.getWidth() && !drawn; x++) {
            drawn = (image.getRGB(x, 0) & 0xFFFFFF) != 0xFFFFFF;
        }
        assertTrue(drawn);
        // the EMF header's bounds (left, top, right, bottom) hold the line drawn
        ByteBuffer emf = ByteBuffer.wrap(((InputStream) copied.getTransferData(
                EmfTransferable.EMF_FLAVOR)).readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        // After the record type and size ints at byte offsets 0 and 4, the header's bounds
        // rectangle starts at offset 8. getInt(16) minus getInt(8) is therefore right minus left,
        // read as little-endian ints.
        assertTrue(emf.getInt(16) - emf.getInt(8) >= 200);
    }
}
