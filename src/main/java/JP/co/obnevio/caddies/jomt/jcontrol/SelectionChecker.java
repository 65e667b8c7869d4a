package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Checks a selection made in the property view before its items are deleted.
 */
public class SelectionChecker {

    /**
     * Asks the user whether the selected items are to be deleted.
     *
     * @param items the selected items; the iterator is read to its end
     * @return true when at least one item is selected and the user agrees
     */
    public boolean confirmDeletion(Iterator items) {
        int count = 0;
        while (items != null && items.hasNext()) {
            items.next();
            count++;
        }
        if (count == 0) {
            return false;
        }
        return MessageDialogs.showConfirm("app", "delete_selected_items_confirm.message", count)
                == JOptionPane.YES_OPTION;
    }
}
