package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;

import java.util.List;

import unnamed.DiagramContext;
import unnamed.LineFigure;

/**
 * Finds, while a state is dragged, a transition under the cursor the state may be inserted
 * into, and highlights it.
 */
public class DragSupport {

    private ViewContext viewContext;

    /** The transition under the cursor, or null. */
    private ITransitionPresentation transition;

    /** The point of the transition nearest the cursor, where the state is inserted. */
    private Pnt2d insertionTarget;

    /** The highlight of the transition. */
    private LineFigure highlight;

    public void setViewContext(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    /**
     * Looks among the nodes under the point for a transition the dragged state is not an end
     * of; it becomes the transition to insert into and is highlighted.
     */
    public void update(Pnt2d point, IJomtPresentation dragged, List nodes) {
        reset();
        if (!(dragged instanceof IStateVertexPresentation) || nodes == null) {
            return;
        }
        for (Object node : nodes) {
            Object holder = ((DiagramContext) node).getPresentationHolder();
            if (!(holder instanceof PresentationHolder)) {
                continue;
            }
            Object ps = ((PresentationHolder) holder).getPresentation();
            if (!(ps instanceof ITransitionPresentation)) {
                continue;
            }
            ITransitionPresentation ts = (ITransitionPresentation) ps;
            if (ts.getSourcePresentation() == dragged || ts.getTargetPresentation() == dragged) {
                continue;
            }
            transition = ts;
            insertionTarget = new Pnt2d();
            JomtUtilities.getNearestPointOnLine(ts.getAllPoints(), point, insertionTarget);
            highlight = new LineFigure(ts.getAllPoints());
            highlight.setFigureType((byte) 3);
            highlight.setLineWidth(3);
            repaint(viewContext);
            return;
        }
    }

    /**
     * Puts the highlight (if any) on the view context again.
     */
    public void repaint(ViewContext context) {
        if (highlight == null || context == null) {
            return;
        }
        context.removeFigure(highlight);
        context.addFigure(highlight);
    }

    /**
     * Forgets the transition and removes its highlight.
     */
    public void reset() {
        if (highlight != null && viewContext != null) {
            viewContext.removeFigure(highlight);
        }
        highlight = null;
        transition = null;
        insertionTarget = null;
    }

    /**
     * @return the transition the state is dropped on, or null
     */
    public ITransitionPresentation getTransition() {
        return transition;
    }

    /**
     * @return the point of the transition nearest the drop, or null
     */
    public Pnt2d getInsertionTarget() {
        return insertionTarget;
    }
}
