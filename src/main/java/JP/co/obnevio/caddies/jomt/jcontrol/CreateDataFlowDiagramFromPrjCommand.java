package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

/**
 * Base of the commands that create a data flow diagram. Once the diagram is prepared, it is
 * linked to the state it refines through {@link #linkSubmachine()}.
 */
public abstract class CreateDataFlowDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    /**
     * The diagram's parent when the given element cannot hold one: the default namespace.
     */
    @Override
    protected UModelElement getTargetElement() {
        return DefaultNamespaceProvider.getDefaultNamespace();
    }

    /**
     * Prepares the diagram and, when one was created, links it as submachine.
     */
    @Override
    public void prepareDiagram(EntityStore doc) throws IllegalModelTypeException {
        super.prepareDiagram(doc);
        if (getCreatedDiagram() != null) {
            linkSubmachine();
        }
    }

    /**
     * Links the created diagram to the state it refines.
     *
     * @throws IllegalModelTypeException when the submachine cannot be set
     */
    protected abstract void linkSubmachine() throws IllegalModelTypeException;
}
