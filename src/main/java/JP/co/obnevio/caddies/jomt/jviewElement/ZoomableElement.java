package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * A child view of a diagram editor that follows the zoom of the editor it shows.
 */
public interface ZoomableElement {

    void updateZoom();
}
