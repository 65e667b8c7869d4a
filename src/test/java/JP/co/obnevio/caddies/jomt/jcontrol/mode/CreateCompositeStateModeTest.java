/*
 * Drives the composite state creation mode and then the exit point mode with synthetic mouse
 * events on a freshly made statechart diagram. The test checks that one click yields a single 50
 * by 50 composite state, and that a release just inside that state's right side yields an exit
 * point pseudostate attached to it. ModeFixture supplies the store, package, opened view, events
 * and presentation lookup, and its static tearDown runs after the test.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

/**
 * A click with the composite state mode makes a state with room in it; an exit point then goes
 * on its right border, where the pointer is near it.
 */
class CreateCompositeStateModeTest {

    /**
     * Runs after each test, pass or fail, so whatever ModeFixture.tearDown resets cannot carry
     * over into the next test.
     */
    @AfterEach
    void tearDown() {
        ModeFixture.tearDown();
    }

    @Test
    void aNewStateTakesAnExitPointOnItsRightBorder() throws Exception {
        ModeFixture fixture = new ModeFixture();
        // The diagram is built in a transaction that is committed before the view opens, so the
        // modes' work below comes after a finished setup.
        fixture.store.beginTransaction();
        SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(fixture.store);
        UStateChartDiagram diagram = simpleDiagram.createDiagram((UModelElement) fixture.pkg);
        simpleDiagram.setDiagramType("StateChart Diagram");
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateCompositeStateMode mode = new CreateCompositeStateMode();
        mode.attachView(view);

        // The move comes before the release, as with a real pointer, so the mode has seen the
        // pointer at (100, 100) before the click completes.
        mode.mouseMoved(fixture.event(MouseEvent.MOUSE_MOVED, 100, 100));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 100, 100));

        List<ICompositeStatePresentation> states =
                ModeFixture.presentations(diagram, ICompositeStatePresentation.class);
        assertEquals(1, states.size());
        ICompositeStatePresentation state = states.get(0);
        // Both sides are 50, so the state spans 50 in each direction from its corner; the exit
        // point coordinates below rely on this.
        assertEquals(50, state.getWidth(), 0.001);
        assertEquals(50, state.getHeight(), 0.001);

        CreateExitPointMode exitMode = new CreateExitPointMode();
        exitMode.attachView(view);
        // 5 left of the state's right side, halfway down it.
        exitMode.mouseMoved(fixture.event(MouseEvent.MOUSE_MOVED, 145, 125));
        exitMode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 145, 125));

        List<IExitPointPresentation> points =
                ModeFixture.presentations(diagram, IExitPointPresentation.class);
        assertEquals(1, points.size());
        IExitPointPresentation circle = points.get(0);
        assertEquals(UPseudostateKind.EXIT_POINT, ((UPseudostate) circle.getModel()).getKind());
        // Server 0 being the very state object shows the circle is attached to the box, not only
        // drawn near it.
        assertSame(state, circle.getServer(0));
        // The check needs location.x to be 140, so that 140 + 10 = 150 falls on the state's right
        // side, which the comment above takes to be x = 150.
        assertEquals(150, circle.getLocation().x + 10, 0.001);
    }
}
