package unnamed;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * Lays out presentations just put on a diagram: {@link #arrange()} moves the boxes down so that
 * none overlaps the one placed before it, {@link #adjust()} then makes the lines attached to them
 * follow.
 */
public class PresentationLayouter {

    /** The vertical gap left between two arranged boxes. */
    public static final double GAP = 20.0;

    private final List presentations;

    /** The boxes moved by {@link #arrange()}. */
    private final List moved = new ArrayList();

    /**
     * @param presentations the new presentations, in the order they were placed
     */
    public PresentationLayouter(List presentations) {
        this.presentations = presentations;
    }

    /**
     * Takes the boxes (not ports, which sit on their owner's border) in order and moves each one
     * straight down below any earlier box it overlaps.
     */
    public void arrange() {
        List placed = new ArrayList();
        for (Object object : presentations) {
            if (!(object instanceof IRectPresentation) || object instanceof IPortPresentation) {
                continue;
            }
            IRectPresentation rect = (IRectPresentation) object;
            double top = rect.getMinY();
            for (int i = 0; i < placed.size(); i++) {
                IRectPresentation earlier = (IRectPresentation) placed.get(i);
                if (overlaps(rect, top, earlier)) {
                    top = earlier.getMaxY() + GAP;
                    i = -1;
                }
            }
            if (top != rect.getMinY()) {
                rect.setLocation(new Pnt2d(rect.getMinX(), top));
                moved.add(rect);
            }
            placed.add(rect);
        }
    }

    /**
     * Recomputes the end points of the relation lines attached to the moved boxes and of the
     * relation lines among the presentations.
     */
    public void adjust() {
        List lines = new ArrayList();
        for (Object object : moved) {
            for (Object client : ((IRectPresentation) object).getClients()) {
                if (client instanceof BinaryRelationPresentation && !lines.contains(client)) {
                    lines.add(client);
                }
            }
        }
        for (Object object : presentations) {
            if (object instanceof BinaryRelationPresentation && !lines.contains(object)) {
                lines.add(object);
            }
        }
        for (Object line : lines) {
            ((BinaryRelationPresentation) line).updatePoints();
        }
    }

    private static boolean overlaps(IRectPresentation rect, double top,
            IRectPresentation other) {
        double bottom = top + rect.getHeight();
        return rect.getMinX() < other.getMaxX() && other.getMinX() < rect.getMaxX()
                && top < other.getMaxY() && other.getMinY() < bottom;
    }
}
