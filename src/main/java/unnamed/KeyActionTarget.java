package unnamed;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * The table of a table or matrix view that receives the view's key actions; commands read its
 * selection and run its key bindings.
 */
public class KeyActionTarget extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * @return the action bound to the key stroke while the table or one of its children has the
     *         focus, or null when none is
     */
    @Override
    public Action getActionForKeyStroke(KeyStroke keyStroke) {
        for (int condition : new int[] {WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT}) {
            Object key = getInputMap(condition).get(keyStroke);
            if (key != null && getActionMap().get(key) != null) {
                return getActionMap().get(key);
            }
        }
        return null;
    }
}
