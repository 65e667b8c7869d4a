/*
 * Checks that transitions and states keep both sides of their links in step whichever side is
 * changed, that removing a state detaches it from its container, its transitions and the state
 * machine, and that aborting a store transaction puts both ends of a transition back.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.model.EntityStore;

class StateMachineRelationsTest {

    @Test
    void transitionAndVerticesStayInStep() {
        USimpleState first = new USimpleStateImp();
        USimpleState second = new USimpleStateImp();
        UTransition transition = new UTransitionImp();

        transition.setSource(first);
        // Set from the vertex side, the link still gives the transition its target.
        second.addIncoming(transition);
        assertEquals(List.of(transition), first.getOutgoings());
        assertSame(second, transition.getTarget());

        // Moving an end takes the transition off the former vertex.
        transition.setTarget(first);
        // addOutgoing on the second state makes it the new source, so the first state loses its
        // outgoing entry.
        second.addOutgoing(transition);
        assertTrue(second.getIncomings().isEmpty());
        assertTrue(first.getOutgoings().isEmpty());
        assertEquals(List.of(transition), first.getIncomings());
        assertEquals(List.of(transition), second.getOutgoings());
    }

    @Test
    void removingAStateDetachesItsTransitions() {
        UStateMachine machine = new UStateMachineImp();
        UCompositeState top = new UCompositeStateImp();
        machine.setTop(top);
        USimpleState removed = new USimpleStateImp();
        USimpleState kept = new USimpleStateImp();
        top.addSubvertex(removed);
        top.addSubvertex(kept);
        UTransition transition = new UTransitionImp();
        machine.addTransition(transition);
        transition.setSource(kept);
        transition.setTarget(removed);

        // Removing the state also detaches the transition that ends at it: both ends are cleared,
        // the kept state loses its outgoing entry and the machine loses the transition.
        removed.remove();

        assertEquals(List.of(kept), top.getSubvertexes());
        assertNull(removed.getContainer());
        assertNull(transition.getSource());
        assertNull(transition.getTarget());
        assertTrue(kept.getOutgoings().isEmpty());
        assertTrue(machine.getTransitions().isEmpty());
    }

    @Test
    void abortedTransactionPutsBothEndsBack() throws Exception {
        // No entity is ever added to this store, yet abort still undoes the link changes made
        // between begin and abort.
        EntityStore store = new EntityStore();
        USimpleState source = new USimpleStateImp();
        USimpleState target = new USimpleStateImp();
        UTransition transition = new UTransitionImp();
        // Set before the transaction begins, so the abort keeps this source link.
        transition.setSource(source);

        store.beginTransaction();
        try {
            transition.setTarget(target);
            source.remove();
        } finally {
            // Aborting in finally rolls back both the new target and the removal of the source,
            // even if either call throws.
            store.abortTransaction();
        }

        assertSame(source, transition.getSource());
        assertNull(transition.getTarget());
        assertEquals(List.of(transition), source.getOutgoings());
        assertTrue(target.getIncomings().isEmpty());
    }
}
