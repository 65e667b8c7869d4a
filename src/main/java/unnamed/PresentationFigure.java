package unnamed;

/**
 * A node of the canvas that draws one presentation; its holder says which.
 */
public class PresentationFigure extends DiagramContext {
}
