package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * Creates a deployment diagram in the element chosen in the project (a namespace, or the namespace
 * of another element).
 */
public class CreateDeploymentDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    /**
     * The namespace of the element, or the default namespace when the element has none or its
     * namespace holds no such diagram either (an ER entity's schema).
     */
    @Override
    protected UModelElement getTargetElement() {
        UModelElement element = getModelElement();
        if (element != null && element.getNamespace() != null
                && isSupportedElement(element.getNamespace())) {
            return element.getNamespace();
        }
        return DefaultNamespaceProvider.getDefaultNamespace();
    }

    /**
     * @return a new deployment diagram owned by the element when it is a namespace, else by the
     *         element's namespace
     */
    @Override
    protected UDiagram createERDiagram(EntityStore doc, UModelElement element) {
        UNamespace owner = DefaultNamespaceProvider.getOwnerNamespace(element);
        SimpleDiagram simpleDiagram = new SimpleDiagram(doc);
        UDiagram diagram = simpleDiagram.createDiagram(owner);
        simpleDiagram.setDiagramType("Deployment Diagram");
        return diagram;
    }

    /**
     * @return the deployment diagram label followed by the project's deployment diagram counter,
     *         which every call uses up
     */
    @Override
    protected String generateDiagramName() {
        return AppEdition.getResources().getProperty("uml.deployment_diagram.label")
            + (AppContext.modelManager.getCurrentProject().deploymentDiagramNum++);
    }
}
