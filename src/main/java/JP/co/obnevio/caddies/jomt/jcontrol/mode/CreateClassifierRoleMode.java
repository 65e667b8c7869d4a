package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;

import unnamed.CommandEvent;

/**
 * Creation mode for the lifelines of a sequence diagram: a click puts a new lifeline with its
 * head box at the pointer, its line as long as the longest of the diagram, through
 * {@link CreateClassifierRoleCommand}.
 */
public class CreateClassifierRoleMode extends DiagramMode {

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
        // Sized as the debug sample sizes its lifelines, with auto-resize off meanwhile.
        ClassifierRolePresentation lifeline = new ClassifierRolePresentation();
        lifeline.setAutoResize(false);
        lifeline.setWidth(60D);
        lifeline.setHeight(30D);
        lifeline.setLifelineLength(SequenceDiagramUtil.getDefaultLifelineLength(getDiagram()));
        lifeline.setLocation(toModelPoint(e));
        lifeline.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        lifeline.setAutoResize(true);
        CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
        command.setPresentation(lifeline);
        command.setDiagram(getDiagram());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateClassifierRole", command,
                e.getModifiers()));
        e.consume();
    }
}
