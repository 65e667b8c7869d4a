package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

import unnamed.ColorValue;

/**
 * A presentation drawn as a rectangle: a place, a size and a body color. A rectangle that is a
 * part of another presentation may be moved away from its default place by a local movement.
 */
public interface IRectPresentation extends IJomtPresentation {

    double getWidth();

    double getHeight();

    void setWidth(double width);

    void setHeight(double height);

    void setSize(double width, double height);

    /**
     * @return the rectangle as drawn: at the place moved by the local movement
     */
    Rectangle2d getRect();

    double getMinX();

    double getMinY();

    double getMaxX();

    double getMaxY();

    double getCenterX();

    double getCenterY();

    Pnt2d getCenterPoint();

    /**
     * @return where x lies across the rectangle: 0 at the left side, 1 at the right side
     */
    double getRatioX(double x);

    /**
     * @return where y lies down the rectangle: 0 at the top, 1 at the bottom
     */
    double getRatioY(double y);

    /**
     * @return the body color, or null while the default color is used
     */
    ColorValue getBodyColor();

    void setBodyColor(ColorValue color);

    /**
     * @return the movement away from the default place
     */
    Vec2d getLocalMovement();

    void setLocalMovement(Vec2d movement);

    /**
     * @return the place moved by the local movement
     */
    Pnt2d getMovedLocation();

    /**
     * Puts the rectangle back to its default place.
     */
    void initPosition();
}
