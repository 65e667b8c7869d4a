package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Fits the diagrams of a store read from a file to this program: the relation lines of each
 * diagram are laid out again from the boxes they join (end points, bend points and labels).
 */
public class AdjustDiagramCommand extends AbstractCommand {

    /** The store the diagrams are in. */
    private final EntityStore store;

    /** The diagrams to adjust. */
    private final List<UDiagram> diagrams;

    /**
     * @param store the store the diagrams are in; the command works on it
     * @param diagrams the diagrams to adjust
     */
    public AdjustDiagramCommand(EntityStore store, List<UDiagram> diagrams) {
        this.store = store;
        this.diagrams = new ArrayList<>(diagrams);
    }

    @Override
    protected EntityStore getStore() {
        return store;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (UDiagram diagram : diagrams) {
            for (Object presentation : diagram.getPresentations()) {
                if (presentation instanceof BinaryRelationPresentation) {
                    ((BinaryRelationPresentation) presentation).updatePoints();
                }
            }
        }
    }
}
