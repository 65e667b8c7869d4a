package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;
import unnamed.StyledFigure;

/**
 * The overview map of a diagram: the nodes of a diagram view drawn small enough for the whole
 * diagram to fit, the area the view shows, and the figures a mode lays over the map (such as a
 * zoom box, in diagram coordinates).
 */
public class OverlayMapView extends JComponent {

    /** The colour of the frame around the area the view shows. */
    private static final Color VIEW_AREA_COLOR = new Color(33, 153, 255);

    /** The view whose diagram the map shows. */
    private final DiagramView diagramView;

    /** Maps between the map's pixels and the diagram's coordinates. */
    private final DefaultViewSettings viewSettings = new DefaultViewSettings();

    /** The figures drawn over the map. */
    private final ViewContext viewContext = new ViewContext();

    public OverlayMapView(DiagramView diagramView) {
        this.diagramView = diagramView;
    }

    /**
     * @return the mapping between the map's pixels and the diagram's coordinates; it is kept up to
     *         date as the map is refreshed and drawn
     */
    public DefaultViewSettings getViewSettings() {
        return viewSettings;
    }

    /**
     * @return the figures drawn over the map
     */
    public ViewContext getViewContext() {
        return viewContext;
    }

    /**
     * Fits the diagram to the map's size again and draws the map.
     */
    public void refreshView() {
        fitDiagram();
        repaint();
    }

    /**
     * Scales the whole scrollable area of the view into the map's size, centred.
     */
    private void fitDiagram() {
        Rectangle2d area = diagramView.getMaxArea();
        if (getWidth() <= 0 || getHeight() <= 0 || area.getWidth() <= 0 || area.getHeight() <= 0) {
            return;
        }
        double scale = Math.min(getWidth() / area.getWidth(), getHeight() / area.getHeight());
        viewSettings.setScale(scale);
        viewSettings.setOrigin(area.getX() - (getWidth() / scale - area.getWidth()) / 2,
                area.getY() - (getHeight() / scale - area.getHeight()) / 2);
    }

    @Override
    protected void paintComponent(Graphics g) {
        fitDiagram();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(Color.GRAY);
        for (DiagramContext node : diagramView.getCanvas().getElements()) {
            if (node.isVisible()) {
                drawBounds(g, node.getX(), node.getY(), node.getWidth(), node.getHeight());
            }
        }

        Rectangle2d viewArea = diagramView.getViewArea();
        g.setColor(VIEW_AREA_COLOR);
        drawBounds(g, viewArea.getX(), viewArea.getY(), viewArea.getWidth(), viewArea.getHeight());

        for (Object figure : viewContext.getFigures()) {
            if (figure instanceof StyledFigure) {
                StyledFigure styled = (StyledFigure) figure;
                g.setColor(styled.getColor() != null ? styled.getColor() : Color.BLACK);
                drawBounds(g, styled.getX(), styled.getY(), styled.getWidth(), styled.getHeight());
            }
        }
    }

    private void drawBounds(Graphics g, double x, double y, double width, double height) {
        int left = viewSettings.toViewX(x);
        int top = viewSettings.toViewY(y);
        g.drawRect(left, top, viewSettings.toViewX(x + width) - left,
                viewSettings.toViewY(y + height) - top);
    }
}
