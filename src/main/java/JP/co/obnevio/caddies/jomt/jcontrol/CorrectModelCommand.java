package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AbstractCommand;

/**
 * Base of the commands that correct a loaded model (older versions, reset ids). The correction
 * works on the command's project ({@link #context}) inside the command's transaction.
 */
public abstract class CorrectModelCommand extends AbstractCommand {

    /**
     * Whether the correction marks the model as changed; the argument string "false" turns it off
     * (a reference model loaded into a temporary project is not a change of the user's model).
     */
    protected boolean resetRequired = true;

    /**
     * @param argument "false" when the correction is not to mark the model as changed
     */
    @Override
    public void setArgumentString(String argument) {
        super.setArgumentString(argument);
        if (argument != null) {
            resetRequired = Boolean.parseBoolean(argument.trim());
        }
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        correctModel();
    }

    /**
     * Corrects the model of the command's project.
     */
    protected abstract void correctModel() throws IllegalModelTypeException;
}
