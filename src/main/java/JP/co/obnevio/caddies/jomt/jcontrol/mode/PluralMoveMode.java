package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.BoundsRect;
import unnamed.DiagramContext;
import unnamed.DiagramEditor;
import unnamed.LineFigure;

/**
 * Base of the diagram modes that drag several picked items at once (features between
 * classifiers, ...). A subclass sets up the drag on the press (the picked nodes, the bounds
 * figure, the press point); this base follows the pointer while the button is held, keeps the
 * drop target under the pointer, and on the release hands the move to the subclass's command.
 */
public abstract class PluralMoveMode extends DiagramMode {

    /** True from a press of this mode until the drag ends. */
    protected boolean pressed;

    /** The picked nodes (DiagramContext) being dragged; null between drags. */
    protected List pickedElements;

    /** The editor of the attached view. */
    protected DiagramEditor editor;

    /** Outlines of the picked nodes, following the pointer while the drag runs. */
    protected List dragFigures;

    /** The line style of the drag outlines. */
    protected byte dragMode = 3;

    /** The pointer at the press, in screen coordinates. */
    protected Pnt2d pressScreenPoint;

    /** The pointer at the press, in diagram coordinates. */
    protected Pnt2d pressPoint;

    /** The pointer at the last drag frame, in diagram coordinates. */
    protected Pnt2d currentPoint;

    /** The bounds of the dragged items at the press. */
    protected Rectangle2d dragBounds;

    /** The top-left corner of dragBounds at the press. */
    protected Pnt2d dragOrigin;

    /** The figure showing the dragged bounds at the pointer. */
    protected BoundsRect boundsFigure;

    /** Line along the top edge of the dragged bounds, across the visible area. */
    protected LineFigure horizontalGuide = new LineFigure();

    /** Line along the left edge of the dragged bounds, across the visible area. */
    protected LineFigure verticalGuide = new LineFigure();

    /** The presentation a drop at the pointer would go into, or null. */
    protected IRectPresentation targetPresentation;

    /** Shows the pointer of the drag on the editor's canvas. */
    protected final DragCursor cursorHandler = new DragCursor();

    /** Tells which key events concern the running drag. */
    protected final KeyMatcher keyMatcher = new KeyMatcher();

    /** True once a drag frame ran since the press. */
    private boolean moved;

    @Override
    public void attachView(DiagramView diagramView) {
        super.attachView(diagramView);
        editor = diagramView.getEditor();
    }

    /**
     * Finds the presentation a drop of the given presentations at the given point would go into.
     *
     * @param list the presentations of the picked nodes
     * @param referPosition the point, in diagram coordinates
     * @param diagram the diagram of the view
     * @return the drop target, or null
     */
    protected abstract IRectPresentation createDropPresentation(List list, Pnt2d referPosition,
            UDiagram diagram);

    /**
     * Runs the move of the picked items.
     *
     * @param e the release event
     * @param list the presentations of the picked nodes
     * @param target the release point, in diagram coordinates
     * @param move the pointer's move from the press to the release, in diagram units
     */
    protected abstract void executeMoveCommand(MouseEvent e, List list, Pnt2d target, Vec2d move);

    /**
     * Shows where a drop at the pointer would go.
     */
    protected abstract void updatePreviewLine(MouseEvent e);

    /**
     * Marks the dragged items on the canvas once the drag has started.
     */
    protected abstract void highlightMovingFeatures();

    /**
     * @return true when the move prepared may be run
     */
    protected boolean validateMove() {
        return pickedElements != null && !pickedElements.isEmpty();
    }

    /**
     * Keeps targetPresentation on the presentation a drop at the pointer would go into.
     *
     * @param e the mouse event giving the pointer
     * @param repaint true to draw the view again when the target changes
     */
    protected void updateTarget(MouseEvent e, boolean repaint) {
        // Before anything is picked, the target is the presentation under the pointer.
        IRectPresentation found = pickedElements == null
                ? PropertyConflictChecker.findContainer(getDiagram(), null, toModelPoint(e))
                : createDropPresentation(getPickedPresentations(), toModelPoint(e), getDiagram());
        if (found != targetPresentation) {
            targetPresentation = found;
            if (repaint) {
                viewOperations.repaintView();
            }
        }
    }

    /**
     * Keeps the nodes that show a presentation and can be dragged.
     *
     * @param nodes the nodes looked at
     * @param includeLines true to keep the nodes of line presentations too
     * @return a new list of the nodes kept, in the given order
     */
    protected List filterMovable(List nodes, boolean includeLines) {
        List movables = new ArrayList();
        for (Object node : nodes) {
            if (!(node instanceof DiagramContext)) {
                continue;
            }
            Object holder = ((DiagramContext) node).getPresentationHolder();
            if (!(holder instanceof PresentationHolder)) {
                continue;
            }
            IUPresentation presentation = ((PresentationHolder) holder).getPresentation();
            if (presentation == null || ((PresentationHolder) holder).getElement() == null) {
                continue;
            }
            if (!includeLines && presentation instanceof ILinePresentation) {
                continue;
            }
            movables.add(node);
        }
        return movables;
    }

    /**
     * Makes an outline for each picked node, on the node's bounds.
     *
     * @param nodes the picked nodes
     * @param lineStyle the line style of the outlines
     * @return a new list of the outlines
     */
    protected List createDragFigures(List nodes, byte lineStyle) {
        List figures = new ArrayList();
        for (Object node : nodes) {
            DiagramContext context = (DiagramContext) node;
            BoundsRect figure = new BoundsRect(context.getX(), context.getY(),
                    context.getWidth(), context.getHeight());
            figure.setLineStyle(lineStyle);
            figures.add(figure);
        }
        return figures;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (!pressed || boundsFigure == null) {
            return;
        }
        Pnt2d point = toModelPoint(e);
        double dx = point.x - currentPoint.x;
        double dy = point.y - currentPoint.y;
        currentPoint = point;
        if (!moved) {
            moved = true;
            highlightMovingFeatures();
        }
        double x = dragOrigin.x + currentPoint.x - pressPoint.x;
        double y = dragOrigin.y + currentPoint.y - pressPoint.y;
        boundsFigure.setBounds(x, y, dragBounds.width, dragBounds.height);
        for (Object figure : dragFigures) {
            DiagramContext outline = (DiagramContext) figure;
            outline.setBounds(outline.getX() + dx, outline.getY() + dy,
                    outline.getWidth(), outline.getHeight());
        }
        Rectangle2d area = diagramView.getViewArea();
        horizontalGuide.setPoints(new Pnt2d[] {
                new Pnt2d(area.x, y), new Pnt2d(area.x + area.width, y) });
        verticalGuide.setPoints(new Pnt2d[] {
                new Pnt2d(x, area.y), new Pnt2d(x, area.y + area.height) });

        updateTarget(e, false);
        updatePreviewLine(e);
        autoScroll(e);
        viewOperations.repaintView();
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!pressed) {
            return;
        }
        // Only a press that set up a drag and was followed by a drag frame moves anything.
        if (boundsFigure != null && moved) {
            updateTarget(e, false);
            updatePreviewLine(e);
            Pnt2d target = toModelPoint(e);
            Vec2d move = new Vec2d(target.x - pressPoint.x, target.y - pressPoint.y);
            if (validateMove()) {
                executeMoveCommand(e, getPickedPresentations(), target, move);
            }
            e.consume();
        }
        resetState();
    }

    /**
     * Ends the drag: the drag state is dropped, the figures are taken off the view, the pointer
     * is shown as before the drag.
     */
    protected void resetState() {
        pressed = false;
        moved = false;
        dragging = false;
        pickedElements = null;
        dragFigures = null;
        pressScreenPoint = null;
        pressPoint = null;
        currentPoint = null;
        dragBounds = null;
        dragOrigin = null;
        boundsFigure = null;
        targetPresentation = null;
        horizontalGuide.setPoints(new Pnt2d[0]);
        verticalGuide.setPoints(new Pnt2d[0]);
        if (viewContext != null) {
            viewContext.clearFigures();
        }
        cursorHandler.updateCursor();
        if (viewOperations != null) {
            viewOperations.repaintView();
        }
    }

    /**
     * The presentations of the picked nodes, each once, in pick order.
     */
    private List getPickedPresentations() {
        List presentations = new ArrayList();
        if (pickedElements == null) {
            return presentations;
        }
        for (Object node : pickedElements) {
            Object holder = ((DiagramContext) node).getPresentationHolder();
            if (holder instanceof PresentationHolder) {
                IUPresentation presentation = ((PresentationHolder) holder).getPresentation();
                if (presentation != null && !presentations.contains(presentation)) {
                    presentations.add(presentation);
                }
            }
        }
        return presentations;
    }

    /**
     * Shows the move pointer on the editor's canvas while a drag runs, the default pointer
     * otherwise.
     */
    protected class DragCursor {

        private DiagramEditor cursorEditor;

        /**
         * @param editor the editor whose canvas shows the pointer
         */
        public void setEditor(DiagramEditor editor) {
            this.cursorEditor = editor;
        }

        /**
         * Sets the pointer of the editor's canvas from the state of the drag.
         */
        public void updateCursor() {
            if (cursorEditor == null || cursorEditor.getCanvas() == null) {
                return;
            }
            boolean dragRunning = pressed && boundsFigure != null;
            cursorEditor.getCanvas().setCursor(Cursor.getPredefinedCursor(
                    dragRunning ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Matches the key events that come while this mode's drag runs.
     */
    protected class KeyMatcher {

        /**
         * @return true when a drag of this mode runs
         */
        public boolean matches(KeyEvent e) {
            return pressed && boundsFigure != null;
        }
    }
}
