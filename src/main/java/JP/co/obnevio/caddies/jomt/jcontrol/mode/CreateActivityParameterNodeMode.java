package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActivityParameterNodeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityParameterNodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;

import unnamed.CommandEvent;
import unnamed.DiagramContext;

/**
 * Creation mode for activity parameter nodes: a click on the shown frame of an activity diagram
 * (parameter nodes live on a shown frame, as the paste requires; the frame's popup item shows
 * it) puts a new parameter node of the activity centred on the nearest point of the frame's
 * border, attached to the frame, through {@link CreateActivityParameterNodeCommand}.
 */
public class CreateActivityParameterNodeMode extends DiagramMode {

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        IFramePresentation frame = null;
        List nodes = findNodesAtEventDefault(e, 1);
        for (Object node : nodes == null ? List.of() : nodes) {
            if (getPresentation((DiagramContext) node) instanceof IFramePresentation
                    && getPresentation((DiagramContext) node).getVisibility()) {
                frame = (IFramePresentation) getPresentation((DiagramContext) node);
            }
        }
        if (frame != null) {
            ActivityParameterNodePresentation node = new ActivityParameterNodePresentation();
            Pnt2d center = nearestBorderPoint(frame.getRect(),
                    coordinateConverter.toModelX(e.getX()), coordinateConverter.toModelY(e.getY()));
            // The command sizes the node around its centre.
            node.setLocation(new Pnt2d(center.x - node.getWidth() / 2, center.y - node.getHeight() / 2));
            CreateActivityParameterNodeCommand command = new CreateActivityParameterNodeCommand();
            command.setPresentation(node);
            command.setDiagram(getDiagram());
            command.setLabelPresentation(frame);
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateActivityParameterNode",
                    command, e.getModifiers()));
        }
        e.consume();
    }

    /**
     * @return the point of the frame's border nearest to the point (the node is centred on it)
     */
    private static Pnt2d nearestBorderPoint(Rectangle2d frame, double x, double y) {
        double left = x - frame.x;
        double right = frame.x + frame.width - x;
        double top = y - frame.y;
        double bottom = frame.y + frame.height - y;
        double nearest = Math.min(Math.min(left, right), Math.min(top, bottom));
        if (nearest == left || nearest == right) {
            return new Pnt2d(nearest == left ? frame.x : frame.x + frame.width, y);
        }
        return new Pnt2d(x, nearest == top ? frame.y : frame.y + frame.height);
    }
}
