package unnamed;

import javax.swing.JMenuItem;

/**
 * A menu item that runs a command: its action command is the command id.
 */
public class CommandMenuItem extends JMenuItem {

    /**
     * @return the id of the command the item runs (the item's action command)
     */
    public String getCommandId() {
        return getActionCommand();
    }
}
