/*
 * Checks that the orthogonal state's region-delete command removes exactly the region at its index
 * and that the store's undo puts it back. The fixture's store holds the state, its three regions
 * and its box. Its open diagram, with the box selected, is what the command acts on.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;


import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;

import unnamed.CommandAction;

/**
 * The item "DeleteRegion%i" of an orthogonal state's region menu deletes the state's region of
 * that index; an undo brings it back.
 */
class DeleteRegionTest {

    @AfterEach
    void tearDown() {
        ClassDiagramFixture.tearDown();
    }

    @Test
    void theItemDeletesTheRegionOfItsIndex() throws Exception {
        ClassDiagramFixture fixture = new ClassDiagramFixture("Statechart Diagram");
        // Setup is made and committed as its own transaction, apart from the deletion that the
        // later undo reverts.
        fixture.store.beginTransaction();
        UCompositeState state = new SimpleCompositeState(fixture.store).createCompositeState(null);
        state.setOrthogonal(true);
        UCompositeState[] regions = new UCompositeState[3];
        for (int i = 0; i < regions.length; i++) {
            // Passing the state as owner makes each new composite a region of it, at indices 0, 1
            // and 2 in creation order.
            regions[i] = new SimpleCompositeState(fixture.store).createCompositeState(state);
        }
        CompositeStatePresentation box = new CompositeStatePresentation();
        fixture.simpleDiagram.addPresentation(box, state);
        fixture.store.add(box);
        box.setLocation(new Pnt2d(100, 100));
        box.setSize(300, 200);
        fixture.store.commitTransaction();
        fixture.open().selectPresentation(box);

        // The %1 suffix names index 1, the middle region.
        JMenuItem item = new JMenuItem(new CommandAction("DeleteRegion%1"));
        item.doClick();

        // With index 1 gone, regions 0 and 2 remain in their order, now at indices 0 and 1.
        assertEquals(2, state.getRegions().size());
        assertSame(regions[0], state.getRegions().get(0));
        assertSame(regions[2], state.getRegions().get(1));
        fixture.store.undo();
        assertEquals(3, state.getRegions().size());
    }
}
