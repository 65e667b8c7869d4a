package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.BasicCanvas;
import unnamed.CanvasCamera;
import unnamed.ColorValue;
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
        // Tab and Shift+Tab go to the modes (a mind map's child and parent topics), not to the
        // next component; a press on the canvas takes the keyboard focus back to it.
        setFocusable(true);
        setFocusTraversalKeysEnabled(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
            }
        });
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
     * Selects the nodes of the given presentations, in the selection of the canvas's view too;
     * other nodes keep their state.
     */
    public void setSelection(List presentations) {
        if (presentations == null) {
            return;
        }
        for (DiagramContext node : getElements()) {
            Object holder = node.getPresentationHolder();
            if (holder instanceof PresentationHolder
                    && presentations.contains(((PresentationHolder) holder).getPresentation())) {
                if (view != null) {
                    view.select(node);
                } else {
                    node.setSelected(true);
                }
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
            // A feature row (64) is part of its box, which is marked.
            if (!node.isVisible() || !(holder instanceof PresentationHolder) || node.hasFlag(64)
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
     * export), in the plainest form of what each presentation holds: a box by its kind and its
     * rectangle type, in its body colour, with its text in its font and font colour; a line
     * through its points, dashed as its line type says, with the arrowhead or diamond of its kind.
     *
     * @param graphics the graphics painted into
     * @param transform maps diagram coordinates to the graphics' pixels
     * @param frame the diagram area painted; null paints every node
     */
    public void paint(GraphicsAdapter graphics, DefaultViewSettings transform, Rectangle2d frame) {
        Graphics2D g = graphics.getGraphics();
        Stroke plain = g.getStroke();
        for (DiagramContext node : getElements()) {
            // A feature row (64) and a lifeline's line (a named part) are drawn with their box.
            if (!node.isVisible() || !(node.getPresentationHolder() instanceof PresentationHolder)
                    || node.hasFlag(64)
                    || ((PresentationHolder) node.getPresentationHolder()).getPartName() != null) {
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
                    paintRelation(g, transform, presentation, path);
                }
                g.setStroke(plain);
                continue;
            }
            if (frame != null && !frame.intersects(node.getX(), node.getY(),
                    Math.max(node.getWidth(), 1), Math.max(node.getHeight(), 1))) {
                continue;
            }
            if (presentation instanceof IPolyLinePresentation) {
                Pnt2d[] points = ((IPolyLinePresentation) presentation).getPoints();
                g.setStroke(createStroke(presentation, transform, false));
                paintPolyline(g, transform, points);
                g.setStroke(plain);
                String arrow = StyleSupport.getLineArrowTypeWithAuto(presentation);
                if (points != null && points.length > 1) {
                    if ("startarrow".equals(arrow) || "botharrow".equals(arrow)) {
                        paintEnd(g, transform, points[0], points[1], OPEN_ARROW);
                    }
                    if ("endarrow".equals(arrow) || "botharrow".equals(arrow)) {
                        paintEnd(g, transform, points[points.length - 1],
                                points[points.length - 2], OPEN_ARROW);
                    }
                }
            } else if (presentation instanceof IRectPresentation) {
                paintBox(g, transform, node, (IRectPresentation) presentation);
            }
        }
    }

    /**
     * Draws a box: its outline by its kind (a note's folded corner, a state's rounded corners, a
     * point's circle, ...), filled with its body colour, and its text.
     */
    private static void paintBox(Graphics2D g, DefaultViewSettings transform, DiagramContext node,
            IRectPresentation presentation) {
        int left = transform.toViewX(node.getX());
        int top = transform.toViewY(node.getY());
        int width = transform.toViewX(node.getX() + node.getWidth()) - left;
        int height = transform.toViewY(node.getY() + node.getHeight()) - top;
        Font base = StyleSupport.getJFontWithAuto(presentation);
        Font font = ViewCache.getFont(base, (float) (base.getSize2D() * transform.getScale()));
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics(font);
        ColorValue fontColor = StyleSupport.getFontColorWithAuto(presentation);
        Color textColor = fontColor == null ? Color.BLACK : fontColor.getColor();
        String label = getText(presentation);

        if (presentation instanceof ImagePresentation
                && ((ImagePresentation) presentation).getImage() != null) {
            g.drawImage(((ImagePresentation) presentation).getImage().getImageIcon().getImage(),
                    left, top, width, height, null);
            return;
        }
        Shape shape = createShape(presentation, left, top, width, height);
        Color body = getBodyColor(presentation);
        if (body != null) {
            g.setColor(body);
            g.fill(shape);
        }
        g.setColor(Color.BLACK);
        if (isSolid(presentation)) {
            g.fill(shape);
        }
        g.draw(shape);
        paintMarks(g, presentation, left, top, width, height);

        g.setColor(textColor);
        if (presentation instanceof ClassifierPresentation) {
            ClassifierPresentation box = (ClassifierPresentation) presentation;
            int y = transform.toViewY(box.getMinY() + ClassifierPresentationUtil.COMPARTMENT_MARGIN);
            for (Object stereotype : box.getVisibleStereotypes()) {
                paintCentered(g, metrics,
                        "\u00ab" + ((UStereotype) stereotype).getNameString() + "\u00bb",
                        left, width, y + metrics.getAscent());
                y += metrics.getHeight();
            }
            paintCentered(g, metrics, label, left, width, y + metrics.getAscent());
            paintCompartments(g, transform, metrics, box);
            if (box instanceof RequirementPresentation) {
                g.setColor(textColor);
                paintBlock(g, transform, metrics, (RequirementPresentation) box);
            }
        } else if (presentation instanceof INotePresentation
                || presentation instanceof IQualifierBoxPresentation) {
            int x = left + (int) (LabelPresentation.MARGIN * transform.getScale());
            int y = top + (int) (LabelPresentation.MARGIN * transform.getScale());
            for (String line : label.split("\n", -1)) {
                g.drawString(line, x, y + metrics.getAscent());
                y += metrics.getHeight();
            }
        } else if (presentation instanceof IPinPresentation) {
            // A pin's name stands in its name label beside it.
            IRectPresentation name = ((IPinPresentation) presentation).getNamePresentation();
            g.drawString(label, transform.toViewX(name.getMinX() + LabelPresentation.MARGIN),
                    transform.toViewY(name.getMinY() + LabelPresentation.MARGIN) + metrics.getAscent());
        } else if (isPoint(presentation)) {
            // A point's name stands below it.
            paintCentered(g, metrics, label, left, width,
                    top + height + metrics.getAscent());
        } else if (shape instanceof Ellipse2D) {
            paintCentered(g, metrics, label, left, width,
                    top + (height - metrics.getHeight()) / 2 + metrics.getAscent());
        } else {
            paintCentered(g, metrics, label, left, width, top + metrics.getAscent());
        }
    }

    /**
     * @return the text a box shows: its label, else its element's name; "" for none
     */
    private static String getText(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        String text = presentation instanceof ILabelPresentation
                ? ((ILabelPresentation) presentation).getLabel()
                : model == null ? null : model.getNameString();
        return text == null ? "" : text;
    }

    /**
     * @return the colour the box is filled with: its body colour, else white; null when it is not
     *         filled
     */
    private static Color getBodyColor(IRectPresentation presentation) {
        // A combined fragment is a frame drawn around the lifelines and messages it covers.
        if (!StyleSupport.isFilledColorWithAuto(presentation)
                || presentation instanceof ICombinedFragmentPresentation) {
            return null;
        }
        return presentation.getBodyColor() == null ? Color.WHITE
                : presentation.getBodyColor().getColor();
    }

    /**
     * @return the outline of a box by its kind and its rectangle type
     */
    private static Shape createShape(IRectPresentation presentation, int left, int top,
            int width, int height) {
        if (presentation instanceof INotePresentation) {
            int fold = Math.min(CORNER, Math.min(width, height));
            Path2D note = new Path2D.Double();
            note.moveTo(left, top);
            note.lineTo(left + width - fold, top);
            note.lineTo(left + width, top + fold);
            note.lineTo(left + width, top + height);
            note.lineTo(left, top + height);
            note.closePath();
            note.moveTo(left + width - fold, top);
            note.lineTo(left + width - fold, top + fold);
            note.lineTo(left + width, top + fold);
            return note;
        }
        if (presentation instanceof IClassifierRolePresentation) {
            // A lifeline: its head box, and its line below.
            int head = (int) Math.round(height * presentation.getHeight()
                    / presentation.getBoundsRect().height);
            Path2D lifeline = new Path2D.Double(new Rectangle(left, top, width, head));
            lifeline.moveTo(left + width / 2.0, top + head);
            lifeline.lineTo(left + width / 2.0, top + height);
            return lifeline;
        }
        if (presentation instanceof IChoicePresentation || presentation instanceof IMergePresentation) {
            Path2D diamond = new Path2D.Double();
            diamond.moveTo(left + width / 2.0, top);
            diamond.lineTo(left + width, top + height / 2.0);
            diamond.lineTo(left + width / 2.0, top + height);
            diamond.lineTo(left, top + height / 2.0);
            diamond.closePath();
            return diamond;
        }
        if (presentation instanceof IForkPresentation || presentation instanceof IJoinPresentation) {
            return new Rectangle(left, top, width, height);
        }
        if (presentation instanceof IFinalStatePresentation
                || presentation instanceof IPseudoStatePresentation
                || presentation instanceof IUseCasePresentation
                || "oval".equals(StyleSupport.getRectTypeWithAuto(presentation))) {
            return new Ellipse2D.Double(left, top, width, height);
        }
        if (ClassifierUtil2.isDataStore(presentation)) {
            // A data store is open on its right side.
            Path2D store = new Path2D.Double();
            store.moveTo(left + width, top);
            store.lineTo(left, top);
            store.lineTo(left, top + height);
            store.lineTo(left + width, top + height);
            return store;
        }
        if (presentation instanceof IObjectFlowStatePresentation) {
            // An object node and an external entity are square boxes.
            return new Rectangle(left, top, width, height);
        }
        if (presentation instanceof IStatePresentation
                || "round".equals(StyleSupport.getRectTypeWithAuto(presentation))) {
            return new RoundRectangle2D.Double(left, top, width, height, CORNER, CORNER);
        }
        return new Rectangle(left, top, width, height);
    }

    /**
     * @return whether the box is drawn as a black shape: a fork, a join or an initial state
     */
    private static boolean isSolid(IRectPresentation presentation) {
        return presentation instanceof IForkPresentation || presentation instanceof IJoinPresentation
                || presentation instanceof IInitialStatePresentation;
    }

    /**
     * @return whether the box is a small point whose name stands outside it: a pseudo state or a
     *         final state
     */
    private static boolean isPoint(IRectPresentation presentation) {
        return presentation instanceof IPseudoStatePresentation
                || presentation instanceof IFinalStatePresentation;
    }

    /**
     * Draws the marks inside a box that tell its kind: a final state's inner dot, an exit
     * point's cross, an external entity's second edge on its top and left.
     */
    private static void paintMarks(Graphics2D g, IRectPresentation presentation, int left,
            int top, int width, int height) {
        if (presentation instanceof IFinalStatePresentation) {
            g.fillOval(left + width / 4, top + height / 4, width / 2, height / 2);
        } else if (presentation instanceof IExitPointPresentation) {
            int dx = (int) (width * 0.15);
            int dy = (int) (height * 0.15);
            g.drawLine(left + dx, top + dy, left + width - dx, top + height - dy);
            g.drawLine(left + width - dx, top + dy, left + dx, top + height - dy);
        } else if (ClassifierUtil2.isExternalEntity(presentation)) {
            g.drawLine(left + EDGE, top + EDGE, left + width, top + EDGE);
            g.drawLine(left + EDGE, top + EDGE, left + EDGE, top + height);
        } else if (presentation instanceof ICompositeStatePresentation) {
            // The dividers between the regions of an orthogonal state, dashed.
            ICompositeStatePresentation state = (ICompositeStatePresentation) presentation;
            Stroke stroke = g.getStroke();
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
                    new float[] {4, 4}, 0));
            for (double offset : state.getHorizontalRegionOffsets()) {
                int y = top + (int) Math.round(offset * height / presentation.getHeight());
                g.drawLine(left, y, left + width, y);
            }
            for (double offset : state.getVerticalRegionOffsets()) {
                int x = left + (int) Math.round(offset * width / presentation.getWidth());
                g.drawLine(x, top, x, top + height);
            }
            g.setStroke(stroke);
        }
    }

    /**
     * Draws the text centred across the width, its base line at y.
     */
    private static void paintCentered(Graphics2D g, FontMetrics metrics, String text, int left,
            int width, int y) {
        if (!text.isEmpty()) {
            g.drawString(text, left + (width - metrics.stringWidth(text)) / 2, y);
        }
    }

    /**
     * Draws a relation through the points of its path, dashed as its line type or its kind
     * (a dependency) says, with the end of its kind: a generalization's hollow triangle at the
     * general element, a realization's at the interface, a dependency's or transition's open
     * arrow at the target, an aggregation's or composition's diamond at the end of the whole. A
     * curved relation is drawn along the curve of its path ({@link PresentationUtil#getPath2d}).
     */
    private static void paintRelation(Graphics2D g, DefaultViewSettings transform,
            IUPresentation presentation, Pnt2d[] path) {
        boolean dependency = presentation instanceof IDependencyPresentation
                || presentation instanceof IIncludePresentation
                || presentation instanceof IExtendPresentation;
        g.setStroke(createStroke(presentation, transform, dependency));
        Path2D curve = presentation instanceof IBinaryRelationPresentation
                && ((IBinaryRelationPresentation) presentation).isCurve()
                ? PresentationUtil.getPath2d(presentation) : null;
        paintPolyline(g, transform, curve == null ? path : flatten(curve));
        g.setStroke(new BasicStroke());
        if (path == null || path.length < 2) {
            return;
        }
        int last = path.length - 1;
        if (presentation instanceof IGeneralizationPresentation) {
            paintEnd(g, transform, path[0], path[1], TRIANGLE);
        } else if (presentation instanceof IUsagePresentation
                && ((IUsagePresentation) presentation).isRealization()) {
            paintEnd(g, transform, path[last], path[last - 1], TRIANGLE);
        } else if (dependency || presentation instanceof ITransitionPresentation) {
            paintEnd(g, transform, path[last], path[last - 1], OPEN_ARROW);
        } else if (presentation instanceof IAssociationPresentation) {
            IAssociationPresentation association = (IAssociationPresentation) presentation;
            paintDiamond(g, transform, association.getAssociationEndA(), path[0], path[1]);
            paintDiamond(g, transform, association.getAssociationEndB(), path[last],
                    path[last - 1]);
        }
    }

    /**
     * Draws the diamond of an association end that is an aggregate (hollow) or a composite
     * (filled) at the tip.
     */
    private static void paintDiamond(Graphics2D g, DefaultViewSettings transform,
            UAssociationEnd end, Pnt2d tip, Pnt2d from) {
        if (end == null || end.getAggregation() == null) {
            return;
        }
        if (UAggregationKind.COMPOSITE.equals(end.getAggregation())) {
            paintEnd(g, transform, tip, from, FILLED_DIAMOND);
        } else if (UAggregationKind.AGGREGATE.equals(end.getAggregation())) {
            paintEnd(g, transform, tip, from, DIAMOND);
        }
    }

    /**
     * @return the stroke of a line: its width, dashed when its line type is a dash or dashed is
     *         asked
     */
    private static Stroke createStroke(IUPresentation presentation,
            DefaultViewSettings transform, boolean dashed) {
        float width = (float) Math.max(1.0,
                StyleSupport.getLineWidthWithAuto(presentation) * transform.getScale());
        String type = StyleSupport.getLineTypeWithAuto(presentation);
        if (!dashed && (type == null || !type.startsWith("dash"))) {
            return new BasicStroke(width);
        }
        float dash = (float) ("dash2".equals(type) ? 2 : "dash3".equals(type) ? 8 : 5);
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] {dash, dash}, 0f);
    }

    /**
     * Draws the end of a line at the tip, pointing from the point before it: an open arrow, a
     * hollow triangle, or a hollow or filled diamond.
     */
    private static void paintEnd(Graphics2D g, DefaultViewSettings transform, Pnt2d tip,
            Pnt2d from, int kind) {
        double x = transform.toViewX(tip.x);
        double y = transform.toViewY(tip.y);
        double dx = transform.toViewX(from.x) - x;
        double dy = transform.toViewY(from.y) - y;
        double length = Math.hypot(dx, dy);
        if (length == 0) {
            return;
        }
        double size = END_SIZE * transform.getScale();
        double ux = dx / length * size;
        double uy = dy / length * size;
        // The side points stand at the given length back along the line, half of it aside.
        double leftX = x + ux - uy / 2;
        double leftY = y + uy + ux / 2;
        double rightX = x + ux + uy / 2;
        double rightY = y + uy - ux / 2;
        Path2D end = new Path2D.Double();
        end.moveTo(leftX, leftY);
        end.lineTo(x, y);
        end.lineTo(rightX, rightY);
        if (kind == OPEN_ARROW) {
            g.draw(end);
            return;
        }
        if (kind == DIAMOND || kind == FILLED_DIAMOND) {
            end.lineTo(x + 2 * ux, y + 2 * uy);
        }
        end.closePath();
        g.setColor(kind == FILLED_DIAMOND ? Color.BLACK : Color.WHITE);
        g.fill(end);
        g.setColor(Color.BLACK);
        g.draw(end);
    }

    /**
     * Draws the compartments of a class's box that it shows: a line above the attributes, one
     * above the operations and, for an enumeration, one above its literals, black as the box's
     * outline, and the text of each feature row shown, in its font colour.
     */
    private static void paintCompartments(Graphics2D g, DefaultViewSettings transform,
            FontMetrics metrics, ClassifierPresentation box) {
        int left = transform.toViewX(box.getMinX());
        int right = transform.toViewX(box.getMinX() + box.getWidth());
        double[] lines = {ClassifierPresentationUtil.getAttributeLineY(box),
            ClassifierPresentationUtil.getMethodLineY(box),
            ClassifierPresentationUtil.getEnumerationLiteralLineY(box)};
        boolean[] shown = {box.getAllAttributeVisibility(), box.getAllOperationVisibility(),
            box.getAllEnumerationLiteralVisibility()
                    && ClassifierUtil2.isEnumeration(box.getModel())};
        Color lineColor = Color.BLACK;
        for (int kind = IClassifierPresentation.ATTRIBUTES;
                kind <= IClassifierPresentation.ENUMERATION_LITERALS; kind++) {
            if (!shown[kind] || box.isIconDisp()) {
                continue;
            }
            int lineY = transform.toViewY(lines[kind]);
            g.setColor(lineColor);
            g.drawLine(left, lineY, right, lineY);
            for (Object feature : box.getShownFeatures(kind)) {
                Rectangle2d row = ClassifierPresentationUtil.getFeatureRect(box, (UFeature) feature);
                ColorValue color = StyleSupport.getSubItemFontColorWithAuto(box, (UFeature) feature);
                g.setColor(color == null ? Color.BLACK : color.getColor());
                g.drawString(box.getFeatureText((UFeature) feature), left + 4,
                        transform.toViewY(row.y) + metrics.getAscent());
            }
        }
    }

    /**
     * Draws the block of a requirement's id and text at the bottom of its box: a black line above
     * it, then its lines in the colour in use.
     */
    private static void paintBlock(Graphics2D g, DefaultViewSettings transform,
            FontMetrics metrics, RequirementPresentation box) {
        boolean first = true;
        for (String tag : new String[] {RequirementPresentation.ID_TAG,
                RequirementPresentation.TEXT_TAG}) {
            Rectangle2d rect = box.getBlockLineRect(tag);
            if (rect == null) {
                continue;
            }
            int y = transform.toViewY(rect.y);
            if (first) {
                Color textColor = g.getColor();
                int lineY = transform.toViewY(rect.y - ClassifierPresentationUtil.COMPARTMENT_MARGIN);
                g.setColor(Color.BLACK);
                g.drawLine(transform.toViewX(rect.x), lineY,
                        transform.toViewX(rect.x + rect.width), lineY);
                g.setColor(textColor);
                first = false;
            }
            for (String line : box.getBlockLine(tag).split("\n", -1)) {
                g.drawString(line, transform.toViewX(rect.x) + 4, y + metrics.getAscent());
                y += metrics.getHeight();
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
     * @return the points of a short line run along the path
     */
    private static Pnt2d[] flatten(Path2D path) {
        List<Pnt2d> points = new ArrayList<Pnt2d>();
        double[] point = new double[6];
        for (PathIterator it = path.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            it.currentSegment(point);
            points.add(new Pnt2d(point[0], point[1]));
        }
        return points.toArray(new Pnt2d[0]);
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

    /** The end of a line: an open arrow. */
    private static final int OPEN_ARROW = 0;

    /** The end of a line: a hollow triangle. */
    private static final int TRIANGLE = 1;

    /** The end of a line: a hollow diamond. */
    private static final int DIAMOND = 2;

    /** The end of a line: a filled diamond. */
    private static final int FILLED_DIAMOND = 3;

    /** The length of a line's end, at scale 1. */
    private static final double END_SIZE = 12;

    /** The size of a note's folded corner and of a rounded box's corners, in pixels. */
    private static final int CORNER = 10;

    /** How far an external entity's second edge stands inside its box, in pixels. */
    private static final int EDGE = 4;

    /** The colour of the selection marks, the one the selection rectangle is drawn in. */
    private static final Color SELECTION_COLOR = new Color(0x33, 0x99, 0xff);

    /** The side of a selection mark, in pixels. */
    private static final int HANDLE_SIZE = 6;
}
