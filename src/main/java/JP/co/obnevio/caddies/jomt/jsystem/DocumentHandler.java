package JP.co.obnevio.caddies.jomt.jsystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a document being read into a project's store: the reader queues here the changes that
 * can only be made once the whole document is read (e.g. links to elements defined further on),
 * and the store applies them, in the order they were queued, before the reading transaction is
 * committed.
 */
public class DocumentHandler {

    /** The changes queued and not yet applied, in the order they were queued. */
    private final List<Runnable> pendingChanges = new ArrayList<>();

    /**
     * Queues a change to be made once the whole document is read.
     */
    public void addPendingChange(Runnable change) {
        pendingChanges.add(change);
    }

    /**
     * @return whether changes are queued and not yet applied
     */
    public boolean hasPendingChanges() {
        return !pendingChanges.isEmpty();
    }

    /**
     * Makes the queued changes in the order they were queued, including those queued while
     * applying, and forgets them.
     */
    public void applyPendingChanges() {
        while (!pendingChanges.isEmpty()) {
            pendingChanges.remove(0).run();
        }
    }
}
