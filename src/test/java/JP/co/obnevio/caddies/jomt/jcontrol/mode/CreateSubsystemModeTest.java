/*
 * Checks that one release with CreateSubsystemMode on a class diagram yields a single subsystem
 * presentation. Its subsystem must sit in the fixture's package and be named "subsystem0", the
 * presentation's y must match the click, and its width must be positive.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * A click with the subsystem mode makes a named subsystem in the diagram's package, drawn at
 * the click.
 */
class CreateSubsystemModeTest {

    @AfterEach
    void tearDown() {
        // Runs after each test, pass or fail, so the next test starts without what ModeFixture set
        // up.
        ModeFixture.tearDown();
    }

    @Test
    void aClickMakesASubsystem() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(fixture.store);
        UDiagram diagram = simpleDiagram.createDiagram(fixture.pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateSubsystemMode mode = new CreateSubsystemMode();
        mode.attachView(view);

        // A release alone, with no press before it, is enough to create the subsystem.
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 100, 120));

        List<ISubsystemPresentation> boxes =
                ModeFixture.presentations(diagram, ISubsystemPresentation.class);
        assertEquals(1, boxes.size());
        USubsystem subsystem = (USubsystem) boxes.get(0).getModel();
        // The subsystem's namespace is the package the diagram was created in.
        assertSame(fixture.pkg, subsystem.getNamespace());
        assertEquals("subsystem0", subsystem.getNameString());
        // The release's y of 120 becomes the presentation's y, compared within 0.001 as a double.
        assertEquals(120, boxes.get(0).getLocation().y, 0.001);
        assertTrue(boxes.get(0).getWidth() > 0);
    }
}
