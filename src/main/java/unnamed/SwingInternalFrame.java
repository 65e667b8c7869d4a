package unnamed;

import javax.swing.JInternalFrame;

/**
 * The frame of an editor, shown by a Swing internal frame.
 */
public class SwingInternalFrame {

    /** The Swing internal frame that shows it. */
    private final JInternalFrame frame;

    public SwingInternalFrame(JInternalFrame frame) {
        this.frame = frame;
    }

    /**
     * @return the Swing internal frame that shows it
     */
    public JInternalFrame getComponent() {
        return frame;
    }
}
