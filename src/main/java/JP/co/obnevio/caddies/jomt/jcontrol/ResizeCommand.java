package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

/**
 * Resizes one presentation, as one undoable step: a rectangle gets its new size and top-left
 * corner, a straight line the new place of the end that was dragged. A combined fragment keeps
 * its operand cuts where they were on the diagram when its top edge moves, and takes the
 * presentations it now spans as sub elements.
 */
public class ResizeCommand extends AbstractCommand {

    private IUPresentation presentation;

    private double width = -1;

    private double height = -1;

    /** The new top-left corner, or null to keep the location. */
    private Pnt2d location;

    /** How far the dragged edges moved, signed along the axes. */
    private Vec2d offset = new Vec2d();

    /** The presentations the resized one spans after the resize. */
    private List relatedPresentations = new ArrayList();

    /** The new points of a line, or null. */
    private Pnt2d[] linePoints;

    /** The index of the line end that stays. */
    private int fixedIndex = -1;

    /** The index of the line end that was dragged. */
    private int movedIndex = -1;

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setLocation(Pnt2d location) {
        this.location = new Pnt2d(location);
    }

    public void setOffset(Vec2d offset) {
        this.offset = new Vec2d(offset.x, offset.y);
    }

    public void setRelatedPresentations(List relatedPresentations) {
        this.relatedPresentations = new ArrayList(relatedPresentations);
    }

    /**
     * @param points the new points of the line
     * @param fixedIndex the index of the end that stays where it is
     * @param movedIndex the index of the end that was dragged
     */
    public void setLinePoints(Pnt2d[] points, int fixedIndex, int movedIndex) {
        this.linePoints = points.clone();
        this.fixedIndex = fixedIndex;
        this.movedIndex = movedIndex;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (linePoints != null) {
            resizeLine();
            return;
        }
        if (!(presentation instanceof IRectPresentation)) {
            return;
        }
        IRectPresentation rect = (IRectPresentation) presentation;
        double oldTop = rect.getMinY();
        Rectangle2d oldRect = rect.getRect();
        if (width >= 0 && height >= 0) {
            rect.setSize(width, height);
        }
        if (location != null) {
            rect.setLocation(location);
        }
        // The pins keep to the border, each on the side it was on.
        for (Object client : rect.getClients()) {
            if (client instanceof IPinPresentation) {
                IPinPresentation pin = (IPinPresentation) client;
                PresentationUtil.adjustLocation(pin, oldRect, rect.getRect(),
                        new Vec2d(pin.getWidth() / 2, pin.getHeight() / 2));
            }
        }
        if (rect instanceof ICombinedFragmentPresentation) {
            ICombinedFragmentPresentation fragment = (ICombinedFragmentPresentation) rect;
            if (location != null && location.y != oldTop) {
                keepCuts(fragment);
            }
            for (Object p : relatedPresentations) {
                if (p instanceof IJomtPresentation && !fragment.getAllSubElements().contains(p)) {
                    fragment.addSubElement((IJomtPresentation) p);
                }
            }
        }
    }

    /**
     * Moves the dragged end of a line to its new point; the other end stays.
     */
    private void resizeLine() {
        if (!(presentation instanceof ILinePresentation)) {
            return;
        }
        ILinePresentation line = (ILinePresentation) presentation;
        if (movedIndex == 0 && fixedIndex == 1) {
            line.setStartLocation(linePoints[0]);
        } else if (movedIndex == 1 && fixedIndex == 0) {
            line.setEndLocation(linePoints[linePoints.length - 1]);
        }
    }

    /**
     * The cuts are kept from the top edge; when the top edge moved by the offset, they move back
     * by it so they stay where they were on the diagram.
     */
    private void keepCuts(ICombinedFragmentPresentation fragment) {
        List offsets = fragment.getOperandOffsets();
        if (offsets.isEmpty()) {
            return;
        }
        ((JomtPresentation) fragment).setChanged();
        for (int i = 0; i < offsets.size(); i++) {
            offsets.set(i, Double.valueOf(((Number) offsets.get(i)).doubleValue() - offset.y));
        }
        ((JomtPresentation) fragment).notifyObservers(null);
    }
}
