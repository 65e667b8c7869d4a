/*
 * Places a subactivity state on an activity diagram where the left button is released. The vertex
 * comes from the inherited mouse-move preview or is made here. It is then positioned, sized and
 * handed to CreateSubactivityCommand through executeCreate, which selects it once it is on the
 * diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubactivityCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

import java.awt.event.MouseEvent;

/**
 * Creates a subactivity state where the mouse is released on an activity diagram, in front of
 * every presentation of the diagram and at its default size; a point outside every partition of
 * a diagram with partitions makes nothing.
 */
public class CreateSubactivityMode extends CreateStateVertexMode {

    @Override
    protected IStateVertexPresentation createStateVertex() {
        return new SubactivityStatePresentation();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        commitEdit(e, false);
        // Clears the view's figures, which takes the preview outline off before the diagram
        // changes.
        viewContext.clearFigures();

        Pnt2d location = toModelPoint(e);
        UActivityDiagram diagram = (UActivityDiagram) diagramView.getDiagram();
        // A point rejected by the partition check returns before anything is made, keeping any
        // prepared vertex for the next release.
        if (!PartitionUtil.isValidPosition(location, diagram)) {
            return;
        }
        // A release with no move since the last placement has no preview vertex yet, so one is
        // made here.
        if (newPresentation == null) {
            newPresentation = createStateVertex();
        }
        ISubactivityStatePresentation presentation =
                (ISubactivityStatePresentation) newPresentation;
        presentation.setLocation(location);
        // One less than the smallest depth puts it in front of everything: a minimum depth of 3
        // gives depth 2.
        presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        presentation.setAutoResize(true);
        presentation.setSize(presentation.getDefaultWidth(), presentation.getDefaultHeight());

        CreateSubactivityCommand command = new CreateSubactivityCommand();
        command.setPresentation(presentation);
        command.setDiagram(diagram);
        executeCreate(command, "CreateSubactivity", presentation, e);
        // The placed vertex now belongs to the command, so the next move makes a fresh one instead
        // of reusing it.
        newPresentation = null;
        e.consume();
        diagramView.refresh();
        // With Shift held, the found state and the outline bounds are reset too.
        if (e.isShiftDown()) {
            clearCreationState();
        }
    }
}
