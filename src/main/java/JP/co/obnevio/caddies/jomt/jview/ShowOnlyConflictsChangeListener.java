package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the "show only conflicts" choice of the merge dialog in the preferences; the option to hide
 * layout differences in the tree applies only while it is on.
 */
public class ShowOnlyConflictsChangeListener implements ChangeListener {

    private static final String KEY = "flexible_merge_dialog.button.show_only_conflicts";

    private final FlexibleMergeDialog dialog;

    public ShowOnlyConflictsChangeListener(FlexibleMergeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        AppContext.preferences.setBoolean(KEY, selected);
        dialog.hideTreeDifferentCheckBox.setEnabled(selected);
    }
}
