/*
 * Checks distances and nearest points on a rectangle and a segment, and the in-place arithmetic of
 * Pnt2d, against values worked out by hand.
 */
package JP.co.obnevio.caddies.golf.geom2D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GeometryTest {

    /**
     * As the expected values show, the rectangle spans x from 10 to 110 and y from 20 to 70.
     */
    private final Rectangle2d rect = new Rectangle2d(10, 20, 100, 50);

    @Test
    void distanceToRectangleIsZeroInsideAndToNearestBorderOutside() {
        assertEquals(0.0, rect.getDistance(new Pnt2d(50, 40)));
        // (125,40) lies right of the rectangle within its height, so the distance is 125 - 110 =
        // 15.
        assertEquals(15.0, rect.getDistance(new Pnt2d(125, 40)));
        // Beyond the bottom-right corner (110,70): a 3-4-5 triangle.
        assertEquals(5.0, rect.getDistance(new Pnt2d(113, 74)));
    }

    @Test
    void nearestPointLiesOnTheBorder() {
        // Outside: clamped onto the rectangle.
        assertEquals(new Pnt2d(110, 70), rect.getNearestPoint(new Pnt2d(130, 90)));
        // (50,0) is above the top side y = 20 and moves straight down onto it.
        assertEquals(new Pnt2d(50, 20), rect.getNearestPoint(new Pnt2d(50, 0)));
        // Inside: moved onto the closest side, here the top one (2 away).
        assertEquals(new Pnt2d(50, 20), rect.getNearestPoint(new Pnt2d(50, 22)));
        // Inside near the right side.
        assertEquals(new Pnt2d(110, 40), rect.getNearestPoint(new Pnt2d(107, 40)));
    }

    @Test
    void segmentDistanceIsMeasuredToTheSegmentNotTheEndlessLine() {
        Line2d segment = new Line2d(new Pnt2d(0, 0), new Pnt2d(10, 0));
        assertEquals(4.0, segment.ptSegDist(new Pnt2d(3, 4)));
        // (13,4) lies beyond the end (10,0), so the segment distance is the 3-4-5 hypotenuse, 5,
        // while the endless line gives the height 4.
        assertEquals(5.0, segment.ptSegDist(new Pnt2d(13, 4)));
        assertEquals(4.0, segment.ptLineDist(new Pnt2d(13, 4)));
    }

    @Test
    void addingAVectorMovesThePointAndSubtractingMovesItBack() {
        Pnt2d p = new Pnt2d(10, 20);
        // add and sub change p itself; subtracting the point it now equals brings it to the
        // origin.
        p.add(new Vec2d(5, -3));
        assertEquals(new Pnt2d(15, 17), p);
        p.sub(new Pnt2d(15, 17));
        assertEquals(new Pnt2d(0, 0), p);
    }

    @Test
    void interpolateWalksFromTheFirstToTheSecondPoint() {
        Pnt2d p = new Pnt2d();
        // Weight 0.3 gives 0 + 0.3 * 10 = 3 and 0 + 0.3 * 20 = 6; the delta allows for rounding.
        p.interpolate(new Pnt2d(0, 0), new Pnt2d(10, 20), 0.3);
        assertEquals(3.0, p.x, 1e-9);
        assertEquals(6.0, p.y, 1e-9);
    }
}
