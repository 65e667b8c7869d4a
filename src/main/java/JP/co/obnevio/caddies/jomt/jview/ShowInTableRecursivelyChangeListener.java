package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the merge dialog's choice to list owned elements in the table in the preferences.
 */
public class ShowInTableRecursivelyChangeListener implements ChangeListener {

    private static final String KEY = "flexible_merge_dialog.button.show_in_table_recursively";

    /**
     * @param dialog the merge dialog whose check box this listens to
     */
    public ShowInTableRecursivelyChangeListener(FlexibleMergeDialog dialog) {
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        AppContext.preferences.setBoolean(KEY, selected);
    }
}
