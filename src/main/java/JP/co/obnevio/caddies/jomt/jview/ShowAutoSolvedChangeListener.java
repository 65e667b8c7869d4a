package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the merge dialog's choice to list differences solved automatically in the preferences.
 */
public class ShowAutoSolvedChangeListener implements ChangeListener {

    private static final String KEY = "flexible_merge_dialog.button.show_auto_solved";

    /**
     * @param dialog the merge dialog whose check box this listens to
     */
    public ShowAutoSolvedChangeListener(FlexibleMergeDialog dialog) {
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        AppContext.preferences.setBoolean(KEY, selected);
    }
}
