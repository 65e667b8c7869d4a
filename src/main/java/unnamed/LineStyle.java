package unnamed;

import java.awt.geom.Rectangle2D;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A free-hand line figure: a stroke through a series of points, drawn with its style's width, so
 * that its drawn bounds stick out of the points' bounds by half the line width on every side.
 */
public class LineStyle extends StyledFigure {

    private Pnt2d[] points = new Pnt2d[0];

    /** The width the line is drawn with. */
    private int strokeWidth = 1;

    /**
     * Sets the points of the line; the node's rectangle becomes the bounds of the points.
     */
    public void setPoints(Pnt2d[] points) {
        this.points = points.clone();
        if (points.length == 0) {
            setBounds(0, 0, 0, 0);
            return;
        }
        double minX = points[0].x;
        double minY = points[0].y;
        double maxX = minX;
        double maxY = minY;
        for (Pnt2d p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        setBounds(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * @return the points of the line
     */
    @Override
    public Pnt2d[] getPoints() {
        return points.clone();
    }

    @Override
    public void setLineWidth(int lineWidth) {
        super.setLineWidth(lineWidth);
        this.strokeWidth = lineWidth;
    }

    /**
     * @return the rectangle the drawn line covers: the points' bounds grown by half the line
     *         width on every side
     */
    public Rectangle2D getDrawBounds() {
        double half = strokeWidth / 2.0;
        return new Rectangle2D.Double(getX() - half, getY() - half, getWidth() + strokeWidth,
                getHeight() + strokeWidth);
    }

    /**
     * @return how much wider the drawn bounds are than the points' bounds
     */
    public double getInsetX() {
        return strokeWidth;
    }

    /**
     * @return how much higher the drawn bounds are than the points' bounds
     */
    public double getInsetY() {
        return strokeWidth;
    }
}
