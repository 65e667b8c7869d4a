package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Builds a command's property view and shows its dialog; run on the Swing event dispatch thread.
 */
public class BuildAndShowTask implements Runnable {

    private final OpenNewPropertyViewCommand command;

    public BuildAndShowTask(OpenNewPropertyViewCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        command.buildAndShow();
    }
}
