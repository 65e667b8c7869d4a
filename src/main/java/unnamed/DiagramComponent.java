package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The Swing component a view or the editor window is shown in, with the frame that owns it
 * (dialogs opened from the view are owned by that frame).
 */
public class DiagramComponent extends EditorContainer implements ViewComponent, DiagramHost {

    /** The frame the component is shown in, or null while it is in none. */
    public final Frame owner;

    private final Component component;

    public DiagramComponent(Frame owner, Component component) {
        super(owner);
        this.owner = owner;
        this.component = component;
    }

    /**
     * @return the Swing component shown
     */
    public Component getComponent() {
        return component;
    }

    /**
     * @return the shown component, the canvas the diagram is drawn on; null when it is no Swing
     *         component
     */
    @Override
    public JComponent getCanvas() {
        return component instanceof JComponent ? (JComponent) component : null;
    }

    @Override
    public Rectangle getBounds() {
        return component.getBounds();
    }

    /**
     * Shows the default pointer over the component again.
     */
    public void resetCursor() {
        component.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Shows the given pointer over the component.
     */
    public void applyCursor(CursorWrapper cursor) {
        component.setCursor(cursor.getCursor());
    }

    @Override
    public CursorWrapper getCursorState() {
        return new CursorWrapper(component.getCursor());
    }

    /**
     * Redraws the component.
     */
    public void refreshView() {
        component.repaint();
    }

    /**
     * Removes the feedback drawn over the component (drag rectangles, drop targets): the
     * component is drawn again from what it shows now.
     */
    public void clearFeedback() {
        component.repaint();
    }
}
