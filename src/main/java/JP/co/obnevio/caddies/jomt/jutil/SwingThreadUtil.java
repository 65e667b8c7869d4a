package JP.co.obnevio.caddies.jomt.jutil;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs tasks on the Swing event dispatch thread.
 */
public class SwingThreadUtil {

    private SwingThreadUtil() {
    }

    /**
     * Runs the task on the event dispatch thread and waits until it has finished. Called on the
     * event dispatch thread itself, the task runs at once. Either way an exception thrown by the
     * task comes back wrapped in an InvocationTargetException.
     *
     * @param task the task to run
     * @throws InterruptedException when the waiting thread is interrupted
     * @throws InvocationTargetException when the task throws
     */
    public static void invokeAndWait(Runnable task)
            throws InterruptedException, InvocationTargetException {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                throw new InvocationTargetException(e);
            }
            return;
        }
        SwingUtilities.invokeAndWait(task);
    }

    /**
     * Queues the task on the event dispatch thread and returns at once.
     *
     * @param task the task to run
     */
    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
