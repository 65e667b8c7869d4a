package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A tool button over several modes of one kind (the line styles, the interface shapes): a click
 * runs the current mode's command, and the menu the button opens on the popup gesture lists every
 * mode; choosing one makes it current and runs it.
 */
public class ModeDropDownButton extends JButton {

    private static final long serialVersionUID = 1L;

    /** The menu listing the modes. */
    private final JPopupMenu menu = new JPopupMenu();

    /** The items of the menu, one per mode, in the order given. */
    private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();

    /** The action of each mode, in the order given. */
    private final List<Action> actions;

    /**
     * @param actions the actions of the modes, each named by its action command; the first is
     *        current
     */
    public ModeDropDownButton(List<Action> actions) {
        this.actions = new ArrayList<Action>(actions);
        for (Action action : actions) {
            final String command = (String) action.getValue(Action.NAME);
            JMenuItem item = new JMenuItem(action);
            item.setActionCommand(command);
            item.addActionListener(e -> selectMode(command));
            menu.add(item);
            buttons.add(item);
        }
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }
        });
        if (!this.actions.isEmpty()) {
            selectMode((String) this.actions.get(0).getValue(Action.NAME));
        }
    }

    private void showMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            menu.show(this, 0, getHeight());
        }
    }

    /**
     * Makes the mode of the action command current: a click runs it from now on. A command the
     * button does not list changes nothing.
     */
    public void selectMode(String command) {
        for (Action action : actions) {
            if (!command.equals(action.getValue(Action.NAME))) {
                continue;
            }
            for (java.awt.event.ActionListener listener : getActionListeners()) {
                if (listener instanceof Action) {
                    removeActionListener(listener);
                }
            }
            addActionListener(action);
            setActionCommand(command);
            setText(command.substring(command.indexOf('%') + 1));
            return;
        }
    }

    /**
     * @return a new array of the menu's items, one per mode
     */
    public AbstractButton[] getButtons() {
        return buttons.toArray(new AbstractButton[0]);
    }
}
