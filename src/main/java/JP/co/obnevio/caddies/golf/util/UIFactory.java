package JP.co.obnevio.caddies.golf.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import unnamed.CommandAction;
import unnamed.ModeDropDownButton;

/**
 * Builds tool bars and popup menus from resources: a tool bar's or menu's resource lists the
 * names of its actions, separated by blanks, with "-" for a separator (e.g. "select class - note").
 */
public class UIFactory {

    /** The separator entry of a tool bar's resource. */
    private static final String SEPARATOR = "-";

    /** The key of the resource that lists the popup menu items that show a check mark. */
    private static final String CHECK_ITEMS = "popupmenu.check_items";

    private final Properties resources;

    /** The actions by name. */
    private final Map<String, Action> actions = new HashMap<>();

    /**
     * @param resources the resources the tool bars are described in
     */
    public UIFactory(Properties resources) {
        this.resources = resources;
    }

    /**
     * @param actions the actions the tool bars' buttons run, by name
     */
    public void setActions(Map<String, Action> actions) {
        this.actions.clear();
        this.actions.putAll(actions);
    }

    /**
     * Builds the tool bar the resource of the given key describes; it is named after the key.
     * Each name is a toggle button that runs its action, with the name as its action command and
     * its label from the resource of the name followed by ".label" (else the part of the name
     * after "%"); names joined by commas ("LineMode,CurveMode") are one drop-down button over
     * those actions, in a tool bar of its own. A name without an action runs the command it
     * names (see {@link CommandAction}). A key without a resource gives an empty tool bar.
     *
     * @param key the key of the tool bar's resource
     * @return the tool bar
     */
    public JToolBar createToolBar(String key) {
        JToolBar toolBar = new JToolBar();
        toolBar.setName(key);
        String value = resources.getProperty(key, "").trim();
        if (value.isEmpty()) {
            return toolBar;
        }
        for (String name : value.split("\\s+")) {
            if (SEPARATOR.equals(name)) {
                toolBar.addSeparator();
            } else if (name.contains(",")) {
                List<Action> group = new ArrayList<>();
                for (String part : name.split(",")) {
                    group.add(getAction(part));
                }
                JToolBar groupBar = new JToolBar();
                groupBar.setFloatable(false);
                groupBar.add(new ModeDropDownButton(group));
                toolBar.add(groupBar);
            } else {
                JToggleButton button = new JToggleButton(getAction(name));
                button.setName(name);
                button.setActionCommand(name);
                button.setText(resources.getProperty(name + ".label",
                        name.substring(name.indexOf('%') + 1)));
                toolBar.add(button);
            }
        }
        return toolBar;
    }

    /**
     * @return the action of the name, or one that runs the command the name names
     */
    private Action getAction(String name) {
        Action action = actions.get(name);
        return action != null ? action : new CommandAction(name);
    }

    /**
     * @param key the key of a tool bar's or popup menu's resource
     * @return the resource: the names it lists, or null when there is none
     */
    public String getDescription(String key) {
        return resources.getProperty(key);
    }

    /**
     * Builds the popup menu the resource of the given key describes, as tool bars are built. An
     * item runs its action and has the action's name as its name and action command. A name that
     * has a resource of its own is a submenu built from that resource; its label is the resource
     * of the name followed by ".label" (the name when there is none) and its action command the
     * name. Any other name without an action is an item that runs the command the name names
     * (see {@link CommandAction}). An item is a check-mark item, which shows its selected state,
     * when the resource "popupmenu.check_items" lists its name, or its name up to and including
     * the "%" (e.g. "SetLineType%" for "SetLineType%dash1").
     *
     * @param key the key of the popup menu's resource
     * @return the menu
     */
    public JPopupMenu createPopupMenu(String key) {
        JPopupMenu menu = new JPopupMenu();
        menu.setName(key);
        fillMenu(key, menu);
        return menu;
    }

    private void fillMenu(String key, JPopupMenu menu) {
        String value = resources.getProperty(key, "").trim();
        if (value.isEmpty()) {
            return;
        }
        for (String name : value.split("\\s+")) {
            if (SEPARATOR.equals(name)) {
                menu.addSeparator();
                continue;
            }
            Action action = actions.get(name);
            if (action != null) {
                JMenuItem item = createMenuItem(name, action);
                item.setName(name);
                item.setActionCommand(name);
                menu.add(item);
            } else if (resources.getProperty(name) != null) {
                JMenu subMenu = new JMenu(resources.getProperty(name + ".label", name));
                subMenu.setName(name);
                subMenu.setActionCommand(name);
                fillMenu(name, subMenu.getPopupMenu());
                menu.add(subMenu);
            } else {
                // No action of the view and no submenu: the item runs the command its name
                // names, as the view's actions do.
                JMenuItem item = createMenuItem(name, new CommandAction(name));
                item.setName(name);
                item.setActionCommand(name);
                menu.add(item);
            }
        }
    }

    /**
     * @return an item running the action: a check-mark item when the resource of
     *         {@link #CHECK_ITEMS} lists it (see {@link #createPopupMenu(String)}), else a plain one
     */
    private JMenuItem createMenuItem(String name, Action action) {
        List<String> checkItems =
                Arrays.asList(resources.getProperty(CHECK_ITEMS, "").trim().split("\\s+"));
        int argument = name.indexOf('%');
        boolean check = checkItems.contains(name)
                || argument != -1 && checkItems.contains(name.substring(0, argument + 1));
        return check ? new JCheckBoxMenuItem(action) : new JMenuItem(action);
    }
}
