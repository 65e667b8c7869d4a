package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a merge dialog's window cancels the merge, as its Cancel button does.
 */
public class MergeDialogWindowAdapter extends WindowAdapter {

    /** The merge dialog, which handles its buttons' commands. */
    private final ActionListener dialog;

    /**
     * @param dialog the merge dialog whose window is watched
     */
    public MergeDialogWindowAdapter(ActionListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.actionPerformed(
                new ActionEvent(e.getWindow(), ActionEvent.ACTION_PERFORMED, "Cancel"));
    }
}
