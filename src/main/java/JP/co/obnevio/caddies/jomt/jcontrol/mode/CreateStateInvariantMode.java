package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateInvariantCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;

import unnamed.CommandEvent;
import unnamed.DiagramContext;

/**
 * Creation mode for the state invariants of a sequence diagram: a click on a lifeline (or on an
 * activation on it) puts a state invariant there, centred on the line at the clicked height,
 * through {@link CreateStateInvariantCommand}; a click elsewhere makes nothing.
 */
public class CreateStateInvariantMode extends DiagramMode {

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        commitEdit(e, true);
        IClassifierRolePresentation lifeline = findLifelineAt(e);
        if (lifeline != null) {
            StateInvariantPresentation label = new StateInvariantPresentation();
            label.setSize(label.getDefaultWidth(), label.getDefaultHeight());
            label.setLocation(new Pnt2d(lifeline.getLifelineLocX() - label.getWidth() / 2,
                    toModelPoint(e).y));
            label.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
            CreateStateInvariantCommand command = new CreateStateInvariantCommand();
            command.setDiagram(getDiagram());
            command.setPresentations(List.of(lifeline));
            command.setLabel(label);
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateStateInvariant",
                    command, e.getModifiers()));
        }
        e.consume();
    }

    /**
     * @return the lifeline under the pointer (the lifeline of an activation there), or null
     */
    private IClassifierRolePresentation findLifelineAt(MouseEvent e) {
        List nodes = findNodesAtEventDefault(e, 1);
        for (Object node : nodes == null ? List.of() : nodes) {
            IClassifierRolePresentation lifeline =
                    CreateMessageMode.getLifeline(getPresentation((DiagramContext) node));
            if (lifeline != null) {
                return lifeline;
            }
        }
        return null;
    }
}
