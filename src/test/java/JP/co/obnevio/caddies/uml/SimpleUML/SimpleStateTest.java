/*
 * Checks that removing a state through its wrapper cascades to the transitions into or out of it
 * and to their guards. For a composite state, the cascade also reaches every vertex nested inside
 * it. Each test gets a new store handed to SimpleUmlUtil and a state machine whose top is a
 * composite state made by the wrapper. The helper connect() gives each transition a guard, so the
 * cascade can be seen reaching it. The last test only reads and writes back the parameter map of
 * an object flow state that has no type.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SimpleStateTest {

    private EntityStore store;

    private UStateMachine machine;

    private UCompositeState top;

    @BeforeEach
    void setUp() {
        store = new EntityStore();
        SimpleUmlUtil.setEntityStore(store);
        machine = new UStateMachineImp();
        store.add(machine);
        // The composite is made with a null container and then set as the machine's top, so the
        // states in each test can be created inside it.
        top = new SimpleCompositeState(store).createCompositeState(null);
        machine.setTop(top);
    }

    /**
     * Makes a transition in the machine, with the array order giving source then target, and sets
     * the guard "ready" so the transition owns a guard for the removal checks.
     */
    private UTransition connect(UStateVertex source, UStateVertex target) {
        SimpleTransition simple = new SimpleTransition(store);
        UTransition transition = simple.createTransition(machine,
                new UStateVertex[] {source, target});
        simple.setGuard("ready");
        return transition;
    }

    @Test
    void removingAStateRemovesItsTransitions() {
        UActionState action = new SimpleActionState(store).createActionState(top);
        UFinalState end = new SimpleFinalState(store).createFinalState(top);
        UTransition transition = connect(action, end);
        UGuard guard = transition.getGuard();

        // A second wrapper built around the existing action state does the removal, not the one
        // that created it.
        new SimpleActionState(store, action).remove();

        assertFalse(top.getSubvertexes().contains(action));
        assertFalse(machine.getTransitions().contains(transition));
        assertTrue(end.getIncomings().isEmpty());
        assertFalse(store.contains(action));
        assertFalse(store.contains(transition));
        assertFalse(store.contains(guard));
        // The final state at the other end stays in the store; only its incoming list empties.
        assertTrue(store.contains(end));
    }

    @Test
    void removingACompositeStateRemovesItsVerticesAndTheirTransitions() {
        UCompositeState composite = new SimpleCompositeState(store).createCompositeState(top);
        UActionState inner = new SimpleActionState(store).createActionState(composite);
        UFinalState end = new SimpleFinalState(store).createFinalState(top);
        // The transition leaves a state nested one level down, so removing the composite has to
        // reach the transition through that inner vertex.
        UTransition transition = connect(inner, end);

        new SimpleCompositeState(store, composite).remove();

        assertFalse(top.getSubvertexes().contains(composite));
        assertFalse(store.contains(composite));
        assertFalse(store.contains(inner));
        assertFalse(store.contains(transition));
        assertTrue(machine.getTransitions().isEmpty());
        assertTrue(end.getIncomings().isEmpty());
    }

    @Test
    void anObjectFlowStateWithNoTypeWritesAndReadsItsParameters() {
        SimpleObjectFlowState simple = new SimpleObjectFlowState(store);
        simple.createObjectFlowState("order");

        // The state has a name but no type; the test expects an empty string under the key "i15",
        // and writing the same map back must not throw.
        Map parameters = simple.getParameters();
        assertEquals("", parameters.get("i15"));
        simple.setParameters(parameters);
    }
}
