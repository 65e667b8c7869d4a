package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

/**
 * Creates an external entity of a data-flow diagram where its presentation is put: an object flow
 * state tagged as one, typed by a classifier-in-state of a new class of the diagram's namespace
 * that gives the entity its name (as the entities a conversion or a drop makes), and puts the
 * presentation on the diagram.
 */
public class CreateExternalEntityCommand extends CreateObjectFlowStateCommand {

    /**
     * @param shiftDown whether Shift was held when the entity was placed: its tagged values are
     *        shown then, as for object flow states
     */
    public void setShiftDown(boolean shiftDown) {
        setTagsVisible(shiftDown);
    }

    @Override
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState elementUtil) {
        return elementUtil.createExternalEntity(compositeState);
    }

    /**
     * Names the entity with its label and the project's object flow state counter; a retry after
     * a name already taken gets the next number.
     */
    @Override
    protected void ensureName(Project project) {
        name = AppEdition.getResources().getProperty(getNameKey()) + project.objectFlowStateNum++;
    }

    /**
     * @return the key of the label new entities are named after
     */
    protected String getNameKey() {
        return "dfd.external_entity.name.label";
    }

    /**
     * Types the state by a classifier-in-state of a new class with the name, in the namespace of
     * the context of the diagram's activity.
     */
    @Override
    protected void addClassifierInState(EntityStore doc) {
        super.addClassifierInState(doc);
        new SimpleClassifierInState(doc, (UClassifierInState) objectFlowState.getType())
                .setType(PresentationInitializer.createClass(doc,
                        DefaultNamespaceProvider.getOwnerNamespace(((UStateChartDiagram) diagram)
                                .getStateMachine().getContext()), name));
    }
}
