package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the merge dialog's choice to hide layout differences in the tree in the preferences.
 */
public class HideTreeDifferentChangeListener implements ChangeListener {

    private static final String KEY = "flexible_merge_dialog.button.hide_tree_different_presentation_attributes";

    /**
     * @param dialog the merge dialog whose check box this listens to
     */
    public HideTreeDifferentChangeListener(FlexibleMergeDialog dialog) {
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        AppContext.preferences.setBoolean(KEY, selected);
    }
}
