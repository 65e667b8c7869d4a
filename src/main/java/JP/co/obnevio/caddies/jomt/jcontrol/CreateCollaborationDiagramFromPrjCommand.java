package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;

/**
 * Creates a communication diagram in the element chosen in the project (a namespace, or the
 * namespace of another element).
 */
public class CreateCollaborationDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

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
     * @return a new communication diagram owned by the element when it is a namespace, else by the
     *         element's namespace
     */
    @Override
    protected UDiagram createERDiagram(EntityStore doc, UModelElement element) {
        SimpleCollaborationDiagram simpleDiagram = new SimpleCollaborationDiagram(doc);
        UDiagram diagram = simpleDiagram.createDiagram((UModelElement) DefaultNamespaceProvider.getOwnerNamespace(element));
        simpleDiagram.setDiagramType("Collaboration Diagram");
        return diagram;
    }

    /**
     * @return the communication diagram label followed by the project's communication diagram
     *         counter, which every call uses up
     */
    @Override
    protected String generateDiagramName() {
        return AppEdition.getResources().getProperty("uml.collaboration_diagram.label")
            + (AppContext.modelManager.getCurrentProject().collaborationDiagramNum++);
    }
}
