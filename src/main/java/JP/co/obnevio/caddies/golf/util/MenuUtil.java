package JP.co.obnevio.caddies.golf.util;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Makes the items of the popup menus. An item's action command names the command it runs,
 * followed by "%" and the id of the element it works on when there is one.
 */
public class MenuUtil {

    private MenuUtil() {
    }

    /**
     * @param text the label
     * @param command the action command
     * @param icon the icon shown before the label, or null
     * @return the item
     */
    public static JMenuItem createMenuItem(String text, String command, Icon icon) {
        JMenuItem item = new JMenuItem(text, icon);
        item.setActionCommand(command);
        return item;
    }

    /**
     * @param text the label, shown in place of the action's name
     * @param command the action command
     * @param action the action the item runs, or null
     * @return the item
     */
    public static JMenuItem createItem(String text, String command, Action action) {
        JMenuItem item = new JMenuItem(action);
        item.setText(text);
        item.setActionCommand(command);
        return item;
    }

    /**
     * @param text the label
     * @param command the action command
     * @param icon the icon shown before the label, or null
     * @return the item, not selected
     */
    public static JMenuItem createCheckBoxMenuItem(String text, String command, Icon icon) {
        JMenuItem item = new JCheckBoxMenuItem(text, icon);
        item.setActionCommand(command);
        return item;
    }
}
