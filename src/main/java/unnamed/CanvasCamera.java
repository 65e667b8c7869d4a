package unnamed;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

/**
 * The camera over a diagram: the diagram point shown at the canvas' top-left corner (its
 * position) and the zoom factor. The editors that show the diagram through the camera are kept
 * with it.
 */
public class CanvasCamera extends DefaultViewSettings {

    /** The editors showing the diagram through this camera. */
    private final List<DiagramView> editors = new ArrayList<DiagramView>();

    /**
     * @return the diagram x shown at the canvas' left edge
     */
    public double getX() {
        return toModelX(0);
    }

    /**
     * @return the diagram y shown at the canvas' top edge
     */
    public double getY() {
        return toModelY(0);
    }

    /**
     * Shows the diagram point (x, y) at the canvas' top-left corner.
     */
    public void setPosition(double x, double y) {
        setOrigin(x, y);
    }

    /**
     * Moves the camera by (dx, dy) diagram units.
     */
    public void translate(double dx, double dy) {
        setOrigin(getX() + dx, getY() + dy);
    }

    /**
     * Moves the camera by the vector, in diagram units.
     */
    public void move(Vec2d delta) {
        translate(delta.x, delta.y);
    }

    /**
     * Adds an editor showing the diagram through this camera, once.
     */
    public void addEditor(DiagramView editor) {
        if (!editors.contains(editor)) {
            editors.add(editor);
        }
    }

    public void removeEditor(DiagramView editor) {
        editors.remove(editor);
    }
}
