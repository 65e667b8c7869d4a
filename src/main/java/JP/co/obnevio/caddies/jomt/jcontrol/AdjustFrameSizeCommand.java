package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.geom.Rectangle2D;

import unnamed.AbstractCommand;

/**
 * Fits the frame of the diagram set (by default the diagram of the current view) around everything
 * else on the diagram.
 */
public class AdjustFrameSizeCommand extends AbstractCommand {

    /** The diagram whose frame is fitted; null for the diagram of the current view. */
    private UDiagram diagram;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager == null ? null
                : AppContext.viewManager.getCurrentDiagramView();
        UDiagram target = diagram != null ? diagram : view == null ? null : view.getDiagram();
        if (target == null) {
            return;
        }
        for (Object p : target.getPresentations()) {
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
