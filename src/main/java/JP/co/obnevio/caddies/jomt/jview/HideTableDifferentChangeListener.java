package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the merge dialog's choice about layout differences in the table in the preferences: the
 * check box shows the inverse of the stored value.
 */
public class HideTableDifferentChangeListener implements ChangeListener {

    private static final String KEY = "flexible_merge_dialog.button.show_in_table_different_presentation_attributes";

    /**
     * @param dialog the merge dialog whose check box this listens to
     */
    public HideTableDifferentChangeListener(FlexibleMergeDialog dialog) {
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        AppContext.preferences.setBoolean(KEY, !selected);
    }
}
