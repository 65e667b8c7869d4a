package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;

public class BaseDialog extends JDialog implements KeyListener {

    /* The dialog listens to its own keys. */
    {
        addKeyListener(this);
    }

    /**
     * @param owner the frame the dialog belongs to
     * @param modal whether the dialog blocks its owner while shown
     */
    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * @param owner the dialog the dialog belongs to
     * @param modal whether the dialog blocks its owner while shown
     */
    public BaseDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Escape closes the dialog.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
