/*
 * Creates non-identifying ER relationships on top of the ER relationship mode. It reports false
 * from isIdentifying. When the parent mode asks for a relationship between two entities, it builds
 * a non-identifying command and fires it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNonIdentifyingERRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * 非識別関係作成モード
 */
public class CreateNonIdentifyingERRelationshipMode extends CreateERRelationshipMode {

    @Override
    protected void createRelationship(IRectPresentation ent1, IRectPresentation ent2, IERRelationshipPresentation relationPres, MouseEvent e) {

        // ent1 becomes the source and ent2 the target. The command also gets the relationship
        // presentation, the diagram and the shift state, and is fired under its own name without
        // consuming the event.
        CreateNonIdentifyingERRelationshipCommand command = new CreateNonIdentifyingERRelationshipCommand();

        command.setSourceVertex(ent1);
        command.setTargetVertex(ent2);
        command.setTransition(relationPres);
        command.setDiagram(diagramView.getDiagram());
        command.setShiftDown(e.isShiftDown());

        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateNonIdentifyingERRelationship", command, e.getModifiers()));
    }

    @Override
    protected boolean isIdentifying() {
        return false;
    }
}
