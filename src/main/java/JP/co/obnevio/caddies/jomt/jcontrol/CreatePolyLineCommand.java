package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import unnamed.AbstractCommand;

/**
 * Puts a free-hand line, drawn by its mode through the points the user dragged over, on a
 * diagram. The line has no model element.
 */
public class CreatePolyLineCommand extends AbstractCommand {

    /** The line to put on the diagram. */
    private IPolyLinePresentation presentation;

    /** The diagram the line is drawn on. */
    private UDiagram diagram;

    /** Whether Shift was held when the line was finished. */
    private boolean shiftDown;

    public void setPresentation(IPolyLinePresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    /**
     * Adds the line to the store and to the diagram, without a model element.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || diagram == null) {
            return;
        }
        SimpleDiagram simpleDiagram = new SimpleDiagram(store, diagram);
        store.add(presentation);
        simpleDiagram.addPresentation(presentation, null);
        presentation.setDefaultColor();
    }
}
