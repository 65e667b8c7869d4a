package unnamed;

/**
 * The layer painted under a diagram (its background), with the opacity it is painted with.
 */
public class BackgroundLayer {

    /** The opacity the layer is painted with, from 0 (not seen) to 1 (opaque). */
    private float alpha = 1.0F;

    /**
     * @return the opacity the layer is painted with, from 0 (not seen) to 1 (opaque)
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * Sets the opacity the layer is painted with, from 0 (not seen) to 1 (opaque).
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
