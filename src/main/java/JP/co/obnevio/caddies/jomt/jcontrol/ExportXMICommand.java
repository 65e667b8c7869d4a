package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

/**
 * Base of the commands that write the project as XMI.
 */
public class ExportXMICommand extends AbstractCommand {

    /** The file the XMI is written to, or null while none is chosen. */
    protected String outputPath = null;

    /**
     * Makes the command ready for another run: the output file and the elements it was started
     * on are forgotten.
     */
    protected void cleanUp() {
        outputPath = null;
        selection = null;
    }
}
