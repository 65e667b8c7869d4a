package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNextLifelineCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * Creation mode for the lifelines of a timing diagram: a click puts a new lifeline right below
 * the lifeline whose band holds the click's height, else below the last lifeline, through
 * {@link CreateNextLifelineCommand}; on a diagram with no lifeline yet, the first one goes at the
 * click's height, from the left side of the diagram's frame.
 */
public class CreateTimingLifelineMode extends DiagramMode {

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        UTimingDiagram diagram = (UTimingDiagram) getDiagram();
        Pnt2d point = toModelPoint(e);
        ILifelinePresentation beside = diagram.getLastLifelinePresentation();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof ILifelinePresentation
                    && ((ILifelinePresentation) presentation).getMinY() <= point.y
                    && point.y < ((ILifelinePresentation) presentation).getMaxY()) {
                beside = (ILifelinePresentation) presentation;
            }
        }
        CreateNextLifelineCommand command = new CreateNextLifelineCommand();
        if (beside != null) {
            command.setLifeline(beside);
        } else {
            IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
            command.setLocation(new Pnt2d(frame != null ? frame.getMinX() : point.x, point.y));
        }
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateTimingLifeline", command,
                e.getModifiers()));
        e.consume();
    }
}
