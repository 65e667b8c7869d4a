package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelChangeEvent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Knows the views open in the main window and the one the user works in.
 */
public class ViewManager implements Observer {

    /** The open views, in the order they were opened. */
    private final List<ExportView> views = new ArrayList<>();

    /** The view the user works in, or null when none is open. */
    private ExportView currentView;

    /** The editor window's view, or null before it is built. */
    private EditorView mainFrame;

    /** The property dialog opened last, or null. */
    private PropertyDialog propertyDialog;

    /**
     * The context of the property view: the editor window's, or of the dialog opened last; or
     * null.
     */
    private PropertyViewContext propertyViewContext;

    /** Depth of nested beginBusy calls. */
    private int busyCount = 0;

    /** Depth of nested lockUpdate calls. */
    private int updateLockCount = 0;

    /** The ids of the diagrams and editors opened, most recent last. */
    private final RecentViews recentViews = new RecentViews();

    /**
     * Registers an opened view and makes it the current one.
     */
    public void open(ExportView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
        currentView = view;
        recentViews.opened(view);
    }

    /**
     * Makes an open view the one the user works in.
     */
    public void setCurrentView(ExportView view) {
        currentView = view;
    }

    /**
     * Closes a view: its tab leaves the editor window. When it was the current one, the view
     * opened last becomes current.
     */
    public void close(ExportView view) {
        if (views.remove(view) && view instanceof DiagramView
                && ((DiagramView) view).getPeer() != null) {
            // The editor frame lets go of the diagram, the store and the canvas.
            ((DiagramView) view).getPeer().dispose();
        }
        if (mainFrame != null) {
            mainFrame.removeView(view);
        }
        if (currentView == view) {
            currentView = views.isEmpty() ? null : views.get(views.size() - 1);
        }
    }

    /**
     * @return the view the user works in, or null when none is open
     */
    public ExportView getCurrentView() {
        return currentView;
    }

    /**
     * @return the current view when it shows a diagram, else null
     */
    public DiagramView getCurrentDiagramView() {
        return (currentView instanceof DiagramView) ? (DiagramView) currentView : null;
    }

    /**
     * @return the name of the diagram of the current view, or null when the current view shows
     *         no diagram
     */
    public String getCurrentViewName() {
        DiagramView view = getCurrentDiagramView();
        if (view == null) {
            return null;
        }
        UDiagram diagram = view.getDiagram();
        return diagram == null ? null : diagram.getNameString();
    }

    /**
     * @return the open views (ExportView), a copy
     */
    public List getOpenViews() {
        return new ArrayList<>(views);
    }

    /**
     * @return the open views that show a diagram (DiagramView), a copy
     */
    public List getDiagramViews() {
        List<DiagramView> diagramViews = new ArrayList<>();
        for (ExportView view : views) {
            if (view instanceof DiagramView) {
                diagramViews.add((DiagramView) view);
            }
        }
        return diagramViews;
    }

    /**
     * Sets the editor window's view.
     */
    public void setMainFrame(EditorView mainFrame) {
        this.mainFrame = mainFrame;
        if (mainFrame != null) {
            mainFrame.viewManager = this;
        }
    }

    /**
     * @return the editor window's view, or null before it is built
     */
    public EditorView getMainFrame() {
        return mainFrame;
    }

    /**
     * Keeps the property dialog opened last.
     */
    public void setPropertyDialog(PropertyDialog propertyDialog) {
        this.propertyDialog = propertyDialog;
    }

    /**
     * Keeps the context of the property view: the one the editor window shows, or of the property
     * dialog opened last.
     */
    public void setPropertyViewContext(PropertyViewContext propertyViewContext) {
        this.propertyViewContext = propertyViewContext;
    }

    /**
     * @return the context of the property view (see {@link #setPropertyViewContext}), or null
     */
    public PropertyViewContext getPropertyViewContext() {
        return propertyViewContext;
    }

    /**
     * Selects an end of an association: the property view shows that end. Nothing is done while
     * there is no property view.
     */
    public void selectAssociationEnd(UAssociationEnd end) {
        if (propertyViewContext != null) {
            propertyViewContext.setTarget(end);
        }
    }

    /**
     * Starts a long operation: every shown window gets the wait cursor. Calls nest; each must be
     * paired with endBusy.
     */
    public void beginBusy() {
        if (busyCount++ == 0) {
            setCursorOfWindows(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     * Ends a long operation; the outermost call gives the windows back their default cursor.
     */
    public void endBusy() {
        if (busyCount > 0 && --busyCount == 0) {
            setCursorOfWindows(Cursor.getDefaultCursor());
        }
    }

    /**
     * Starts a change of many model elements, after which the views are redrawn once. Calls nest;
     * each must be paired with unlockUpdate.
     */
    public void lockUpdate() {
        updateLockCount++;
    }

    /**
     * Ends a change started with lockUpdate; the outermost call redraws the open diagram, table
     * and matrix views.
     */
    public void unlockUpdate() {
        if (updateLockCount > 0 && --updateLockCount == 0) {
            for (ExportView view : views) {
                if (view instanceof DiagramView) {
                    ((DiagramView) view).refresh();
                } else if (view instanceof TableView) {
                    ((TableView) view).refresh();
                } else if (view instanceof MatrixDiagramView) {
                    ((MatrixDiagramView) view).refresh();
                }
            }
        }
    }

    /**
     * Called by the project's store after a change of its entities (the argument is the array of
     * {@link ModelChangeEvent}s of the committed transaction): the editor window's structure tree
     * applies them at once; the property view shows the current values; the open diagram, table
     * and matrix views are redrawn, at once or, inside lockUpdate, when the update is unlocked.
     */
    @Override
    public void update(Observable store, Object changed) {
        if (mainFrame != null) {
            mainFrame.modelChanged((ModelChangeEvent[]) changed);
        }
        if (propertyViewContext != null) {
            propertyViewContext.refresh((EntityStore) store);
        }
        if (updateLockCount > 0) {
            return;
        }
        for (ExportView view : views) {
            if (view instanceof DiagramView) {
                ((DiagramView) view).refresh();
            } else if (view instanceof TableView) {
                ((TableView) view).refresh();
            } else if (view instanceof MatrixDiagramView) {
                ((MatrixDiagramView) view).refresh();
            }
        }
    }

    /**
     * @return the ids of the diagrams and editors opened, most recent last
     */
    public RecentViews getRecentViews() {
        return recentViews;
    }

    private static void setCursorOfWindows(Cursor cursor) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                window.setCursor(cursor);
            }
        }
    }

    /**
     * The ids of the views opened recently: of the diagrams shown in diagram views, and of what
     * the editor views edit. An id is listed once, at the place it was last opened.
     */
    public static class RecentViews {

        private final List<String> diagramIds = new ArrayList<>();

        private final List<String> editorIds = new ArrayList<>();

        void opened(ExportView view) {
            if (view instanceof DiagramView) {
                UDiagram diagram = ((DiagramView) view).getDiagram();
                if (diagram != null) {
                    moveToEnd(diagramIds, diagram.getId());
                }
            } else if (view instanceof DiagramEditorView) {
                moveToEnd(editorIds, ((DiagramEditorView) view).getTarget().getId());
            } else if (view instanceof PresentationEditorView) {
                moveToEnd(editorIds, ((PresentationEditorView) view).getPresentation().getId());
            }
        }

        private static void moveToEnd(List<String> ids, String id) {
            ids.remove(id);
            ids.add(id);
        }

        /**
         * @return the ids of the diagrams opened, most recent last (the list itself)
         */
        public List<String> getDiagramIds() {
            return diagramIds;
        }

        /**
         * @return the ids of what the editors opened edit, most recent last (the list itself)
         */
        public List<String> getEditorIds() {
            return editorIds;
        }

        public void removeDiagramId(int index) {
            diagramIds.remove(index);
        }

        public void removeEditorId(int index) {
            editorIds.remove(index);
        }
    }
}
