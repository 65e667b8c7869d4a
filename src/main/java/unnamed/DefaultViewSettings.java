package unnamed;

/**
 * Maps between view (screen pixel) coordinates and model (diagram) coordinates of one diagram
 * view. The model point (originX, originY) is shown at view (0, 0), and one model unit is scale
 * pixels: viewX = (modelX - originX) * scale.
 */
public class DefaultViewSettings {

    private double originX;

    private double originY;

    private double scale = 1.0;

    /** Pixels per model unit: 2.0 shows the diagram at twice its size. */
    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /** Sets the model point shown at the view's top-left corner. */
    public void setOrigin(double originX, double originY) {
        this.originX = originX;
        this.originY = originY;
    }

    /** The model x shown at view x, for example a mouse position. */
    public double toModelX(double viewX) {
        return originX + viewX / scale;
    }

    /** The model y shown at view y, for example a mouse position. */
    public double toModelY(double viewY) {
        return originY + viewY / scale;
    }

    /** The view pixel column (rounded) at which model x is shown. */
    public int toViewX(double modelX) {
        return (int) Math.round((modelX - originX) * scale);
    }

    /** The view pixel row (rounded) at which model y is shown. */
    public int toViewY(double modelY) {
        return (int) Math.round((modelY - originY) * scale);
    }
}
