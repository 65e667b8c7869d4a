package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.AbstractCommand;

/**
 * Base of the commands that create a relation between two presentations of a diagram: the
 * subclass creates the relation's model element from the models of the source and the target
 * ({@link #createModel(EntityStore)}), and the relation's presentation the mode drew is put on
 * the diagram for it.
 */
public abstract class CreateRelationCommand extends AbstractCommand {

    /** The diagram the relation is drawn on. */
    protected UDiagram diagram;

    /** The presentation the relation starts at. */
    protected IUPresentation sourcePresentation;

    /** The presentation the relation ends at. */
    protected IUPresentation targetPresentation;

    /** The relation's presentation drawn by the mode, or null when only the model is created. */
    protected IUPresentation relationPresentation;

    /** The relation's model element made by the last run. */
    protected UModelElement createdModel;

    /** Whether Shift was held when the relation was drawn. */
    protected boolean shiftDown;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setSourceVertex(IUPresentation source) {
        sourcePresentation = source;
    }

    public void setTargetVertex(IUPresentation target) {
        targetPresentation = target;
    }

    public void setTransition(IUPresentation relation) {
        relationPresentation = relation;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    /**
     * Creates the relation's model element when {@link #canCreate()} allows it, and puts the
     * relation's presentation on the diagram for it.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (!canCreate()) {
            return;
        }
        createdModel = createModel(store);
        if (relationPresentation instanceof IBinaryRelationPresentation && createdModel != null) {
            // The drawn line joins the two ends and is kept in the store, so undo takes it back.
            store.add(relationPresentation);
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) relationPresentation;
            line.setSourcePresentation(sourcePresentation);
            line.setTargetPresentation(targetPresentation);
        }
        if (relationPresentation != null && createdModel != null && diagram != null) {
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                    .addPresentation(relationPresentation, createdModel);
        }
    }

    /**
     * @return true when both ends are set
     */
    protected boolean canCreate() {
        return sourcePresentation != null && targetPresentation != null;
    }

    /**
     * Creates the relation's model element between the models of the source and the target.
     *
     * @param store the store the transaction is open on
     * @return the created model element
     */
    protected abstract UModelElement createModel(EntityStore store) throws Exception;
}
