package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.Point;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

/**
 * Zooms the diagram view in front by one step, keeping the diagram point under the zoom point
 * where it is. It changes the view only, not the model, so it opens no transaction.
 */
public abstract class ZoomViewCommand extends AbstractCommand {

    /**
     * The factor of one step: the zoom a Ctrl-drag of one wheel scroll interval (20 pixels) gives,
     * where 200 pixels double the scale.
     */
    protected static final double STEP = Math.pow(2.0, 20.0 / 200.0);

    /** The view point that stays in place, or null to keep the view's top-left corner. */
    private Point zoomPoint;

    protected ZoomViewCommand() {
        setUseTransaction(false);
    }

    /**
     * @param zoomPoint the view point (e.g. the mouse position) that stays in place
     */
    public void setZoomPoint(Point zoomPoint) {
        this.zoomPoint = zoomPoint;
    }

    /**
     * @param scale the zoom factor now
     * @return the zoom factor after one step
     */
    protected abstract double nextScale(double scale);

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        DefaultViewSettings settings = view.getViewSettings();
        int x = zoomPoint == null ? 0 : zoomPoint.x;
        int y = zoomPoint == null ? 0 : zoomPoint.y;
        double modelX = settings.toModelX(x);
        double modelY = settings.toModelY(y);
        double scale = DiagramView.computeScale(settings.getScale(), nextScale(settings.getScale()));
        view.setScale(scale);
        // The diagram point that was under the zoom point is shown there again.
        view.scrollTo(new Pnt2d(modelX - x / scale, modelY - y / scale));
        view.refresh();
    }
}
