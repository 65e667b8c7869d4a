package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTextCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;

import unnamed.CommandEvent;

/**
 * Creation mode for free texts: a click puts a new, empty text at the pointer, in front of what
 * the diagram shows, through {@link CreateTextCommand}; its text is typed in place.
 */
public class CreateTextMode extends DiagramMode {

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        ActiveViewElement active = diagramView.getActiveElement();
        if (active != null) {
            handleDirectEdit(e, active);
            active.setActive(false);
        }
        TextPresentation text = new TextPresentation();
        text.setLocation(toModelPoint(e));
        text.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        CreateTextCommand command = new CreateTextCommand();
        command.setDiagram(getDiagram());
        command.setPresentation(text);
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateText", command,
                e.getModifiers()));
        e.consume();
    }
}
