package JP.co.obnevio.caddies.golf.model;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The clipboard of the model: the objects last clipped from a diagram (presentations, features,
 * ...) and the data transfer clipboard the copied data is put on, which is the system clipboard,
 * or a clipboard of its own when the system's cannot be had (no display, or not permitted).
 * <p>
 * Listeners added with {@link #addPropertyChangeListener(PropertyChangeListener)} (the menus) are
 * told when the contents change ({@link #notifyChanged()}) and when the paste menu items should
 * be refreshed ({@link #refreshMenu(String, boolean, boolean)}).
 */
public class ModelClipboard implements ClipboardOwner {

    /** Property of the events {@link #notifyChanged()} fires. */
    public static final String CONTENTS_PROPERTY = "contents";

    /**
     * Property of the events {@link #refreshMenu(String, boolean, boolean)} fires; their new value
     * is a {@link MenuRefresh}.
     */
    public static final String REFRESH_MENU_PROPERTY = "refreshMenu";

    private static final Logger logger = LoggerFactory.getLogger(ModelClipboard.class);

    /** The clipboard the copied data is put on and read from. */
    protected final Clipboard clipboard;

    private final boolean systemClipboard;

    /** True while the contents of the clipboard are the ones this clipboard put there. */
    private boolean owner;

    /** The clipped objects, in the order they were added. */
    private final List clippedObjects = new ArrayList();

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    /**
     * What a paste menu refresh asks of the menus.
     *
     * @param commandName the paste command whose menu items are refreshed
     * @param changeLabel whether the items' labels are to change too
     * @param tableView whether the current view is a table view
     */
    public record MenuRefresh(String commandName, boolean changeLabel, boolean tableView) {
    }

    /**
     * Works on the system clipboard, or on a clipboard of its own when the system's cannot be had.
     */
    public ModelClipboard() {
        Clipboard system = null;
        try {
            system = Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (HeadlessException | SecurityException e) {
            logger.info("the system clipboard cannot be used, a local one is used: {}",
                    e.toString());
        }
        systemClipboard = system != null;
        clipboard = systemClipboard ? system : new Clipboard("model");
    }

    /**
     * @return true when a paste reads the system clipboard: the clipboard worked on is the
     *         system's, and its contents were put there by someone else (another program, or
     *         another window of this one) since this clipboard last put its own
     */
    public boolean isSystemClipboard() {
        return systemClipboard && !owner;
    }

    /**
     * @param requestor the object asking, or null
     * @return the current contents of the clipboard, or null when it is empty
     */
    public Transferable getContents(Object requestor) {
        return clipboard.getContents(requestor);
    }

    /**
     * Puts the contents on the clipboard and tells the listeners.
     */
    public void setContents(Transferable contents) {
        clipboard.setContents(contents, this);
        owner = true;
        notifyChanged();
    }

    /**
     * Called when someone else puts contents on the clipboard.
     */
    @Override
    public void lostOwnership(Clipboard lost, Transferable contents) {
        owner = false;
    }

    /**
     * Adds an object to the clipped objects. The caller tells the listeners with
     * {@link #notifyChanged()} when it has done its changes.
     */
    public void add(Object object) {
        clippedObjects.add(object);
    }

    /**
     * Removes every clipped object, so that a new copy replaces the last one. The caller tells
     * the listeners with {@link #notifyChanged()} when it has done its changes.
     */
    public void clear() {
        clippedObjects.clear();
    }

    /**
     * @return the clipped objects, in the order they were added
     */
    public Iterator getClippedObjects() {
        return clippedObjects.iterator();
    }

    /**
     * @return true when no object is clipped
     */
    public boolean isEmpty() {
        return clippedObjects.isEmpty();
    }

    /**
     * @return true when the clipped objects hold an entity (a model element or a presentation)
     */
    public boolean isEntity() {
        for (Object object : clippedObjects) {
            if (object instanceof StateEditable) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the listeners that the contents changed.
     */
    public void notifyChanged() {
        listeners.firePropertyChange(CONTENTS_PROPERTY, null, null);
    }

    /**
     * Tells the listeners that the property changed; nothing is fired when the values are equal.
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        listeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    /**
     * Tells the listeners (the menus) that whether the command can paste may have changed.
     *
     * @param commandName the paste command whose menu items are refreshed
     * @param changeLabelFlag whether the items' labels are to change too
     * @param isTableView whether the current view is a table view
     */
    public void refreshMenu(String commandName, boolean changeLabelFlag, boolean isTableView) {
        listeners.firePropertyChange(new PropertyChangeEvent(this, REFRESH_MENU_PROPERTY, null,
                new MenuRefresh(commandName, changeLabelFlag, isTableView)));
    }
}
