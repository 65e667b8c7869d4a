package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import unnamed.EmfGraphics;
import unnamed.Graphics2DAdapter;

/**
 * Draws presentations of the current diagram view as an EMF (Windows metafile) picture, for the
 * clipboard.
 */
public class EmfExporter {

    /**
     * Paints the area the presentations cover in the current diagram view into an EMF picture
     * of that area's size and one pixel more each way (the outlines on its right and bottom
     * edges), at scale 1, its top-left corner at the picture's origin.
     *
     * @param presentations the presentations of the current diagram view to draw
     * @return the EMF data
     */
    public InputStream export(IUPresentation[] presentations) {
        Rectangle2d bounds = getBounds(presentations);
        int width = (int) Math.ceil(bounds.getWidth()) + 1;
        int height = (int) Math.ceil(bounds.getHeight()) + 1;
        EmfGraphics graphics = new EmfGraphics(new Rectangle(0, 0, width, height),
                AppContext.preferences.getString("emf.font.sequence"));
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        DiagramCanvas canvas = view.getCanvasComponent().getSwingComponent();
        canvas.paint(new Graphics2DAdapter(graphics),
                DiagramCanvas.createTransform(bounds.getX(), bounds.getY(), width, height, 1.0),
                new Rectangle2d(bounds.getX(), bounds.getY(), width, height));
        return new ByteArrayInputStream(graphics.getBuffer().toByteArray());
    }

    /**
     * @return the area the presentations cover, a lone horizontal or vertical line's included
     */
    static Rectangle2d getBounds(IUPresentation[] presentations) {
        Rectangle2d bounds = PresentationUtil.getBoundsRect(Arrays.asList(presentations), true);
        boolean found = !bounds.isEmpty();
        for (IUPresentation presentation : presentations) {
            // The union leaves out the flat bounds of a horizontal or vertical line.
            Rectangle2d flat = ((IJomtPresentation) presentation).getBoundsRect();
            if (flat.isEmpty() && flat.getWidth() + flat.getHeight() > 0) {
                if (found) {
                    bounds.add(flat);
                } else {
                    bounds.setRect(flat);
                }
                found = true;
            }
        }
        return bounds;
    }
}
