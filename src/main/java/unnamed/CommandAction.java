package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of a menu item or tool button: it runs the command its action command names. The
 * action command is the command's name, optionally followed by "%" and the argument string the
 * command is given, e.g. "DeleteRegion%2" (see {@link CommandManager#getCommand(String)}). The
 * action's name ({@link javax.swing.Action#NAME}) is the whole action command.
 */
public class CommandAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * @param command the action command: the command's name, optionally followed by "%" and its
     *        argument string
     */
    public CommandAction(String command) {
        super(command);
    }

    /**
     * Runs the command the action's name names, with the argument string after "%", through the
     * program's dispatcher. A name without a command is logged and nothing is run.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand = (String) getValue(NAME);
        AbstractCommand command = CommandManager.getCommandWithArgument(actionCommand);
        if (command == null) {
            return;
        }
        ProjectViewState.getInstance().dispatch(new CommandEvent(e.getSource(), e.getID(),
                actionCommand, command, e.getWhen(), e.getModifiers()));
    }
}
