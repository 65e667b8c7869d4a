package unnamed;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The panel of a view in the main window.
 */
public class MainPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * @return the window the panel is shown in, or null while it is not in one
     */
    public Window getMainWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }
}
