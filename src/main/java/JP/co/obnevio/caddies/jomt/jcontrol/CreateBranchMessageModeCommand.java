package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The popup item of a message that puts the canvas in the branch-message mode
 * ({@link JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateBranchMessageMode}), as a palette button
 * puts it in its mode.
 */
public class CreateBranchMessageModeCommand extends SetModeCommand {

    public CreateBranchMessageModeCommand() {
        setArgumentString("CreateBranchMessageMode");
    }
}
