package unnamed;

import javax.swing.JDialog;

/**
 * Lets an existing Swing dialog stand as a dialog window, e.g. as the owner of another dialog.
 */
public class DialogWindowAdapter extends DialogWindow {

    public DialogWindowAdapter(JDialog dialog) {
        super(dialog);
    }
}
