package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.geom.Rectangle2D;

import unnamed.AbstractCommand;

/**
 * Fits the frame of the diagram of the current view around everything else on the diagram.
 */
public class AdjustFrameSizeCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager == null ? null
                : AppContext.viewManager.getCurrentDiagramView();
        if (view == null || view.getDiagram() == null) {
            return;
        }
        for (Object p : view.getDiagram().getPresentations()) {
            if (p instanceof IFramePresentation) {
                IFramePresentation frame = (IFramePresentation) p;
                Rectangle2D rect = frame.getResizeRect();
                frame.setLocation(new Pnt2d(rect.getX(), rect.getY()));
                frame.setWidth(rect.getWidth());
                frame.setHeight(rect.getHeight());
            }
        }
    }
}
