package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Objects;

import unnamed.ColorValue;

/**
 * A presentation drawn as a rectangle: its place is the top-left corner, it has a width, a height
 * and a body color. A rectangle that is a part of another presentation (a label of a line) keeps
 * its default place in the location and the user's movement away from it in the local movement;
 * it is drawn at the sum of both.
 * <p>
 * A change of place or size is reported to the clients at once, so lines attached to the
 * rectangle follow it.
 */
public class RectPresentation extends JomtPresentation implements IRectPresentation {

    private static final long serialVersionUID = 1L;

    /** The style key of the body color. */
    public static final String FILL_COLOR = "fill.color";

    protected double width = 0;

    protected double height = 0;

    /** The body color, null while the default color is used. */
    protected ColorValue bodyColor = null;

    protected Vec2d localMovement = new Vec2d();

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setWidth(double width) {
        if (this.width == width) {
            return;
        }
        modified();
        setChanged();
        this.width = width;
        notifyObservers(null);
    }

    @Override
    public void setHeight(double height) {
        if (this.height == height) {
            return;
        }
        modified();
        setChanged();
        this.height = height;
        notifyObservers(null);
    }

    @Override
    public void setSize(double width, double height) {
        if (this.width == width && this.height == height) {
            return;
        }
        modified();
        setChanged();
        this.width = width;
        this.height = height;
        notifyObservers(null);
    }

    @Override
    public Rectangle2d getRect() {
        return new Rectangle2d(location.x + localMovement.x, location.y + localMovement.y, width,
                height);
    }

    @Override
    public Rectangle2d getBoundsRect() {
        return getRect();
    }

    @Override
    public double getMinX() {
        return location.x + localMovement.x;
    }

    @Override
    public double getMinY() {
        return location.y + localMovement.y;
    }

    @Override
    public double getMaxX() {
        return getMinX() + width;
    }

    @Override
    public double getMaxY() {
        return getMinY() + height;
    }

    @Override
    public double getCenterX() {
        return getMinX() + width / 2.0;
    }

    @Override
    public double getCenterY() {
        return getMinY() + height / 2.0;
    }

    @Override
    public Pnt2d getCenterPoint() {
        return new Pnt2d(getCenterX(), getCenterY());
    }

    /**
     * @return where x lies across the rectangle, 0.5 for a rectangle without width
     */
    @Override
    public double getRatioX(double x) {
        return width == 0 ? 0.5 : (x - getMinX()) / width;
    }

    /**
     * @return where y lies down the rectangle, 0.5 for a rectangle without height
     */
    @Override
    public double getRatioY(double y) {
        return height == 0 ? 0.5 : (y - getMinY()) / height;
    }

    @Override
    public ColorValue getBodyColor() {
        return bodyColor;
    }

    @Override
    public void setBodyColor(ColorValue color) {
        if (Objects.equals(bodyColor, color)) {
            return;
        }
        modified();
        setChanged();
        bodyColor = color;
    }

    /**
     * Also drops the body color, so the default one applies.
     */
    @Override
    public void setDefaultColor() {
        super.setDefaultColor();
        setBodyColor(null);
        removeStyleMap(FILL_COLOR);
    }

    @Override
    public Vec2d getLocalMovement() {
        return new Vec2d(localMovement);
    }

    @Override
    public void setLocalMovement(Vec2d movement) {
        if (localMovement.x == movement.x && localMovement.y == movement.y) {
            return;
        }
        modified();
        setChanged();
        localMovement = new Vec2d(movement);
        notifyObservers(null);
    }

    @Override
    public Pnt2d getMovedLocation() {
        return new Pnt2d(getMinX(), getMinY());
    }

    /**
     * Drops the local movement.
     */
    @Override
    public void initPosition() {
        setLocalMovement(new Vec2d());
    }

    /**
     * Moves the rectangle so that its center is the center of the rectangle given.
     */
    protected void keepCenter(Rectangle2d oldRect) {
        setLocation(new Pnt2d(oldRect.getCenterX() - width / 2.0 - localMovement.x,
                oldRect.getCenterY() - height / 2.0 - localMovement.y));
    }

    /**
     * Keeps the rectangles attached to this one (ports, pins, ...) where they were relative to it
     * after it changed from the old rectangle to the new one: the center of each moves to the same
     * proportional place.
     */
    protected void adjustAttachedClients(Rectangle2d oldRect, Rectangle2d newRect) {
        if (oldRect.equals(newRect)) {
            return;
        }
        for (Object client : clients.toArray()) {
            if (!(client instanceof IRectPresentation) || client == this) {
                continue;
            }
            IRectPresentation attached = (IRectPresentation) client;
            if (attached.getCompositeParent() == this) {
                continue;
            }
            double ratioX = oldRect.width == 0 ? 0.5
                    : (attached.getCenterX() - oldRect.x) / oldRect.width;
            double ratioY = oldRect.height == 0 ? 0.5
                    : (attached.getCenterY() - oldRect.y) / oldRect.height;
            double newCenterX = newRect.x + ratioX * newRect.width;
            double newCenterY = newRect.y + ratioY * newRect.height;
            attached.move(new Vec2d(newCenterX - attached.getCenterX(),
                    newCenterY - attached.getCenterY()));
        }
    }

    /**
     * Grows the container, when there is one, so that it holds this rectangle.
     */
    protected void resizeContainer() {
        if (container == null) {
            return;
        }
        Rectangle2d inner = getRect();
        Rectangle2d outer = container.getRect();
        if (outer.contains(inner)) {
            return;
        }
        Rectangle2d grown = (Rectangle2d) outer.clone();
        grown.add(inner);
        if (grown.x != outer.x || grown.y != outer.y) {
            container.move(new Vec2d(grown.x - outer.x, grown.y - outer.y));
        }
        container.setSize(grown.width, grown.height);
    }

    /**
     * A rectangle also takes a body color.
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return super.isSupportedStyleKey(key) || FILL_COLOR.equals(key);
    }

    /**
     * Also compares the body color.
     */
    @Override
    public boolean attributesEqual(UPresentation presentation) {
        if (!(presentation instanceof RectPresentation)) {
            return false;
        }
        return Objects.equals(bodyColor, ((RectPresentation) presentation).bodyColor)
                && super.attributesEqual(presentation);
    }

    /**
     * Also takes the body color.
     */
    @Override
    public void attributesCopy(UPresentation presentation) {
        super.attributesCopy(presentation);
        if (presentation instanceof RectPresentation) {
            bodyColor = ((RectPresentation) presentation).bodyColor;
        }
    }

    @Override
    public Object clone() {
        RectPresentation copy = (RectPresentation) super.clone();
        copy.localMovement = new Vec2d(localMovement);
        return copy;
    }
}
