package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * A child view of a diagram editor that follows the scale of the editor it shows.
 */
public interface ScalableElement {

    void updateScale();
}
