/*
 * Checks how ModelElementCollector.findCompositeState picks the composite state that holds a point
 * on a state chart diagram. It picks the innermost shown state around the point and skips
 * presentations passed as excluded. When no shown state contains the point, it falls back to the
 * machine's top state.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;

import java.util.List;

import org.junit.jupiter.api.Test;

class StateContainerLookupTest {

    /**
     * Shows a composite state on the diagram as a square of the given side at the given location.
     */
    private static CompositeStatePresentation show(UCompositeState state, UStateChartDiagram diagram,
            double x, double y, double size) throws Exception {
        CompositeStatePresentation presentation = new CompositeStatePresentation();
        presentation.setModel(state);
        presentation.setDiagram(diagram);
        presentation.setLocation(new Pnt2d(x, y));
        presentation.setSize(size, size);
        return presentation;
    }

    @Test
    void innermostCompositeStateAtThePointHoldsIt() throws Exception {
        UStateMachine machine = new UStateMachineImp();
        UCompositeState top = new UCompositeStateImp();
        // The top state has no presentation; it is the answer when the point lies in no shown
        // state.
        machine.setTop(top);
        UStateChartDiagram diagram = new UStateChartDiagramImp();
        diagram.setStateMachine(machine);
        UCompositeState outer = new UCompositeStateImp();
        top.addSubvertex(outer);
        UCompositeState inner = new UCompositeStateImp();
        outer.addSubvertex(inner);
        // outer covers 0 to 300 and inner 50 to 150 on each axis, so the point 80, 80 is inside
        // both.
        show(outer, diagram, 0, 0, 300);
        CompositeStatePresentation innerPresentation = show(inner, diagram, 50, 50, 100);
        Pnt2d insideBoth = new Pnt2d(80, 80);

        assertSame(inner, ModelElementCollector.findCompositeState(diagram, null, insideBoth));
        assertSame(outer, ModelElementCollector.findCompositeState(diagram,
                List.of(innerPresentation), insideBoth), "a state being moved cannot hold itself");
        // The point 400, 400 lies outside outer's 300 square, so only top is left.
        assertSame(top, ModelElementCollector.findCompositeState(diagram, null, new Pnt2d(400, 400)));
    }
}
