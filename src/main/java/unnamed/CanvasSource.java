/*
 * Declares an empty public class holding no state and no behaviour.
 */
package unnamed;

public class CanvasSource {
}
