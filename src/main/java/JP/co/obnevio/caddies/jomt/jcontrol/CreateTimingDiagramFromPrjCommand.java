package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTimingDiagram;

/**
 * Creates a timing diagram in the element chosen in the project (a namespace, or the namespace of
 * another element).
 */
public class CreateTimingDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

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
     * @return a new timing diagram owned by the element when it is a namespace, else by the
     *         element's namespace
     */
    @Override
    protected UDiagram createERDiagram(EntityStore doc, UModelElement element) {
        SimpleTimingDiagram simpleDiagram = new SimpleTimingDiagram(doc);
        UDiagram diagram = simpleDiagram.createDiagram((UModelElement) DefaultNamespaceProvider.getOwnerNamespace(element));
        simpleDiagram.setDiagramType("Timing Diagram");
        return diagram;
    }

    /**
     * Gives the new diagram, once its frame is on it, its first time unit: the timing modes and
     * the Enter key that adds the next unit work from the units a timing diagram has.
     */
    @Override
    protected void tagDiagram(EntityStore store) {
        super.tagDiagram(store);
        if (!(getDiagram() instanceof UTimingDiagram)) {
            return;
        }
        CreateTimeUnitCommand unit = new CreateTimeUnitCommand();
        unit.setTimingDiagram((UTimingDiagram) getDiagram());
        unit.setUseTransaction(false);
        unit.execute();
    }

    /**
     * @return the timing diagram label followed by the project's timing diagram counter, which
     *         every call uses up
     */
    @Override
    protected String generateDiagramName() {
        return AppEdition.getResources().getProperty("uml.timing_diagram.label")
            + (AppContext.modelManager.getCurrentProject().timingDiagramNum++);
    }
}
