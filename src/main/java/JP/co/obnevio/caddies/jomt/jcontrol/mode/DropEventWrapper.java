package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;

/**
 * A drop event passed to the drop listeners before the mode handles it. It works on the same
 * drop as the event it wraps and remembers whether the drop was accepted, rejected or completed,
 * so the mode can tell whether a listener has taken the drop.
 */
public class DropEventWrapper extends DropTargetDropEvent {

    private static final long serialVersionUID = 1L;

    private boolean accepted;

    private boolean rejected;

    private boolean completed;

    /**
     * @param event the drop event to wrap
     */
    public DropEventWrapper(DropTargetDropEvent event) {
        super(event.getDropTargetContext(), event.getLocation(), event.getDropAction(),
                event.getSourceActions(), event.isLocalTransfer());
    }

    @Override
    public void acceptDrop(int dropAction) {
        accepted = true;
        super.acceptDrop(dropAction);
    }

    @Override
    public void rejectDrop() {
        rejected = true;
        super.rejectDrop();
    }

    @Override
    public void dropComplete(boolean success) {
        completed = true;
        super.dropComplete(success);
    }

    /**
     * @return true when the drop was accepted, rejected or completed through this event
     */
    public boolean isHandled() {
        return accepted || rejected || completed;
    }

    /**
     * @return true while the drop has been neither accepted nor rejected
     */
    public boolean canReject() {
        return !accepted && !rejected;
    }
}
