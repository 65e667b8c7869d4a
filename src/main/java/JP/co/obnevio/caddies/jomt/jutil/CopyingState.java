package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells whether a model copy (duplicating elements inside the project) is running.
 */
public class CopyingState {

    private static final CopyingState instance = new CopyingState();

    private volatile boolean copying = false;

    private CopyingState() {
    }

    /**
     * @return the one instance
     */
    public static CopyingState getInstance() {
        return instance;
    }

    /**
     * @param copying true while a copy runs, false once it has ended
     */
    public void setCopying(boolean copying) {
        this.copying = copying;
    }
}
