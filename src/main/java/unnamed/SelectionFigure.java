package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * The rubber band drawn while the user drags out a selection rectangle: a figure over the corners
 * of the dragged area, outlined and optionally filled with its own paint styles.
 */
public class SelectionFigure extends StyledFigure {

    /** How the outline is drawn, or null for the default. */
    private PaintStyle linePaint;

    /** How the inside is filled, or null for the default. */
    private PaintStyle fillPaint;

    /** Whether the inside is filled. */
    private boolean filled;

    /**
     * Sets how the outline is drawn.
     */
    public void setLineStyle(PaintStyle linePaint) {
        this.linePaint = linePaint;
    }

    /**
     * Sets how the inside is filled (when the figure is filled).
     */
    public void setFillStyle(PaintStyle fillPaint) {
        this.fillPaint = fillPaint;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /**
     * Lays the figure over the given corners: its bounds become the smallest rectangle holding
     * them. The points are read now and not kept.
     */
    public void setPoints(Pnt2d[] points) {
        if (points.length == 0) {
            setBounds(0, 0, 0, 0);
            return;
        }
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (Pnt2d p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        setBounds(minX, minY, maxX - minX, maxY - minY);
    }
}
