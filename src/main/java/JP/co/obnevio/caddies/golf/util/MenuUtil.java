package JP.co.obnevio.caddies.golf.util;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import unnamed.CommandAction;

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
     * @return the item, which runs the command its action command names
     */
    public static JMenuItem createMenuItem(String text, String command, Icon icon) {
        JMenuItem item = new JMenuItem(new CommandAction(command));
        item.setText(text);
        item.setIcon(icon);
        item.setActionCommand(command);
        return item;
    }

    /**
     * @param text the label, shown in place of the action's name
     * @param command the action command
     * @param action the action the item runs, or null to run the command the action command names
     * @return the item
     */
    public static JMenuItem createItem(String text, String command, Action action) {
        JMenuItem item = new JMenuItem(action != null ? action : new CommandAction(command));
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

    /**
     * Tidies a popup menu before it is shown, after items have been hidden: a separator is shown
     * only between two groups that each have a visible entry, so the menu neither starts nor ends
     * with a separator and shows no two in a row. Submenus are tidied the same way.
     *
     * @param menu the menu
     */
    public static void preparePopupMenu(JPopupMenu menu) {
        Component pending = null;
        boolean entryBefore = false;
        for (Component component : menu.getComponents()) {
            if (component instanceof JPopupMenu.Separator) {
                component.setVisible(false);
                if (entryBefore) {
                    pending = component;
                }
                continue;
            }
            if (component instanceof JMenu) {
                preparePopupMenu(((JMenu) component).getPopupMenu());
            }
            if (!component.isVisible()) {
                continue;
            }
            if (pending != null) {
                pending.setVisible(true);
                pending = null;
            }
            entryBefore = true;
        }
    }
}
