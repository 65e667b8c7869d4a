package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * Creates a data flow diagram for the element chosen in the project (a namespace, or the namespace
 * of another element): an activity diagram in the "DeMarco" notation, whose activity graph is the
 * behaviour of that namespace.
 */
public class CreateNewDataFlowDiagramFromPrjCommand extends CreateDataFlowDiagramFromPrjCommand {

    /**
     * @return a new data flow diagram whose activity graph is the behaviour of the element when it
     *         is a namespace, else of the element's namespace
     *         (the default namespace when it is in none)
     */
    @Override
    protected UDiagram createERDiagram(EntityStore doc, UModelElement element) {
        // Typed as a model element, so that the state machine diagram's createDiagram is called
        // and not the one of plain diagrams, which takes a namespace.
        UModelElement context = DefaultNamespaceProvider.getOwnerNamespace(element);
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(doc);
        UActivityDiagram diagram = (UActivityDiagram) simpleDiagram.createDiagram(context);
        simpleDiagram.setDiagramType("Activity Diagram");
        diagram.setDFDNotation("DeMarco");
        return diagram;
    }

    /**
     * A data flow diagram made from the project refines no process of another data flow diagram, so
     * there is no state to link it to (CreateNewDataFlowDiagramFromDiagramCommand makes the ones
     * that refine a process).
     */
    @Override
    protected void linkSubmachine() {
    }

    /**
     * @return the data flow diagram label followed by the project's data flow diagram counter,
     *         which every call uses up
     */
    @Override
    protected String generateDiagramName() {
        return AppEdition.getResources().getProperty("data_flow_diagram.label")
            + (AppContext.modelManager.getCurrentProject().dataFlowDiagramNum++);
    }
}
