package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

/**
 * Creates the views of a project's diagrams after the project was created or imported.
 */
public class CreateViewSeqCommand extends AbstractCommand {

    /** Whether the command may ask the user; false when run by another command. */
    private boolean interactive = true;

    /**
     * @param interactive false when the command must not ask the user anything
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
}
