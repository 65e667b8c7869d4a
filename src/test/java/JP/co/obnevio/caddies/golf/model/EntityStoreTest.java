/*
 * Checks EntityStore's transactions: aborting puts back additions, removals and changes of state,
 * undo and redo step through committed transactions while listeners get an event array for each
 * step, and transactions neither nest nor commit without a begin. Named is the test entity: it
 * reports itself modified before changing its name, and saves and restores that name through the
 * StateEditable table.
 */
package JP.co.obnevio.caddies.golf.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.undo.StateEditable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EntityStoreTest {

    /** An entity with one piece of state. */
    static class Named implements StateEditable {
        String name;

        Named(String name) {
            this.name = name;
        }

        void rename(String newName) {
            // Comes before the assignment, while name still holds the old value; the abort test
            // renames twice and expects the name from before the first rename.
            EntityStore.markModified(this);
            name = newName;
        }

        @Override
        public void storeState(Hashtable<Object, Object> state) {
            state.put("name", name);
        }

        @Override
        public void restoreState(Hashtable<?, ?> state) {
            // A table without the key leaves the name as it is.
            if (state.containsKey("name")) {
                name = (String) state.get("name");
            }
        }
    }

    private final EntityStore store = new EntityStore();

    @AfterEach
    void closeTransaction() {
        // Ends whatever transaction a test left open, as the last test does; tests that already
        // committed or aborted pass through here too, so an abort with nothing open must not fail.
        store.abortTransaction();
    }

    @Test
    void abortPutsBackAdditionsRemovalsAndChanges() throws Exception {
        Named kept = new Named("a");
        Named dropped = new Named("b");
        store.beginTransaction();
        store.add(kept);
        store.add(dropped);
        store.commitTransaction();

        store.beginTransaction();
        Named added = new Named("c");
        store.add(added);
        kept.rename("renamed");
        kept.rename("renamed twice");
        store.removeEntity(dropped);
        // The addition, renames and removal made so far leave the store marked modified.
        assertTrue(store.isModified());
        store.abortTransaction();

        assertFalse(store.contains(added));
        assertTrue(store.contains(dropped));
        assertEquals("a", kept.name);
    }

    @Test
    void undoThenRedoAndObserversSeeEachStep() throws Exception {
        Named entity = new Named("before");
        List<ModelChangeEvent[]> seen = new ArrayList<>();
        store.addEntityListener((source, events) -> seen.add((ModelChangeEvent[]) events));

        store.beginTransaction();
        store.add(entity);
        store.commitTransaction();
        store.beginTransaction();
        entity.rename("after");
        store.commitTransaction();

        store.undo();
        assertEquals("before", entity.name);
        store.undo();
        assertFalse(store.contains(entity));
        store.redo();
        store.redo();
        assertTrue(store.contains(entity));
        assertEquals("after", entity.name);

        // Two commits, two undos and two redos give six notifications: the add, the rename, the
        // undone rename, then the undone add, reported as a removal of the entity.
        assertEquals(6, seen.size());
        assertEquals(ModelChangeEvent.ADDED, seen.get(0)[0].getType());
        assertEquals(ModelChangeEvent.MODIFIED, seen.get(1)[0].getType());
        assertEquals(ModelChangeEvent.REMOVED, seen.get(3)[0].getType());
        assertEquals(entity, seen.get(3)[0].getEntity());
    }

    @Test
    void transactionsDoNotNestAndACommitNeedsABegin() throws Exception {
        assertThrows(BadTransactionException.class, store::commitTransaction);
        store.beginTransaction();
        // The second begin is on a fresh store, yet it fails while this one's transaction is open,
        // so the check spans store instances.
        assertThrows(BadTransactionException.class, new EntityStore()::beginTransaction);
    }
}
