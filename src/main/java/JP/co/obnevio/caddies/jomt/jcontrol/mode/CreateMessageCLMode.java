/*
 * On a left-button release, takes the first link among the presentations found at the pointer,
 * makes its ends sender and receiver according to which end the pointer is nearer, and fires a
 * CreateMessageCL command carrying the link, both ends, a new message presentation and the
 * diagram; with no link there, nothing is created.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCLCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.DiagramContext;

/**
 * Creation mode for the messages of a communication diagram: a click on a link sends a new
 * message along it, from the object at the end nearer the click to the object at the other end,
 * through {@link CreateMessageCLCommand}.
 */
public class CreateMessageCLMode extends DiagramMode {

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        ILinkPresentation link = null;
        List nodes = findNodesAtEventDefault(e, 1);
        // A null node list counts as empty; the link == null test keeps the first link found and
        // skips any later one at the same point.
        for (Object node : nodes == null ? List.of() : nodes) {
            IJomtPresentation presentation = getPresentation((DiagramContext) node);
            if (presentation instanceof ILinkPresentation && link == null) {
                link = (ILinkPresentation) presentation;
            }
        }
        if (link != null) {
            IUPresentation sender = link.getSourcePresentation();
            IUPresentation receiver = link.getTargetPresentation();
            Pnt2d point = toModelPoint(e);
            Pnt2d[] points = link.getAllPoints();
            // With points (0,0) to (100,0) and a release at (80,0), the last point is 20 away and
            // the first 80, so the link's target sends; a tie or a single point keeps the source
            // as sender.
            if (points.length > 1 && point.distance(points[points.length - 1])
                    < point.distance(points[0])) {
                sender = link.getTargetPresentation();
                receiver = link.getSourcePresentation();
            }
            MessageCLPresentation message = new MessageCLPresentation();
            // One less than the diagram's least depth, as the other creation modes set their new
            // presentations.
            message.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
            CreateMessageCLCommand command = new CreateMessageCLCommand();
            command.setSourceVertex(sender);
            command.setTargetVertex(receiver);
            command.setTransition(message);
            command.setLinkPresentation(link);
            command.setDiagram(getDiagram());
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateMessageCL", command,
                    e.getModifiers()));
        }
        e.consume();
    }
}
