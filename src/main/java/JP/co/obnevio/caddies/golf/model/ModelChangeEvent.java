package JP.co.obnevio.caddies.golf.model;

import javax.swing.undo.StateEditable;

/**
 * One change of one entity, as a committed transaction reports it to the store's listeners.
 */
public class ModelChangeEvent {

    /** The entity was added to the store. */
    public static final int ADDED = 0;

    /** The entity's state changed. */
    public static final int MODIFIED = 1;

    /** The entity was removed from the store. */
    public static final int REMOVED = 2;

    private final StateEditable entity;

    private final int type;

    public ModelChangeEvent(StateEditable entity, int type) {
        this.entity = entity;
        this.type = type;
    }

    public StateEditable getEntity() {
        return entity;
    }

    /**
     * @return {@link #ADDED}, {@link #MODIFIED} or {@link #REMOVED}
     */
    public int getType() {
        return type;
    }
}
