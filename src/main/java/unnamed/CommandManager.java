package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the command of an action name. An action name such as "ModRelationPnts" names the command
 * class ModRelationPntsCommand of the control package; a name with its package, such as
 * "com.change_vision.judebiz.control.SetFlowTransitionLineType", the command class of that
 * package.
 */
public class CommandManager {

    private static final Logger logger = LoggerFactory.getLogger(CommandManager.class);

    /** The package the command classes of the action names are in. */
    private static final String COMMAND_PACKAGE = "JP.co.obnevio.caddies.jomt.jcontrol.";

    /**
     * @param actionCommand a command's name, optionally followed by "%" and the argument string it
     *        is given, e.g. "SetProjectProperty%new"
     * @return a new instance of the command the name names, given the argument string, or null
     *         (logged) when there is no such command
     */
    public static AbstractCommand getCommandWithArgument(String actionCommand) {
        int separator = actionCommand.indexOf('%');
        String name = separator < 0 ? actionCommand : actionCommand.substring(0, separator);
        AbstractCommand command = getCommand(name);
        if (command == null) {
            logger.warn("no command for {}", actionCommand);
        } else if (separator >= 0) {
            command.setArgumentString(actionCommand.substring(separator + 1));
        }
        return command;
    }

    /**
     * @return a new instance of the command the action name names, or null when there is no such
     *         command
     */
    public static AbstractCommand getCommand(String actionName) {
        try {
            String packageName = actionName.indexOf('.') < 0 ? COMMAND_PACKAGE : "";
            Class<?> type = Class.forName(packageName + actionName + "Command");
            if (!AbstractCommand.class.isAssignableFrom(type)) {
                return null;
            }
            return (AbstractCommand) type.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException | LinkageError e) {
            logger.error("cannot create the command of " + actionName, e);
            return null;
        }
    }
}
