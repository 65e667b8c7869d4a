package unnamed;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewHolder;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;

/**
 * A canvas that shows diagrams through view holders (each a diagram's view information and view
 * element) and hands its mouse, wheel and key events to one mode at a time, picked by name from
 * the modes registered with it.
 */
public class BasicCanvas extends JComponent {

    private static final long serialVersionUID = 1L;

    /** The holders of what the canvas shows, in the order they were added. */
    private final List<DiagramViewHolder> viewHolders = new ArrayList<DiagramViewHolder>();

    /** The modes the canvas can hand its events to, by name. */
    private final Map<String, EventListener> modes = new LinkedHashMap<String, EventListener>();

    /** The name of the mode the events go to, or null while none is set. */
    private String modeName;

    /** The gradation style the background is painted with (0: none). */
    private int gradationStyle;

    public void addViewHolder(DiagramViewHolder holder) {
        if (!viewHolders.contains(holder)) {
            viewHolders.add(holder);
        }
    }

    public void removeViewHolder(DiagramViewHolder holder) {
        viewHolders.remove(holder);
    }

    /**
     * @return a new array of the holders of what the canvas shows
     */
    public DiagramViewHolder[] getViewHolders() {
        return viewHolders.toArray(new DiagramViewHolder[0]);
    }

    /**
     * @return the view contexts of the editors showing the canvas' diagrams, holder by holder
     */
    public List getAllContexts() {
        List contexts = new ArrayList();
        for (DiagramViewHolder holder : viewHolders) {
            for (DiagramView editor : holder.getViewElement().getEditors()) {
                if (!contexts.contains(editor.getViewContext())) {
                    contexts.add(editor.getViewContext());
                }
            }
        }
        return contexts;
    }

    /**
     * @param state the state bits a context must have one of
     * @return the contexts of {@link #getAllContexts()} that have one of the bits
     */
    public List getContextsOfType(int state) {
        List contexts = new ArrayList();
        for (Object context : getAllContexts()) {
            if (((ViewContext) context).hasState(state)) {
                contexts.add(context);
            }
        }
        return contexts;
    }

    /**
     * Deselects every node of the editors showing the canvas' diagrams.
     */
    public void resetSelection() {
        for (DiagramViewHolder holder : viewHolders) {
            for (DiagramView editor : holder.getViewElement().getEditors()) {
                editor.clearSelection();
                for (DiagramContext node : editor.getNodeRegistry().getNodes()) {
                    node.setSelected(false);
                }
            }
        }
    }

    /**
     * Drops what the canvas drew before (the figures laid over its diagrams), so that the next
     * paint draws from the model as it is now.
     */
    public void clearCache() {
        for (Object context : getAllContexts()) {
            ((ViewContext) context).clearFigures();
        }
    }

    /**
     * Brings the editors showing the canvas' diagrams up to date with their presentations.
     */
    public void updateContexts() {
        for (DiagramViewHolder holder : viewHolders) {
            for (DiagramView editor : holder.getViewElement().getEditors()) {
                editor.refresh();
            }
        }
    }

    /**
     * Registers a mode under a name; a mode of that name registered before is replaced (and
     * stops getting events if it had them).
     */
    public void addMode(String name, EventListener mode) {
        if (name.equals(modeName)) {
            unlisten(modes.get(name));
            modeName = null;
        }
        modes.put(name, mode);
    }

    /**
     * Unregisters the mode of the name; it stops getting events.
     */
    public void removeMode(String name) {
        if (name.equals(modeName)) {
            unlisten(modes.get(name));
            modeName = null;
        }
        modes.remove(name);
    }

    /**
     * @return the mode registered under the name, or null
     */
    public EventListener getMode(String name) {
        return modes.get(name);
    }

    /**
     * Hands the canvas' events to the mode registered under the name, in place of the one that
     * had them. A name with no mode registered is kept, and the mode gets the events once it is
     * registered and set again.
     */
    public void setMode(String name) {
        if (modeName != null) {
            unlisten(modes.get(modeName));
        }
        modeName = name;
        EventListener mode = modes.get(name);
        if (mode instanceof MouseListener) {
            addMouseListener((MouseListener) mode);
        }
        if (mode instanceof MouseMotionListener) {
            addMouseMotionListener((MouseMotionListener) mode);
        }
        if (mode instanceof MouseWheelListener) {
            addMouseWheelListener((MouseWheelListener) mode);
        }
        if (mode instanceof KeyListener) {
            addKeyListener((KeyListener) mode);
        }
    }

    /**
     * @return the name of the mode the events go to, or null while none is set
     */
    public String getModeName() {
        return modeName;
    }

    private void unlisten(EventListener mode) {
        if (mode instanceof MouseListener) {
            removeMouseListener((MouseListener) mode);
        }
        if (mode instanceof MouseMotionListener) {
            removeMouseMotionListener((MouseMotionListener) mode);
        }
        if (mode instanceof MouseWheelListener) {
            removeMouseWheelListener((MouseWheelListener) mode);
        }
        if (mode instanceof KeyListener) {
            removeKeyListener((KeyListener) mode);
        }
    }

    /**
     * Takes the canvas down: its modes stop getting events and it shows no diagram.
     */
    public void disposeCanvas() {
        if (modeName != null) {
            unlisten(modes.get(modeName));
        }
        modeName = null;
        modes.clear();
        viewHolders.clear();
    }

    /**
     * @param gradationStyle the gradation style the background is painted with (0: none)
     */
    public void setGradationStyle(int gradationStyle) {
        this.gradationStyle = gradationStyle;
        repaint();
    }

    /**
     * @return the gradation style the background is painted with (0: none)
     */
    public int getGradationStyle() {
        return gradationStyle;
    }
}
