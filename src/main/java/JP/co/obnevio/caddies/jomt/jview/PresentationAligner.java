package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseEvent;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * Brings presentations of a diagram view forward to the user: selects them, scrolls the view to
 * them, and keeps the view's selection in step with the diagram after a mouse action.
 */
public class PresentationAligner {

    private final DiagramView view;

    public PresentationAligner(DiagramView view) {
        this.view = view;
    }

    /**
     * Makes the presentations the view's selection and redraws the view.
     */
    public void align(IUPresentation[] presentations) {
        view.clearSelection();
        for (IUPresentation presentation : presentations) {
            view.addSelection(presentation);
        }
        view.refresh();
    }

    /**
     * Selects the presentations and scrolls the view, when the point (in canvas pixels) is out
     * of the visible area, so that the point comes to the centre.
     */
    public void align(IUPresentation[] presentations, double x, double y) {
        if (x < 0 || y < 0 || x > view.getCanvas().getWidth()
                || y > view.getCanvas().getHeight()) {
            scrollToCenter(x, y);
        }
        align(presentations);
    }

    /**
     * Selects the presentations and scrolls the view so that the point (in canvas pixels) comes
     * to the centre of the visible area.
     */
    public void centerOn(UPresentation[] presentations, double x, double y) {
        scrollToCenter(x, y);
        align(presentations);
    }

    /**
     * Selects the presentations picked by a mouse press: with Shift or Ctrl held they are added
     * to the selection, otherwise they replace it.
     */
    public void selectPresentations(IUPresentation[] presentations, MouseEvent event) {
        if (event == null || !(event.isShiftDown() || event.isControlDown())) {
            view.clearSelection();
        }
        for (IUPresentation presentation : presentations) {
            view.addSelection(presentation);
        }
        view.refresh();
    }

    /**
     * Keeps in the selection, after a mouse action, only the presentations still on the diagram
     * whose kind is asked for: nodes (presentations neither a box nor a line), edges (lines),
     * labels and rectangles (boxes that show no label); then redraws the view.
     */
    public void updateSelection(MouseEvent event, boolean nodes, boolean edges, boolean labels,
            boolean rects) {
        UPresentation[] selected = view.getSelectedPresentations();
        view.clearSelection();
        for (UPresentation presentation : selected) {
            if (view.getDiagram() != null
                    && view.getDiagram().getPresentations().contains(presentation)
                    && isKept(presentation, nodes, edges, labels, rects)) {
                view.addSelection(presentation);
            }
        }
        view.refresh();
    }

    private static boolean isKept(IUPresentation presentation, boolean nodes, boolean edges,
            boolean labels, boolean rects) {
        if (presentation instanceof ILinePresentation
                || presentation instanceof IPathPresentation) {
            return edges;
        }
        if (presentation instanceof ILabelPresentation) {
            return labels;
        }
        if (presentation instanceof IRectPresentation) {
            return rects;
        }
        return nodes;
    }

    private void scrollToCenter(double x, double y) {
        double scale = view.getViewSettings().getScale();
        double dx = (x - view.getCanvas().getWidth() / 2.0) / scale;
        double dy = (y - view.getCanvas().getHeight() / 2.0) / scale;
        view.scrollBy(new Vec2d(dx, dy));
    }
}
