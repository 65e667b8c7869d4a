package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import unnamed.DiagramContext;

/**
 * A node drawn as a shape (the body of a package, a state, a node...).
 */
public class ShapeElement extends DiagramContext {

    /**
     * @return a new rectangle of the area a click hits the shape in: its bounds, in diagram
     *         coordinates
     */
    public Rectangle2d getHitBounds() {
        return new Rectangle2d(getX(), getY(), getWidth(), getHeight());
    }
}
