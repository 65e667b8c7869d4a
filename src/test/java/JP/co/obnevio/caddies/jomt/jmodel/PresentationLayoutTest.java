/*
 * Checks three layout behaviours of presentations. A binary relation's end follows the node it
 * joins when that node moves, and a label widens to fit longer text on resize. Geometry changes
 * made inside an EntityStore transaction are undone when it is aborted. Nodes are 40 by 30
 * rectangles placed at the given location.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;

import org.junit.jupiter.api.Test;

class PresentationLayoutTest {

    /**
     * Tolerance for the floating-point comparisons of coordinates and widths.
     */
    private static final double EPSILON = 1e-9;

    private static RectPresentation node(double x, double y) {
        RectPresentation node = new RectPresentation();
        node.setLocation(new Pnt2d(x, y));
        node.setSize(40, 30);
        return node;
    }

    /**
     * True when the point lies inside the rectangle widened by EPSILON and also within EPSILON of
     * one of its four sides, so points well inside or outside fail.
     */
    private static boolean onBorder(Pnt2d point, Rectangle2d rect) {
        boolean inside = point.x >= rect.getMinX() - EPSILON && point.x <= rect.getMaxX() + EPSILON
                && point.y >= rect.getMinY() - EPSILON && point.y <= rect.getMaxY() + EPSILON;
        boolean onSide = Math.abs(point.x - rect.getMinX()) < EPSILON
                || Math.abs(point.x - rect.getMaxX()) < EPSILON
                || Math.abs(point.y - rect.getMinY()) < EPSILON
                || Math.abs(point.y - rect.getMaxY()) < EPSILON;
        return inside && onSide;
    }

    @Test
    void lineEndFollowsTheNodeItJoinsWhenTheNodeMoves() {
        RectPresentation source = node(0, 0);
        RectPresentation target = node(200, 0);
        BinaryRelationPresentation line = new BinaryRelationPresentation();
        line.setSourcePresentation(source);
        line.setTargetPresentation(target);
        // Kept so the end can be compared after the move; the points are read again afterwards
        // rather than reused.
        Pnt2d[] before = line.getOuterPoints();

        target.move(new Vec2d(0, 150));

        Pnt2d[] after = line.getOuterPoints();
        // The last outer point is the target end and the first one is the source end.
        Pnt2d end = after[after.length - 1];
        assertTrue(onBorder(end, target.getRect()), "end " + end + " on " + target.getRect());
        assertTrue(onBorder(after[0], source.getRect()), "start " + after[0]);
        // The target moved 150 down, so its end should shift by more than 100; a smaller distance
        // would mean the end stayed near its old place.
        assertTrue(end.distance(before[before.length - 1]) > 100, "the end moved with the node");
    }

    @Test
    void labelGrowsToFitALongerLabelOnResize() {
        LabelPresentation label = new LabelPresentation();
        label.setLabel("ab");
        label.resize();
        double shortWidth = label.getWidth();

        String longer = "a much longer label than before";
        label.setLabel(longer);
        label.resize();

        assertTrue(label.getWidth() > shortWidth);
        // The width must cover at least the measured width of the new text in the label's own
        // font.
        assertTrue(label.getWidth() >= TextSizeUtil.getStringWidth(label.getFont(), longer));
    }

    @Test
    void changeInsideAnAbortedTransactionIsGone() throws Exception {
        EntityStore store = new EntityStore();
        RectPresentation node = node(10, 20);
        store.add(node);

        // Both changes are made after beginTransaction, so abortTransaction must restore the
        // location and the width that node() set.
        store.beginTransaction();
        node.setLocation(new Pnt2d(70, 80));
        node.setWidth(99);
        store.abortTransaction();

        assertEquals(new Pnt2d(10, 20), node.getLocation());
        // 40 is the width node() gave before the transaction.
        assertEquals(40, node.getWidth(), EPSILON);
    }
}
