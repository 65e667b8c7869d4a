/*
 * Turns classifiers dropped onto an activity or data-flow diagram into new state elements, then
 * builds a presentation for each. resolveElement maps each classifier to a model element, and
 * createPresentationFor picks the presentation class, size and depth by element type. On data-flow
 * diagrams, actors become tagged object flow states over a new classifier, use cases become
 * process-box subactivity states, and ER entities become tagged data-store object flow states.
 * Classifiers already marked as external entity or data store are wrapped directly. Elsewhere, a
 * "process" stereotype gives a named action state and anything else gives an object flow state.
 * isSelectionHandled asks the user once when a dropped ER entity has a non-empty alias.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierElementBuilder;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ElementCreator;
import JP.co.obnevio.caddies.jomt.jcontrol.ElementCreatorBase;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ActivityFlowHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.Set;

import unnamed.PhysicalNameUtil;

public class CreateActivityDiagramElementDndCommand extends CreateModelPresentationCommand {

    @Override
    protected UModelElement resolveElement(UModelElement element) {
        // Stays null for non-classifiers and for data-flow classifiers matching no branch, so
        // nothing is created for them.
        UModelElement result = null;

        if (element instanceof UClassifier) {
            Project project = AppContext.modelManager.getCurrentProject();
            EntityStore store = project.doc;
            // Every new state is created inside the top composite state of the diagram's state
            // machine.
            UCompositeState compositeState =
                (UCompositeState) ((UStateChartDiagram) this.diagram).getStateMachine().getTop();
            UClassifier classifier = (UClassifier) element;
            if (DataFlowUtil.isDataFlowDiagram(this.diagram)) {
                // The actor test runs before the use-case and entity tests, so a classifier
                // matching several branches takes the first one.
                if (JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil.isActor(classifier)) {
                    result = createExternalEntityElement(store, compositeState, classifier);
                } else if (classifier instanceof UUseCase) {
                    result = createProcessBox(store, compositeState, classifier);
                } else if (classifier instanceof EREntity) {
                    result = createDataStoreElement(store, compositeState, classifier);
                } else if (ClassifierUtil2.isExternalEntity((UClassifier) element)
                    || ClassifierUtil2.isDataStore((UClassifier) element)) {
                    SimpleObjectFlowState objectFlowState = new SimpleObjectFlowState(store);
                    UObjectFlowState flowState = objectFlowState.createObjectFlowState(compositeState);

                    SimpleTaggedValue tag = new SimpleTaggedValue(store);
                    tag.createTaggedValue(flowState);
                    if (ClassifierUtil2.isExternalEntity((UClassifier) element)) {
                        tag.setTag("jude.dfd.kind.external_entity");
                    } else {
                        tag.setTag("jude.dfd.kind.datastore");
                    }
                    tag.setValue("true");
                    assignClassifierInState(store, classifier, objectFlowState);
                    result = flowState;
                }
            } else {
                String stereotype = classifier.getStereotypeString();
                if (stereotype != null && stereotype.equals("process")) {
                    SimpleActionState simActionState = new SimpleActionState(store);
                    UActionState actionState = simActionState.createActionState(compositeState);
                    // The name is the resource label followed by the project counter, which is
                    // then incremented. A counter of 3 yields the label plus "3" and leaves 4.
                    String name =
                        AppEdition.getResources().getProperty("uml.action_state.label")
                            + project.actionStateNum++;
                    simActionState.setName(name);
                    // The same name is written to the entry action.
                    actionState.getEntry().setNameString(name);
                    simActionState.addStereotype("process");
                    result = actionState;
                } else {
                    SimpleObjectFlowState objectFlowState = new SimpleObjectFlowState(store);
                    UObjectFlowState flowState = objectFlowState.createObjectFlowState(compositeState);
                    assignClassifierInState(store, classifier, objectFlowState);
                    result = flowState;
                }
            }
        }
        return result;
    }

	/**
	 * Builds a new classifier from the dropped entity with EntityCreator in non-interactive mode.
	 * It uses the entity's namespace, or the diagram's parent when findNamespace gives null, then
	 * wraps the result in a data-store-tagged object flow state.
	 */
	private UModelElement createDataStoreElement(EntityStore store,
			UCompositeState compositeState, UClassifier element) {
    	SimpleDiagram simpleDiagram = 
    			(SimpleDiagram) SimpleUmlUtil.getSimpleUml(this.diagram);
    	UNamespace namespace2 = 
    			findNamespace(element);
    	if(namespace2 == null) {
    		namespace2 = (UNamespace) simpleDiagram.getParent();
    	}
		ElementCreatorBase builder = new JP.co.obnevio.caddies.jomt.jcontrol.EntityCreator(store, namespace2, this.externalPartsSelected);
		builder.setInteractive(false);
		UModelElement newElement = builder.createClassifier(element);
		return createTaggedObjectFlowState(store, compositeState, (UClassifier) newElement,
				"jude.dfd.kind.datastore");
	}
    /**
     * Same namespace fallback as the data-store case, but copies the actor with
     * ClassifierElementBuilder and tags the object flow state as an external entity.
     */
    private UModelElement createExternalEntityElement(EntityStore store, UCompositeState compositeState,
        UClassifier element) {
    	SimpleDiagram simpleDiagram = 
    		(SimpleDiagram) SimpleUmlUtil.getSimpleUml(this.diagram);
    	UNamespace namespace2 = 
    		findNamespace(element);
    	if(namespace2 == null) {
    		namespace2 = (UNamespace) simpleDiagram.getParent();
    	}
        ClassifierElementBuilder builder = new ClassifierElementBuilder(store, namespace2);
        UModelElement newElement = builder.createClassifier(element);
        return createTaggedObjectFlowState(store, compositeState, (UClassifier) newElement,
        	"jude.dfd.kind.external_entity");
    }

    /**
     * Shared by the data-store and external-entity paths. It creates the object flow state,
     * attaches the given tag key with value "true", and types the state through a
     * classifier-in-state.
     */
    private UObjectFlowState createTaggedObjectFlowState(EntityStore store, UCompositeState compositeState,
        UClassifier element, String tagKey) {
        SimpleObjectFlowState objectFlowState = new SimpleObjectFlowState(store);
        UObjectFlowState flowState = objectFlowState.createObjectFlowState(compositeState);

        SimpleTaggedValue tag = new SimpleTaggedValue(store);
        tag.createTaggedValue(flowState);
        tag.setTag(tagKey);
        tag.setValue("true");
        assignClassifierInState(store, element, objectFlowState);
        return flowState;
    }

    /**
     * The process box is a subactivity state with no submachine passed. It is tagged as a process
     * box, named after the use case, and then passed to ensureWellFormed.
     */
    private UModelElement createProcessBox(EntityStore store, UCompositeState compositeState, UClassifier element) {
        SimpleSubactivityState simActivity = new SimpleSubactivityState(store);
        USubactivityState activityState = simActivity.createSubactivityState(compositeState, null);
        simActivity.setTaggedValue("jude.dfd.kind.processbox", "true");
        simActivity.setName(element.getNameString());
        activityState.ensureWellFormed();
        return activityState;
    }

    /**
     * Links the object flow state to the classifier through an unnamed classifier-in-state in the
     * classifier's namespace; isInformationState later reads this chain back.
     */
    private void assignClassifierInState(EntityStore store, UClassifier element, SimpleObjectFlowState objectFlowState) {
        SimpleClassifierInState simClassifierInState = new SimpleClassifierInState(store);
        UClassifierInState classifierInState =
            simClassifierInState.createClassifierInState(findNamespace(element), "");
        simClassifierInState.setType(element);
        objectFlowState.setType(classifierInState);
    }

    @Override
    protected IJomtPresentation createPresentationFor(UDiagram diagram, UModelElement element) {
        IStatePresentation presentation = null;
        if (element instanceof UActionState) {
            UActionState action = (UActionState) element;
            presentation = createActionStatePresentation(action);
        } else if (element instanceof UObjectFlowState) {
            UObjectFlowState objectFlowState = (UObjectFlowState) element;
            presentation = createObjectFlowStatePresentation(objectFlowState);
        } else if (element instanceof USubactivityState) {
            presentation = createSubactivityStatePresentation((USubactivityState) element);
        }
        return presentation;
    }

    /**
     * Action states are fixed at 90 by 40 at the drop location. Depth is one below the current
     * view's minimum depth, so a minimum of 3 gives 2.
     */
    private IStatePresentation createActionStatePresentation(UActionState element) {
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        DiagramView v = AppContext.viewManager.getCurrentDiagramView();

        IActionStatePresentation p = new ActionStatePresentation();
        double x = this.location.getX();
        double y = this.location.getY();
        p.setLocation(new Pnt2d(x, y));
        p.setWidth(90.0);
        p.setHeight(40.0);
        p.setDepth(PresentationUtil.getMinDepth(v.getDiagram()) - 1);
        p.setShowTaggedValues(PresentationUtil.isShowTaggedValueOnDiagram());

        // Only activity diagrams get a partition assigned from the drop position.
        if (this.diagram instanceof UActivityDiagram) {
            ActivityFlowHelper.assignPartition(store, (UActivityDiagram) this.diagram, element, p);
        }
        // Stereotype "process" switches the action state to notation type 1.
        if (isProcessState(element)) {
            p.setNotationType(1);
        }
        return p;
    }

    private IStatePresentation createObjectFlowStatePresentation(UObjectFlowState element) {
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        DiagramView v = AppContext.viewManager.getCurrentDiagramView();
        IObjectFlowStatePresentation p;
        // Data-flow diagrams take their object flow presentation from createDataStore, while other
        // diagrams use a plain one.
        if (DataFlowUtil.isDataFlowDiagram(this.diagram)) {
            p = ObjectFlowStatePresentation.createDataStore(this.diagram);
        } else {
            p = new ObjectFlowStatePresentation();
        }
        double x = this.location.getX();
        double y = this.location.getY();
        Pnt2d pnt = new Pnt2d(x, y);
        double d = 50.0d;
        double h = 50.0d;
        p.setWidth(d);
        p.setHeight(h);
        p.setLocation(pnt);
        p.setDepth(PresentationUtil.getMinDepth(v.getDiagram()) - 1);
        p.setShowTaggedValues(PresentationUtil.isShowTaggedValueOnDiagram());
        if (this.diagram instanceof UActivityDiagram) {
            ActivityFlowHelper.assignPartition(store, (UActivityDiagram) this.diagram, element, p);
        }
        // An object flow state typed by a classifier with stereotype "information" gets notation
        // type 1.
        if (isInformationState(element)) {
            p.setNotationType(1);
        }
        return p;

    }

    /**
     * Subactivity states get the same 50 by 50 size and depth rule, but no partition and no
     * tagged-value display setting.
     */
    private IStatePresentation createSubactivityStatePresentation(USubactivityState element) {
        DiagramView v = AppContext.viewManager.getCurrentDiagramView();
        ISubactivityStatePresentation p = null;
        if (DataFlowUtil.isDataFlowDiagram(this.diagram)) {
            p = SubactivityStatePresentation.createProcessBox(this.diagram);
        } else {
            p = new SubactivityStatePresentation();
        }
        double x = this.location.getX();
        double y = this.location.getY();
        Pnt2d pnt = new Pnt2d(x, y);
        double d = 50.0d;
        double h = 50.0d;
        p.setWidth(d);
        p.setHeight(h);
        p.setLocation(pnt);
        p.setDepth(PresentationUtil.getMinDepth(v.getDiagram()) - 1);
        return p;

    }

    private boolean isInformationState(UObjectFlowState element) {
        // A null classifier-in-state or a null classifier yields false.
        UClassifierInState inState = (UClassifierInState) element.getType();
        if (inState != null) {
            UClassifier classifier = inState.getType();
            if (classifier != null && "information".equals(classifier.getStereotypeString())) {
                return true;
            }
        }
        return false;
    }

    private boolean isProcessState(UActionState element) {
        // The constant is on the left, so a null stereotype string gives false.
        return "process".equals(element.getStereotypeString());
    }

    @Override
    protected boolean isSelectionHandled(Set selects) {
        // Outside data-flow diagrams the selection is never handled here.
        if (!DataFlowUtil.isDataFlowDiagram(this.diagram)) {
            return false;
        }
        for (Iterator it = selects.iterator(); it.hasNext();) {
            Object element = it.next();
            // Non-entities and entities with an empty alias are skipped and cannot trigger the
            // dialog.
            if (!(element instanceof EREntity) || ((JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement) SimpleUmlUtil.getSimpleUml((EREntity) element)).getAlias3().equals("")) {
                continue;
            }
            // the first entity with a physical name decides by asking the user
            if (MessageDialogs.showConfirm("app", "jude_data_store_use_logical_name.message")
                == 1) {
                return true;
            } else {
                return false;
            }
        }
        // No entity with a non-empty alias means the selection is not handled.
        return false;
    }
}
