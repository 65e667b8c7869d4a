package JP.co.obnevio.caddies.jomt;

/**
 * Runs the rest of the start on the event thread once the frame is set up (see
 * {@link Jude#runMain(String[])}).
 */
public class LaunchTask implements Runnable {

    private final Jude application;

    private final String[] args;

    /**
     * @param application the program being started
     * @param args the command line arguments
     */
    public LaunchTask(Jude application, String[] args) {
        this.application = application;
        this.args = args;
    }

    @Override
    public void run() {
        application.runMain(args);
    }
}
