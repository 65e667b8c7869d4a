package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * Creation mode for the lifelines of a communication diagram: a click puts there an object
 * showing a new classifier role of the diagram's collaboration, through
 * {@link CreateClassifierRoleCommand}, in front of the diagram's other presentations.
 */
public class CreateCollaborationObjectMode extends DiagramMode {

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        ObjectPresentation object = new ObjectPresentation();
        // An unnamed role's box, as the sample sequence diagram sizes its lifelines.
        object.setAutoResize(false);
        object.setWidth(60);
        object.setHeight(30);
        object.setLocation(toModelPoint(e));
        object.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        object.setAutoResize(true);
        CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
        command.setPresentation(object);
        command.setDiagram(getDiagram());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateClassifierRole", command,
                e.getModifiers()));
        e.consume();
    }
}
