package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetModeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.CanvasModes;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.CommandEvent;
import unnamed.DiagramContext;

/**
 * Creation mode for branch messages, chosen from the popup of a message: a click on another
 * lifeline makes a message from the point where the selected message leaves its sender to the
 * clicked height of that lifeline, a branch of the selected message, through
 * {@link CreateMessageCommand}; the canvas then goes back to its default mode.
 */
public class CreateBranchMessageMode extends DiagramMode {

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        IMessagePresentation main = null;
        for (IUPresentation selected : diagramView.getSelectedPresentations()) {
            if (selected instanceof IMessagePresentation) {
                main = (IMessagePresentation) selected;
            }
        }
        IClassifierRolePresentation lifeline = findLifelineAt(e);
        if (main != null && lifeline != null
                && main.getSourcePresentation() instanceof IActivationPresentation
                && ((IActivationPresentation) main.getSourcePresentation()).getFather() != lifeline) {
            CreateMessageCommand command = new CreateMessageCommand();
            command.setDiagram(getDiagram());
            command.setSourceVertex(main.getSourcePresentation());
            command.setTargetVertex(lifeline);
            command.setTransition(new MessagePresentation());
            command.setPoints(List.of(main.getPointsForJudge()[0], new Pnt2d(
                    lifeline.getLifelineLocX(), coordinateConverter.toModelY(e.getY()))));
            command.setMainMessage(main);
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateMessage", command,
                    e.getModifiers()));
        }
        SetModeCommand back = new SetModeCommand();
        back.setArgumentString(CanvasModes.DEFAULT_MODE);
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "SetMode", back, e.getModifiers()));
        e.consume();
    }

    /**
     * @return the lifeline under the pointer (the lifeline of an activation there), or null
     */
    private IClassifierRolePresentation findLifelineAt(MouseEvent e) {
        List nodes = findNodesAtEventDefault(e, 1);
        for (Object node : nodes == null ? List.of() : nodes) {
            IUPresentation presentation = getPresentation((DiagramContext) node);
            if (presentation instanceof IActivationPresentation) {
                presentation = ((IActivationPresentation) presentation).getFather();
            }
            if (presentation instanceof IClassifierRolePresentation) {
                return (IClassifierRolePresentation) presentation;
            }
        }
        return null;
    }
}
