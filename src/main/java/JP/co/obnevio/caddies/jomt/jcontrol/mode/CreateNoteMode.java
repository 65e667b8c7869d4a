package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteCommand;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;

import unnamed.CommandEvent;

/**
 * Creation mode for notes: a click puts a new note at the pointer, in front of what the diagram
 * shows, through {@link CreateNoteCommand}; the note anchor mode then joins it to elements.
 */
public class CreateNoteMode extends DiagramMode {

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
        NotePresentation note = new NotePresentation();
        note.setLocation(new Pnt2d(coordinateConverter.toModelX(e.getX()),
                coordinateConverter.toModelY(e.getY())));
        note.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        CreateNoteCommand command = new CreateNoteCommand();
        command.setDiagram(getDiagram());
        command.setNotePresentation(note);
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateNote", command,
                e.getModifiers()));
        e.consume();
    }
}
