package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.DefaultViewSettings;

/**
 * Shows dropped model elements on the diagram of the view they were dropped on, at the drop
 * point.
 */
public class CreateDndPresentationCommand extends CreateModelPresentationCommand {

    private DiagramView diagramView = null;

    private DropTargetDropEvent dropEvent = null;

    public void setDiagramView(DiagramView diagramView) {
        this.diagramView = diagramView;
    }

    public void setDropEvent(DropTargetDropEvent dropEvent) {
        this.dropEvent = dropEvent;
    }

    /**
     * The presentations are made on the view's diagram, at the drop point in model coordinates.
     */
    @Override
    public void execute() {
        if (diagramView != null) {
            setDiagram(diagramView.getDiagram());
            if (dropEvent != null) {
                Point point = dropEvent.getLocation();
                DefaultViewSettings settings = diagramView.getViewSettings();
                setLocation(new Pnt2d(settings.toModelX(point.x), settings.toModelY(point.y)));
            }
        }
        super.execute();
    }
}
