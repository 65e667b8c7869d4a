package unnamed;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

/**
 * Tells the listeners of a view's "selection" which nodes a mode selected. A mode announces the
 * view first ({@link #fireSelectionChanged(DiagramView)}) and then the nodes
 * ({@link #fireSelected(DiagramContext[])}); each announcement carries the nodes announced before
 * it, until {@link #reset()} starts afresh.
 */
public class EventDispatcher {

    /** The view whose selection changed, or null before one is announced. */
    private DiagramView view;

    /** The nodes announced last since the last reset, or null. */
    private DiagramContext[] lastSelected;

    /**
     * Forgets the view and the nodes announced, as at the start of a new gesture.
     */
    public void reset() {
        view = null;
        lastSelected = null;
    }

    /**
     * Announces that the selection of the view changed; the nodes follow with
     * {@link #fireSelected(DiagramContext[])}.
     */
    public void fireSelectionChanged(DiagramView view) {
        this.view = view;
    }

    /**
     * Tells the listeners of the announced view's "selection" the nodes now selected (a copy of
     * the array), with the nodes announced before. Nothing is told before a view is announced.
     */
    public void fireSelected(DiagramContext[] nodes) {
        if (view == null) {
            return;
        }
        DiagramContext[] selected = nodes.clone();
        view.notifyPropertyChange("selection", lastSelected, selected);
        lastSelected = selected;
    }
}
