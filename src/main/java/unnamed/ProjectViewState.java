package unnamed;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's state of the project views: the licence entries registered at start, the point
 * a popup menu was last asked for, and whether the views are busy.
 */
public class ProjectViewState {

    /** True while the views are busy; the selection modes then ignore the mouse. */
    public static boolean busy = false;

    private static final ProjectViewState INSTANCE = new ProjectViewState();

    private final List<LicenseEntry> licenseEntries = new ArrayList<>();

    private Point popupPoint = null;

    private ProjectViewState() {
    }

    /**
     * @return the program's project view state
     */
    public static ProjectViewState getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a licence entry (the licence key or its information) once.
     */
    public synchronized void register(LicenseEntry entry) {
        if (!licenseEntries.contains(entry)) {
            licenseEntries.add(entry);
        }
    }

    /**
     * Keeps the point a popup menu was asked for, in the coordinates of the clicked component.
     */
    public synchronized void setPopupPoint(Point point) {
        popupPoint = point == null ? null : new Point(point);
    }

    /**
     * @return where the last popup menu was opened, or null
     */
    public synchronized Point getPopupPoint() {
        return popupPoint == null ? null : new Point(popupPoint);
    }

    /**
     * Runs the command a mode or view asked for, which is given the event; it has run when this
     * returns.
     */
    public void dispatch(CommandEvent event) {
        event.getCommand().event = event;
        executeCommand(event.getCommand());
    }

    /**
     * Runs a command; its result (executed or not) can be read from it when this returns.
     */
    public void executeCommand(AbstractCommand command) {
        command.execute();
    }
}
