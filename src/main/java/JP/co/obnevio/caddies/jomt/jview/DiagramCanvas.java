package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.BasicCanvas;
import unnamed.CanvasCamera;
import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;
import unnamed.GraphicsAdapter;
import unnamed.NodeRegistry;
import unnamed.ViewCache;

/**
 * The canvas a diagram is drawn on. It shows the nodes of a registry; the canvas fills the
 * visible area of its view, so its size is the size of the viewport.
 */
public class DiagramCanvas extends BasicCanvas {

    /** The nodes shown. */
    private final NodeRegistry nodeRegistry;

    /** The view the canvas shows, whose zoom, scroll and selection it is painted with; or null. */
    private DiagramView view;

    /**
     * A canvas with a registry of its own.
     */
    public DiagramCanvas() {
        this(new NodeRegistry());
    }

    /**
     * A canvas showing the nodes of the given registry.
     */
    public DiagramCanvas(NodeRegistry nodeRegistry) {
        this.nodeRegistry = nodeRegistry;
    }

    /**
     * @return a new list of the nodes shown, in registration order
     */
    public List<DiagramContext> getElements() {
        return nodeRegistry.getNodes();
    }

    /**
     * @return a new list of the presentations of the selected nodes, in registration order
     */
    public List getSelectedPresentations() {
        List presentations = new ArrayList();
        for (DiagramContext node : getElements()) {
            Object holder = node.getPresentationHolder();
            if (node.isSelected() && holder instanceof PresentationHolder) {
                presentations.add(((PresentationHolder) holder).getPresentation());
            }
        }
        return presentations;
    }

    /**
     * Deselects every node.
     */
    public void deselectAll() {
        for (DiagramContext node : getElements()) {
            node.setSelected(false);
        }
    }

    /**
     * Selects the nodes of the given presentations; other nodes keep their state.
     */
    public void setSelection(List presentations) {
        if (presentations == null) {
            return;
        }
        for (DiagramContext node : getElements()) {
            Object holder = node.getPresentationHolder();
            if (holder instanceof PresentationHolder
                    && presentations.contains(((PresentationHolder) holder).getPresentation())) {
                node.setSelected(true);
            }
        }
    }

    /**
     * Redraws the canvas.
     */
    public void refresh() {
        repaint();
    }

    /**
     * Sets the view the canvas shows: it is painted at the view's zoom and scroll, with the marks
     * of the view's selection.
     */
    void setView(DiagramView view) {
        this.view = view;
    }

    /**
     * Paints the canvas on screen: the part of the diagram its view shows, at the view's zoom and
     * scroll, with the export painter, and a mark at each handle of the presentations the view has
     * selected. A canvas of no view paints its nodes at their diagram coordinates.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            Color background = getBackground() != null ? getBackground() : Color.WHITE;
            // A gradation style runs the background colour down into white.
            g.setPaint(getGradationStyle() == 0 ? background
                    : new GradientPaint(0, 0, background, 0, getHeight(), Color.WHITE));
            g.fillRect(0, 0, getWidth(), getHeight());
            if (view == null) {
                DefaultViewSettings settings = new DefaultViewSettings();
                paint(new GraphicsAdapter(g), settings,
                        new Rectangle2d(0.0, 0.0, getWidth(), getHeight()));
                return;
            }
            paint(new GraphicsAdapter(g), view.getViewSettings(), view.getViewArea());
            paintSelectionMarks(g, view.getViewSettings(),
                    Arrays.asList(view.getSelectedPresentations()));
        } finally {
            g.dispose();
        }
    }

    /**
     * Shows the diagram area on the canvas with a margin around it: zoomed so that the area fills
     * the canvas, or, without zooming, scrolled so that the area's centre is in the canvas'
     * centre.
     *
     * @param rect the area, in diagram coordinates
     * @param margin the margin kept around the area, in pixels
     * @param isZoom true to zoom to the area, false to scroll to it only
     */
    public void zoomTo(Rectangle rect, int margin, boolean isZoom) {
        if (view == null || rect == null || getWidth() <= 2 * margin || getHeight() <= 2 * margin) {
            return;
        }
        CanvasCamera camera = view.getViewSettings();
        double scale = camera.getScale();
        if (isZoom && rect.width > 0 && rect.height > 0) {
            scale = Math.min((getWidth() - 2.0 * margin) / rect.width,
                    (getHeight() - 2.0 * margin) / rect.height);
            camera.setScale(scale);
        }
        camera.setPosition(rect.getCenterX() - getWidth() / 2.0 / scale,
                rect.getCenterY() - getHeight() / 2.0 / scale);
        refresh();
    }

    /**
     * Paints the diagram into print pages: the whole diagram at the view's zoom, cut into pieces
     * the size of the format's printable area, row by row.
     *
     * @param format the page format
     * @return the images of the pages, in reading order
     */
    public List createPrintImages(PageFormat format) {
        List images = new ArrayList();
        DefaultViewSettings settings = view != null ? view.getViewSettings() : new DefaultViewSettings();
        Rectangle2d area = view != null ? view.getMaxArea()
                : new Rectangle2d(0.0, 0.0, getWidth(), getHeight());
        double scale = settings.getScale();
        int pageWidth = Math.max(1, (int) format.getImageableWidth());
        int pageHeight = Math.max(1, (int) format.getImageableHeight());
        int width = (int) Math.ceil(area.getWidth() * scale);
        int height = (int) Math.ceil(area.getHeight() * scale);
        for (int top = 0; top < Math.max(height, 1); top += pageHeight) {
            for (int left = 0; left < Math.max(width, 1); left += pageWidth) {
                BufferedImage page =
                        new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = page.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, pageWidth, pageHeight);
                DefaultViewSettings transform = createTransform(area.getX() + left / scale,
                        area.getY() + top / scale, pageWidth / scale, pageHeight / scale, scale);
                paint(new GraphicsAdapter(g), transform, null);
                g.dispose();
                images.add(page);
            }
        }
        return images;
    }

    /**
     * Marks each handle of the shown presentations in the list: the points of a line, the
     * corners of a box.
     */
    private void paintSelectionMarks(Graphics2D g, DefaultViewSettings settings, List selected) {
        g.setColor(SELECTION_COLOR);
        for (DiagramContext node : getElements()) {
            Object holder = node.getPresentationHolder();
            if (!node.isVisible() || !(holder instanceof PresentationHolder)
                    || !selected.contains(((PresentationHolder) holder).getPresentation())) {
                continue;
            }
            IUPresentation presentation = ((PresentationHolder) holder).getPresentation();
            Pnt2d[] handles;
            if (presentation instanceof IPolyLinePresentation) {
                handles = ((IPolyLinePresentation) presentation).getPoints();
            } else if (presentation instanceof IPathPresentation) {
                handles = ((IPathPresentation) presentation).getAllPoints();
            } else {
                double right = node.getX() + node.getWidth();
                double bottom = node.getY() + node.getHeight();
                handles = new Pnt2d[] {new Pnt2d(node.getX(), node.getY()),
                    new Pnt2d(right, node.getY()), new Pnt2d(right, bottom),
                    new Pnt2d(node.getX(), bottom)};
            }
            for (int i = 0; handles != null && i < handles.length; i++) {
                g.fillRect(settings.toViewX(handles[i].x) - HANDLE_SIZE / 2,
                        settings.toViewY(handles[i].y) - HANDLE_SIZE / 2, HANDLE_SIZE,
                        HANDLE_SIZE);
            }
        }
    }

    /**
     * The mapping that shows a diagram area in an image: the area's top-left corner at the
     * image's (0, 0), one diagram unit as scale pixels.
     *
     * @param x the left edge of the area, in diagram units
     * @param y the top edge of the area, in diagram units
     * @param width the width of the area (the image covers width * scale pixels)
     * @param height the height of the area (the image covers height * scale pixels)
     * @param scale pixels per diagram unit
     */
    public static DefaultViewSettings createTransform(double x, double y, double width,
            double height, double scale) {
        DefaultViewSettings transform = new DefaultViewSettings();
        transform.setOrigin(x, y);
        transform.setScale(scale);
        return transform;
    }

    /**
     * Paints the visible nodes of the canvas that meet a diagram area into other graphics (an
     * export): a node of a rectangle presentation as its box with the element's name, a node of
     * a line presentation as its line, a relation as the line through the points of its path.
     * A plain stand-in for the program's shape renderer, which
     * is not here.
     *
     * @param graphics the graphics painted into
     * @param transform maps diagram coordinates to the graphics' pixels
     * @param frame the diagram area painted; null paints every node
     */
    public void paint(GraphicsAdapter graphics, DefaultViewSettings transform, Rectangle2d frame) {
        Graphics2D g = graphics.getGraphics();
        Font font = ViewCache.getFont(getFont() != null ? getFont() : LABEL_FONT,
                (float) (LABEL_FONT.getSize2D() * transform.getScale()));
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics(font);
        for (DiagramContext node : getElements()) {
            if (!node.isVisible() || !(node.getPresentationHolder() instanceof PresentationHolder)) {
                continue;
            }
            IUPresentation presentation =
                    ((PresentationHolder) node.getPresentationHolder()).getPresentation();
            if (presentation instanceof IPathPresentation) {
                // A relation is drawn through its points as they are now; its node's rectangle
                // was taken when the view was built.
                Pnt2d[] path = ((IPathPresentation) presentation).getOuterPoints();
                if (path == null) {
                    path = ((IPathPresentation) presentation).getAllPoints();
                }
                if (frame == null || intersects(frame, path)) {
                    paintPolyline(g, transform, path);
                }
                continue;
            }
            if (frame != null && !frame.intersects(node.getX(), node.getY(),
                    Math.max(node.getWidth(), 1), Math.max(node.getHeight(), 1))) {
                continue;
            }
            if (presentation instanceof IPolyLinePresentation) {
                paintPolyline(g, transform, ((IPolyLinePresentation) presentation).getPoints());
            } else if (presentation instanceof IRectPresentation) {
                int left = transform.toViewX(node.getX());
                int top = transform.toViewY(node.getY());
                int width = transform.toViewX(node.getX() + node.getWidth()) - left;
                int height = transform.toViewY(node.getY() + node.getHeight()) - top;
                g.setColor(Color.WHITE);
                g.fillRect(left, top, width, height);
                g.setColor(Color.BLACK);
                g.drawRect(left, top, width, height);
                UModelElement model = presentation.getModel();
                String name = model == null ? null : model.getNameString();
                if (name != null && !name.isEmpty()) {
                    int textX = left + (width - metrics.stringWidth(name)) / 2;
                    g.drawString(name, textX, top + metrics.getAscent());
                }
            }
        }
    }

    /**
     * Draws a black line through the points, in diagram coordinates.
     */
    private static void paintPolyline(Graphics2D g, DefaultViewSettings transform, Pnt2d[] points) {
        g.setColor(Color.BLACK);
        for (int i = 1; points != null && i < points.length; i++) {
            g.drawLine(transform.toViewX(points[i - 1].x), transform.toViewY(points[i - 1].y),
                    transform.toViewX(points[i].x), transform.toViewY(points[i].y));
        }
    }

    /**
     * @return whether the box around the points meets the area
     */
    private static boolean intersects(Rectangle2d frame, Pnt2d[] points) {
        if (points == null || points.length == 0) {
            return false;
        }
        Rectangle2d bounds = new Rectangle2d(points[0].x, points[0].y, 0, 0);
        for (Pnt2d point : points) {
            bounds.add(point);
        }
        return frame.intersects(bounds.x, bounds.y, Math.max(bounds.width, 1),
                Math.max(bounds.height, 1));
    }

    /** The font node names are painted in, at scale 1. */
    private static final Font LABEL_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

    /** The colour of the selection marks, the one the selection rectangle is drawn in. */
    private static final Color SELECTION_COLOR = new Color(0x33, 0x99, 0xff);

    /** The side of a selection mark, in pixels. */
    private static final int HANDLE_SIZE = 6;
}
