package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * Base mode for drawing a dependency-like relation between two elements: once both ends are
 * picked, the selection is checked, the relation's presentation is laid through the drawn
 * points and the subclass's command creates it on the diagram.
 */
public abstract class CreateDependencyMode extends CreateRelationMode {

    /**
     * Creates the relation between the picked ends, or tells why the pair is refused and starts
     * over.
     *
     * @param e the mouse event that finished the drawing
     */
    @Override
    public void onClick(MouseEvent e) {
        if (!isValidSelection()) {
            MessageDialogs.showMessage("uml", getErrorMessageKey());
            reset();
            return;
        }

        IBinaryRelationPresentation presentation = createRelationPresentation();
        applyPoints(presentation);
        if (endpoints[0] instanceof IRectPresentation) {
            setSourceEndpointSpread(presentation, (IRectPresentation) endpoints[0], endpoints[1]);
        }
        setTargetEndpointSpread(presentation, endpoints[1], endpoints[0]);
        presentation.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);
        diagramView.clearSelection();

        CreateRelationCommand cmd = createRelationCommand();
        cmd.setSourceVertex(endpoints[0]);
        cmd.setTargetVertex(endpoints[1]);
        cmd.setTransition(presentation);
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(e.isShiftDown());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), getModeName(), cmd,
                e.getModifiers()));
        e.consume();
    }

    /**
     * @return a new presentation of the relation drawn (a dependency's by default)
     */
    protected IBinaryRelationPresentation createRelationPresentation() {
        return new DependencyPresentation();
    }

    /**
     * @return the command that creates the relation's model element
     */
    protected abstract CreateRelationCommand createRelationCommand();

    /**
     * @return the key of the "uml" message shown when the picked pair cannot be joined
     */
    protected abstract String getErrorMessageKey();

    /**
     * @return the name the creation command is posted under
     */
    protected abstract String getModeName();
}
