package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The overview map laid over a diagram view: a panel with a frame around the map of the whole
 * diagram. The user scrolls and zooms the view on the map and drags the frame to resize it.
 */
public class OverlayMap {

    /** The width in pixels of the frame around the map. */
    private static final int FRAME_WIDTH = 4;

    /** The map of the diagram. */
    private final OverlayMapView mapView;

    /** The panel laid over the view: the frame with the map inside. */
    private final JPanel mapPanel;

    public OverlayMap(DiagramView diagramView) {
        mapView = new OverlayMapView(diagramView);
        mapPanel = new JPanel(new BorderLayout());
        mapPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, FRAME_WIDTH));
        mapPanel.add(mapView, BorderLayout.CENTER);
    }

    /**
     * @return the panel laid over the view: the frame with the map inside
     */
    public JPanel getMapPanel() {
        return mapPanel;
    }

    /**
     * @return the map of the diagram
     */
    public OverlayMapView getMapView() {
        return mapView;
    }

    /**
     * @return which side of its container the map panel sits on, in each direction: a panel in
     *         the right (or bottom) half grows when dragged left (or up)
     */
    public OverlayMapPosition getPosition() {
        Container parent = mapPanel.getParent();
        if (parent == null) {
            return new OverlayMapPosition(1, 1);
        }
        int xSign = mapPanel.getX() + mapPanel.getWidth() / 2 > parent.getWidth() / 2 ? -1 : 1;
        int ySign = mapPanel.getY() + mapPanel.getHeight() / 2 > parent.getHeight() / 2 ? -1 : 1;
        return new OverlayMapPosition(xSign, ySign);
    }

    /**
     * The corner of the frame where its two free edges (those away from the container's sides)
     * meet. A point on that corner resizes both ways, a point in line with it on one free edge
     * resizes one way.
     *
     * @param component the component whose coordinates the result is in
     * @return the resize corner of the frame, in the component's coordinates
     */
    public Rectangle getMapBounds(Component component) {
        OverlayMapPosition position = getPosition();
        int x = position.getXSign() < 0 ? 0 : mapPanel.getWidth() - FRAME_WIDTH;
        int y = position.getYSign() < 0 ? 0 : mapPanel.getHeight() - FRAME_WIDTH;
        Rectangle corner = new Rectangle(x, y, FRAME_WIDTH, FRAME_WIDTH);
        return SwingUtilities.convertRectangle(mapPanel, corner, component);
    }
}
