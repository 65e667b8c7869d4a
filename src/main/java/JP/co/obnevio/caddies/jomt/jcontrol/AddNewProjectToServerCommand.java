package JP.co.obnevio.caddies.jomt.jcontrol;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.AbstractCommand;

/**
 * Puts the current project on the project server under a name the user gives (the argument
 * string, or typed in a dialog), as the user of this machine, and shows the server's failure.
 */
public class AddNewProjectToServerCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(AddNewProjectToServerCommand.class);

    @Override
    public void execute() {
        String name = argumentString;
        if (name == null || name.isEmpty()) {
            name = JOptionPane.showInputDialog(null,
                    MessageDialogs.getMessage("app", "input_server_project_name.message"));
        }
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        AddNewProjectWSCommand command = new AddNewProjectWSCommand();
        command.setProjectName(name.trim());
        command.setUserId(System.getProperty("user.name"));
        executeCommand(command);
        if (command.getError() != null) {
            logger.info("the project was not put on the server: {}", command.getError().toString());
            MessageDialogs.showErrorWithDetail("app", "add_project_to_server_failed.message",
                    command.getError().getMessage());
        }
    }
}
