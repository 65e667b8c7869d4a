package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

import unnamed.CommandEvent;
import unnamed.DiagramComponent;
import unnamed.ProjectViewState;
import unnamed.ViewUpdater;

/**
 * Base of the editor's modes. A mode receives the mouse, wheel and key events of the component it
 * works on and turns them into commands. The handlers here do nothing; each mode overrides the ones it
 * needs.
 */
public class JomtMode implements MouseListener, MouseMotionListener, MouseWheelListener,
        KeyListener {

    /** The diagram component the mode works on. */
    protected DiagramComponent diagramComponent;

    /** Draws and erases the mode's feedback shapes on the diagram component. */
    protected ViewUpdater viewUpdater;

    /** Builds the menus and the double-click commands of the mode's view. */
    protected final PopupMenuFactory popupMenuFactory = new PopupMenuFactory();

    /**
     * Hands a command event to the program's dispatcher, which runs its command before this
     * returns, so the caller can read the command's result right after.
     */
    protected void fireCommand(CommandEvent event) {
        ProjectViewState.getInstance().dispatch(event);
    }

    /**
     * Stops the mode working on its view: it drops the diagram component and the drawer of its
     * shapes.
     */
    public void detachView() {
        diagramComponent = null;
        viewUpdater = null;
    }

    /**
     * Scrolls the view so that the cursor stays visible when it leaves the visible area.
     */
    protected void autoScroll(MouseEvent e) {
        if (e.getComponent() instanceof JComponent) {
            ((JComponent) e.getComponent())
                .scrollRectToVisible(new Rectangle(e.getX(), e.getY(), 1, 1));
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
