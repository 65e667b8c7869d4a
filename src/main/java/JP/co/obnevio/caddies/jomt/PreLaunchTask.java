package JP.co.obnevio.caddies.jomt;

import javax.swing.UIManager;

/**
 * Runs on the event thread before anything of the user interface is built: puts in the system's
 * look and feel, which the scale and font settings of the frame setup then depend on.
 */
public class PreLaunchTask implements Runnable {

    /**
     * @throws IllegalStateException when the look and feel cannot be put in
     */
    @Override
    public void run() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            throw new IllegalStateException("the look and feel cannot be set: " + e.getMessage(), e);
        }
    }
}
