package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeListener;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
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

    /** The panel that shows the view's zoom, in percent, under the map. */
    private final JPanel scalePanel = new JPanel(new BorderLayout());

    /** The button that shows and hides the map. */
    private final JToggleButton toggleButton = new JToggleButton("Map", true);

    /** The view whose diagram the map shows. */
    private final DiagramView diagramView;

    /** Keeps the zoom shown under the map up to date. */
    private final PropertyChangeListener zoomListener;

    /** Hands the mouse events over the map to the view's canvas, where the modes get them. */
    private final MouseAdapter forwarder = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            forward(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            forward(e);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            forward(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            forward(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            forward(e);
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            forward(e);
        }
    };

    public OverlayMap(DiagramView diagramView) {
        this.diagramView = diagramView;
        mapView = new OverlayMapView(diagramView);
        mapPanel = new JPanel(new BorderLayout());
        mapPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, FRAME_WIDTH));
        mapPanel.add(mapView, BorderLayout.CENTER);
        mapView.addMouseListener(forwarder);
        mapView.addMouseMotionListener(forwarder);
        mapView.addMouseWheelListener(forwarder);
        final JLabel scaleLabel = new JLabel(toPercent(diagramView.getScale()));
        scalePanel.add(scaleLabel, BorderLayout.CENTER);
        scalePanel.setSize(scalePanel.getPreferredSize());
        zoomListener = event -> {
            scaleLabel.setText(toPercent(((Number) event.getNewValue()).doubleValue()));
            mapView.refreshView();
        };
        diagramView.addPropertyChangeListener("zoomScale", zoomListener);
        toggleButton.setSize(toggleButton.getPreferredSize());
        toggleButton.addActionListener(e -> setVisible(toggleButton.isSelected()));
    }

    private static String toPercent(double scale) {
        return Math.round(scale * 100) + "%";
    }

    private void forward(MouseEvent e) {
        Component canvas = diagramView.getCanvas();
        canvas.dispatchEvent(SwingUtilities.convertMouseEvent(mapView, e, canvas));
    }

    /**
     * Shows or hides the map with the zoom under it, and tells the map panel's listeners of the
     * property named after this class: "shown" or "hidden".
     */
    public void setVisible(boolean visible) {
        mapPanel.setVisible(visible);
        scalePanel.setVisible(visible);
        mapPanel.putClientProperty(OverlayMap.class.toString(), visible ? "shown" : "hidden");
    }

    /**
     * @return the panel that shows the view's zoom, in percent, under the map
     */
    public JPanel getScalePanel() {
        return scalePanel;
    }

    /**
     * @return the button that shows and hides the map
     */
    public JToggleButton getToggleButton() {
        return toggleButton;
    }

    /**
     * Lets go of the view: the map stops following its zoom and passing it mouse events.
     */
    public void dispose() {
        diagramView.removePropertyChangeListener("zoomScale", zoomListener);
        mapView.removeMouseListener(forwarder);
        mapView.removeMouseMotionListener(forwarder);
        mapView.removeMouseWheelListener(forwarder);
        mapPanel.removeAll();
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
