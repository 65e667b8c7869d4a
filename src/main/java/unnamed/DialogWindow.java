package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JDialog;

/**
 * The window of a dialog: the Swing dialog it is shown in.
 */
public class DialogWindow {

    private final JDialog dialog;

    public DialogWindow(JDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @return the Swing dialog
     */
    public JDialog getDialog() {
        return dialog;
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setLocation(Point location) {
        dialog.setLocation(location);
    }

    /**
     * Centres the window on the component, or on the screen when it is null.
     */
    public void setLocationRelativeTo(Component component) {
        dialog.setLocationRelativeTo(component);
    }

    public void setSize(int width, int height) {
        dialog.setSize(width, height);
    }

    public void setVisible(boolean visible) {
        dialog.setVisible(visible);
    }
}
