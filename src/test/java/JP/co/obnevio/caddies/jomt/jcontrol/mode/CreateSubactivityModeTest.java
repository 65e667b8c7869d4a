/*
 * Checks that one move and one release with CreateSubactivityMode on an activity diagram yields a
 * single subactivity state presentation. Its model must be a subvertex of the top state of the
 * diagram's state machine, and its name must end in "0". Its x must be the click's x, and it must
 * be at least its default width with a positive height. ModeFixture supplies the package, the
 * opened view and the event and lookup helpers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * A click with the subactivity mode on an activity diagram makes a named subactivity state in
 * the activity's top state, drawn at a size that holds its name.
 */
class CreateSubactivityModeTest {

    @AfterEach
    void tearDown() {
        // Runs after each test, pass or fail, so the next test starts without what ModeFixture set
        // up.
        ModeFixture.tearDown();
    }

    @Test
    void aClickMakesANamedSizedSubactivity() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        // The activity diagram is made with its own Simple helper from the fixture's package, cast
        // to UModelElement, and typed within the same transaction.
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(fixture.store);
        UStateChartDiagram diagram = simpleDiagram.createDiagram((UModelElement) fixture.pkg);
        simpleDiagram.setDiagramType("Activity Diagram");
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateSubactivityMode mode = new CreateSubactivityMode();
        mode.attachView(view);

        // The move and the release both happen at (100, 120). Only the release creates the state.
        mode.mouseMoved(fixture.event(MouseEvent.MOUSE_MOVED, 100, 120));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 100, 120));

        List<ISubactivityStatePresentation> states =
                ModeFixture.presentations(diagram, ISubactivityStatePresentation.class);
        assertEquals(1, states.size());
        ISubactivityStatePresentation state = states.get(0);
        USubactivityState model = (USubactivityState) state.getModel();
        // The diagram's state machine has a composite top state, and the new state must be among
        // its subvertexes.
        assertTrue(((UCompositeState) diagram.getStateMachine().getTop()).getSubvertexes()
                .contains(model));
        // Only the generated name's suffix is checked, and for the first state it is "0".
        assertTrue(model.getNameString().endsWith("0"));
        assertEquals(100, state.getLocation().x, 0.001);
        // If the assertion fails, its message shows both widths.
        assertTrue(state.getWidth() >= state.getDefaultWidth(), state.getWidth() + " < " + state.getDefaultWidth());
        assertTrue(state.getHeight() > 0);
    }
}
