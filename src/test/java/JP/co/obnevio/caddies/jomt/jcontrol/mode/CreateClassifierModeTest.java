/*
 * Builds class and deployment diagrams in the mode fixture and drives the create modes with mouse
 * releases. Where the drop lands on an existing box, a mouse move comes first. Each check reads
 * the diagram's presentations by type, in the order the diagram returns them, and looks at the
 * model's names, namespaces, containers and depths.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * A click with a classifier mode makes its classifier at the click, named with its kind and the
 * first free number in its namespace, at its default size and in front of the diagram's frame,
 * inside the package or node under the click.
 */
class CreateClassifierModeTest {

    @AfterEach
    void tearDown() {
        ModeFixture.tearDown();
    }

    @Test
    void clicksMakeNamedSizedClassesInFrontOfTheFrameAndInAPackage() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(fixture.store);
        UDiagram diagram = simpleDiagram.createDiagram(fixture.pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        simpleDiagram.addNewFrameIfNeed();
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateClassMode mode = new CreateClassMode();
        mode.attachView(view);

        // Two releases in the package give Class0 and then Class1; each name takes the first
        // number not yet used in the namespace.
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 100, 120));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 300, 120));

        List<IClassifierPresentation> boxes =
                ModeFixture.presentations(diagram, IClassifierPresentation.class);
        assertEquals(2, boxes.size());
        // Index 0 is the box from the first release, at x 100.
        IClassifierPresentation first = boxes.get(0);
        assertTrue(first.getModel() instanceof UClass);
        assertSame(fixture.pkg, ((UModelElement) first.getModel()).getNamespace());
        assertEquals("Class0", ((UModelElement) first.getModel()).getNameString());
        assertEquals("Class1", ((UModelElement) boxes.get(1).getModel()).getNameString());
        assertEquals(100, first.getLocation().x, 0.001);
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);
        IFramePresentation frame =
                ModeFixture.presentations(diagram, IFramePresentation.class).get(0);
        // The new box must have a smaller depth value than the frame.
        assertTrue(first.getDepth() < frame.getDepth());

        CreatePackageMode packageMode = new CreatePackageMode();
        packageMode.attachView(view);
        // A package is made at (400, 300) and then given a 200 by 150 size, so that the point
        // (450, 350) falls on it.
        packageMode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 400, 300));
        IPackagePresentation box =
                ModeFixture.presentations(diagram, IPackagePresentation.class).get(0);
        box.setSize(200, 150);
        // A move comes before the release at the same point, as a real pointer would.
        mode.mouseMoved(fixture.event(MouseEvent.MOUSE_MOVED, 450, 350));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 450, 350));

        IClassifierPresentation inner =
                ModeFixture.presentations(diagram, IClassifierPresentation.class).get(2);
        assertSame(box.getModel(), ((UModelElement) inner.getModel()).getNamespace());
        assertSame(box, inner.getContainer());
        // Numbering starts again at 0 in the package's own namespace, even though Class0 is
        // already taken in the outer package.
        assertEquals("Class0", ((UModelElement) inner.getModel()).getNameString());
    }

    @Test
    void anArtifactReleasedOnANodeGoesInItsBox() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(fixture.store);
        UDiagram diagram = simpleDiagram.createDiagram(fixture.pkg);
        simpleDiagram.setDiagramType("Deployment Diagram");
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateNodeMode nodeMode = new CreateNodeMode();
        nodeMode.attachView(view);
        // Node0: the first free number for a node.
        nodeMode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 100, 100));
        INodePresentation node = ModeFixture.presentations(diagram, INodePresentation.class).get(0);
        assertEquals("Node0", ((UModelElement) node.getModel()).getNameString());
        // Enlarged so that (150, 150) falls within the node's box.
        node.setSize(200, 150);

        CreateArtifactMode mode = new CreateArtifactMode();
        mode.attachView(view);
        mode.mouseMoved(fixture.event(MouseEvent.MOUSE_MOVED, 150, 150));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 150, 150));

        ILabelPresentation artifact = null;
        // Keeps the label presentation whose model is an artifact; if several match, the last one
        // wins.
        for (ILabelPresentation p : ModeFixture.presentations(diagram, ILabelPresentation.class)) {
            if (p.getModel() instanceof UArtifact) {
                artifact = p;
            }
        }
        assertEquals("Artifact0", ((UModelElement) artifact.getModel()).getNameString());
        assertTrue(artifact.getWidth() > 0 && artifact.getHeight() > 0);
        // The artifact is drawn in the node's box, but its model's namespace stays the outer
        // package, unlike the class made inside a package.
        assertSame(node, artifact.getContainer());
        assertSame(fixture.pkg, ((UModelElement) artifact.getModel()).getNamespace());
        // Its depth must be smaller than the node's depth.
        assertFalse(artifact.getDepth() >= node.getDepth());
    }
}
