package unnamed;

/**
 * The view properties of a diagram: how its background layer is painted.
 */
public class ViewProperties extends BackgroundLayer {
}
