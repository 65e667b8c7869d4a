package unnamed;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * A modal dialog in which the user picks items and approves or cancels. Subclasses call
 * {@link #approve(List)} when the user confirms.
 */
public class ExportDialogBase extends JDialog {

    private boolean approved;

    private List selectedElements = new ArrayList();

    public ExportDialogBase(Frame owner) {
        super(owner, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Records the picked items as approved and closes the dialog.
     */
    protected void approve(List selected) {
        approved = true;
        selectedElements = new ArrayList(selected);
        dispose();
    }

    /**
     * @return true when the user confirmed the dialog
     */
    public boolean isApproved() {
        return approved;
    }

    /**
     * @return the items picked when the dialog was approved, empty otherwise
     */
    public List getSelectedElements() {
        return selectedElements;
    }
}
