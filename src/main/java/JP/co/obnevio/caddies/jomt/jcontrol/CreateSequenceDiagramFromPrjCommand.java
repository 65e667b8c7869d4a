package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

/**
 * Creates a sequence diagram (with its collaboration and interaction) for the element selected in
 * the project, or in the default namespace when nothing is selected, names it, adds its frame and
 * opens its editor. Subclasses change the parent, the diagram, its name, its set-up and whether
 * it is opened through the protected steps.
 */
public class CreateSequenceDiagramFromPrjCommand extends AbstractCommand {

    /** The diagram made by the last run, or null. */
    private UDiagram createdDiagram;

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        SimpleUmlUtil.setEntityStore(store);
        createdDiagram = null;
        UModelElement parent = getParentElement();
        UDiagram diagram = createDiagram(store, parent);
        if (diagram == null) {
            return;
        }
        createdDiagram = diagram;
        setDiagramName(store, diagram);
        initializeDiagram();
        if (shouldOpenDiagram()) {
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
            executeCommand(command);
        }
    }

    /**
     * @return the element the diagram is made for: the element selected in the project (for an
     *         element of a collaboration, a lifeline's role, the namespace the collaboration is
     *         in), else the default namespace
     */
    protected UModelElement getParentElement() {
        UModelElement selected = AppContext.controller.getSelectedElement();
        if (selected != null && selected.getNamespace() instanceof UCollaboration) {
            selected = selected.getNamespace().getNamespace();
        }
        return selected != null ? selected : DefaultNamespaceProvider.getDefaultNamespace();
    }

    /**
     * @return a new sequence diagram owned by the parent (by its namespace when it is none)
     */
    protected UDiagram createDiagram(EntityStore store, UModelElement parent) {
        SimpleInteractionDiagram simpleDiagram = new SimpleInteractionDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram((UModelElement) DefaultNamespaceProvider.getOwnerNamespace(parent));
        simpleDiagram.setDiagramType("Sequence Diagram");
        return diagram;
    }

    /**
     * Names the diagram with the sequence diagram label and the first number that gives a name
     * the diagram's namespace does not hold yet.
     */
    protected void setDiagramName(EntityStore store, UDiagram diagram) {
        SimpleDiagram simple = new SimpleDiagram(store, diagram);
        String label = AppEdition.getResources().getProperty("uml.sequence_diagram.label");
        for (int i = 0;; i++) {
            try {
                simple.setName(label + i);
                diagram.ensureWellFormed();
                return;
            } catch (UMLSemanticsException e) {
                // The name is taken; the next number is tried.
            }
        }
    }

    /**
     * Adds the diagram's frame when it needs one and refreshes the diagram.
     */
    protected void initializeDiagram() throws IllegalModelTypeException {
        UDiagram diagram = getCreatedDiagram();
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addNewFrameIfNeed();
        ModelRefresher.refresh(diagram);
    }

    /**
     * @return whether the created diagram is opened in an editor
     */
    protected boolean shouldOpenDiagram() {
        return true;
    }

    /**
     * @return the diagram made by the last run, or null when none was made
     */
    protected UDiagram getCreatedDiagram() {
        return createdDiagram;
    }
}
