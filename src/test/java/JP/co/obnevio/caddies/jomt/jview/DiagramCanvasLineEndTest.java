/*
 * Renders a class diagram with a composition into an image and checks, pixel by pixel, where the
 * diamond falls. The test builds a project and a ModelManager, then creates two classes and an
 * association in a package inside one transaction. It shows them as boxes joined by an association
 * line and paints the diagram through a DiagramView onto a white 320 by 120 image. AppContext's
 * model manager and preferences are globals set by the test and cleared in tearDown.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.GraphicsAdapter;

/**
 * A composition's filled diamond is drawn at the end of the whole (the end that is the
 * composite), not at the part's.
 */
class DiagramCanvasLineEndTest {

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.preferences = null;
    }

    @Test
    void theDiamondStandsAtTheCompositeEnd() throws Exception {
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // SimpleUmlUtil is given the project's store before any Simple* helper creates elements.
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // All model and presentation creation happens in one transaction, committed before
        // anything is drawn.
        store.beginTransaction();
        UClass whole = new SimpleClass(store).createClass(pkg, "Order");
        UClass part = new SimpleClass(store).createClass(pkg, "Line");
        // The classifiers are passed as part, then whole, and the test marks connection 1
        // composite, taking that end to be whole's.
        UAssociation association = new SimpleAssociation(store).createAssociation(pkg,
                new UClassifier[] {part, whole});
        ((UAssociationEnd) association.getConnections().get(1))
                .setAggregation(UAggregationKind.COMPOSITE);
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        // part's box spans x 20 to 80 and whole's box spans 220 to 280, both from y 40 to 80, so
        // the line between them runs at y 60.
        ClassifierPresentation left = box(store, simpleDiagram, part, 20);
        ClassifierPresentation right = box(store, simpleDiagram, whole, 220);
        AssociationPresentation line = new AssociationPresentation();
        // Each presentation is registered on the diagram for its model and then added to the
        // store.
        simpleDiagram.addPresentation(line, association);
        store.add(line);
        // The line runs from part's box to whole's box, so the end marked composite is the target
        // end.
        line.setSourcePresentation(left);
        line.setTargetPresentation(right);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new unnamed.DefaultViewSettings()), null, false);
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 320, 120);
        view.getCanvas().paint(new GraphicsAdapter(g),
                DiagramCanvas.createTransform(0, 0, 320, 120, 1.0), null);
        g.dispose();

        // The line runs at y 60 from x 80 to x 220; a diamond is 24 long and 12 wide.
        assertEquals(0x000000, image.getRGB(208, 63) & 0xFFFFFF);
        // A diamond at x 220 reaches back to x 196 and spans 6 on each side of y 60, so 208, 63
        // lies inside it and must be black. The point 92, 63, the same distance from the part's
        // end at 80, must stay white.
        assertEquals(0xFFFFFF, image.getRGB(92, 63) & 0xFFFFFF);
    }

    /**
     * Creates a 60 by 40 classifier box at the given x and y 40, registered on the diagram for its
     * model and added to the store.
     */
    private static ClassifierPresentation box(JomtEntityStore store, SimpleDiagram diagram,
            UClass model, double x) throws Exception {
        ClassifierPresentation box = new ClassifierPresentation();
        diagram.addPresentation(box, model);
        store.add(box);
        // The location and size are set after the box is in the store, while the caller's
        // transaction is still open.
        box.setLocation(new Pnt2d(x, 40));
        box.setSize(60, 40);
        return box;
    }
}
