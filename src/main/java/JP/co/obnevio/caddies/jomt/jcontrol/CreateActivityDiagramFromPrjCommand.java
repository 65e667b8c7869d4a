package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * Creates an activity diagram for the element chosen in the project (a namespace, or the namespace
 * of another element): its activity graph is the behaviour of that namespace, under which the
 * diagram is listed.
 */
public class CreateActivityDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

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
     * @return a new activity diagram whose activity graph is the behaviour of the element when it
     *         is a namespace, else of the element's namespace
     *         (the default namespace when it is in none)
     */
    @Override
    protected UDiagram createERDiagram(EntityStore doc, UModelElement element) {
        // Typed as a model element, so that the state machine diagram's createDiagram is called
        // and not the one of plain diagrams, which takes a namespace.
        UModelElement context = DefaultNamespaceProvider.getOwnerNamespace(element);
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(doc);
        UDiagram diagram = simpleDiagram.createDiagram(context);
        simpleDiagram.setDiagramType("Activity Diagram");
        return diagram;
    }

    /**
     * @return the activity diagram label followed by the project's activity diagram counter, which
     *         every call uses up
     */
    @Override
    protected String generateDiagramName() {
        return AppEdition.getResources().getProperty("uml.activity_diagram.label")
            + (AppContext.modelManager.getCurrentProject().activityDiagramNum++);
    }
}
