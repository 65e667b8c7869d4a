package unnamed;

import java.awt.Cursor;

/**
 * A mouse pointer shape a view's component can be given.
 */
public class CursorWrapper {

    /** The Swing cursor shown. */
    private final Cursor cursor;

    /**
     * @param cursor the Swing cursor shown
     */
    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * @return the Swing cursor shown
     */
    public Cursor getCursor() {
        return cursor;
    }
}
