package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import unnamed.AbstractCommand;

/**
 * Puts a rectangle-like shape (a rectangle, an oval...), dragged out by its mode, on a diagram.
 * The shape has no model element.
 */
public class CreateRectCommand extends AbstractCommand {

    /** The shape to put on the diagram. */
    private IRectPresentation presentation;

    /** The diagram the shape is drawn on. */
    private UDiagram diagram;

    public void setPresentation(IRectPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Adds the shape to the store and to the diagram, without a model element.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || diagram == null) {
            return;
        }
        store.add(presentation);
        new SimpleDiagram(store, diagram).addPresentation(presentation, null);
    }
}
