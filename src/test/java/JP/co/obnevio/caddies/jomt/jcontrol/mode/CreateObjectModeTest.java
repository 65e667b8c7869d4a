/*
 * Checks that one release with CreateObjectBoundaryMode on an empty class diagram yields a single
 * object presentation. The instance behind that object has a first classifier with the stereotype
 * "boundary", the presentation has notation type 1, and its width and height are both positive.
 * ModeFixture supplies the store, the package, the view and the event and lookup helpers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * A click with the boundary object mode makes an object of a boundary class on the diagram,
 * drawn with its icon.
 */
class CreateObjectModeTest {

    @AfterEach
    void tearDown() {
        // Runs after each test, pass or fail, so the next test starts without what ModeFixture set
        // up.
        ModeFixture.tearDown();
    }

    @Test
    void aClickMakesABoundaryObject() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(fixture.store);
        UDiagram diagram = simpleDiagram.createDiagram(fixture.pkg);
        // The diagram type is set inside the same transaction that creates the diagram.
        simpleDiagram.setDiagramType("Class Diagram");
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateObjectBoundaryMode mode = new CreateObjectBoundaryMode();
        mode.attachView(view);

        // A release alone, with no press before it, is enough to create the object.
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 100, 120));

        List<IObjectClassPresentation> objects =
                ModeFixture.presentations(diagram, IObjectClassPresentation.class);
        assertEquals(1, objects.size());
        IObjectClassPresentation object = objects.get(0);
        // The presentation's model is an instance, and its first classifier is the class that was
        // made for it.
        UClassifier type = (UClassifier) ((UInstance) object.getModel()).getAllClassifiers().get(0);
        assertEquals("boundary", type.getStereotypeString());
        assertEquals(1, object.getNotationType());
        assertTrue(object.getWidth() > 0 && object.getHeight() > 0);
    }
}
