package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import unnamed.AbstractCommand;
import unnamed.BoundsRect;
import unnamed.CommandEvent;

/**
 * Base of the modes that place a state vertex (a state, an action state, a pseudo state...) where
 * the user releases the mouse. While the pointer moves, the vertex to be placed is made once and
 * its outline follows the pointer; the release hands it to a create command.
 */
public abstract class CreateStateVertexMode extends DiagramMode {

    /** The vertex the next release places, made on the first move or on the release. */
    protected IStateVertexPresentation newPresentation;

    /** The composite state the new vertex goes in, found under the pointer; null outside any. */
    protected UCompositeState targetState;

    /** Outline of the new vertex at the pointer; zero bounds show nothing. */
    protected BoundsRect previewFigure = new BoundsRect(0.0, 0.0, 0.0, 0.0);

    /**
     * @return a new presentation of the vertex this mode places
     */
    protected abstract IStateVertexPresentation createStateVertex();

    /**
     * Moves the outline of the vertex to be placed to the given point: its top-left corner is
     * the point and its size the vertex's size.
     */
    protected void updateFeedback(Pnt2d location, IStateVertexPresentation vertex) {
        previewFigure.setBounds(location.x, location.y, vertex.getWidth(), vertex.getHeight());
    }

    /**
     * Runs a create command through the program's dispatcher under the given name, then selects
     * the created presentation when the command put it on the diagram.
     */
    protected void executeCreate(AbstractCommand command, String name, IUPresentation created,
            MouseEvent e) {
        fireCommand(new CommandEvent(e.getSource(), e.getID(), name, command, e.getModifiers()));
        if (created != null && created.getDiagram() != null) {
            selectPresentations(new IUPresentation[] { created }, null);
        }
    }

    /**
     * Forgets the vertex prepared and the state found, so the next placement starts afresh, and
     * hides the outline.
     */
    protected void clearCreationState() {
        newPresentation = null;
        targetState = null;
        previewFigure.setBounds(0.0, 0.0, 0.0, 0.0);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (newPresentation == null) {
            newPresentation = createStateVertex();
        }
        updateFeedback(toModelPoint(e), newPresentation);
        diagramView.refresh();
        e.consume();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        viewContext.addFigure(previewFigure);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        viewContext.removeFigure(previewFigure);
        diagramView.refresh();
    }
}
