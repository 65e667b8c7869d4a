package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Fits the models copied by a paste into the diagram they are pasted into.
 * <p>
 * A paste clones the model of each pasted presentation that has one of its own (see
 * SimpleUmlUtil.doCopyModel). A clone keeps the values of its original but none of its links, so
 * the helper gives each copy its place in the diagram's model ({@link #adaptModel}) and then
 * links it as its original was linked ({@link #updateModels} and its siblings): to the copy of
 * each element it was linked to when that element was pasted too, else to the element itself.
 * The paste's map holds both directions: each original maps to its copy and each copy to its
 * original.
 */
public class PasteModelHelper {

    private static final PasteModelHelper instance = new PasteModelHelper();

    /** Message ids of the kinds of elements a paste may leave out, in confirmPaste's order. */
    private static final String[] LEFT_OUT_KINDS = {
        "paste.left_out.initial_state",
        "paste.left_out.activity_initial_state",
        "paste.left_out.history",
        "paste.left_out.stub_state",
        "paste.left_out.submachine_state",
        "paste.left_out.subactivity_state",
        "paste.left_out.swimlane",
    };

    private PasteModelHelper() {
    }

    /**
     * @return the helper
     */
    public static PasteModelHelper getInstance() {
        return instance;
    }

    /**
     * A copy of the dependency with its tagged values (which make a dependency one the program
     * keeps for itself, see UDependency.isHideDependency), depending on the same clients and
     * suppliers until {@link #updateRelations} links it to their copies.
     */
    public static UDependency cloneDependency(UDependency dependency) {
        UDependency copy = (UDependency) dependency.clone();
        EntityStore store = getCurrentStore();
        store.add(copy);
        copyTaggedValues(store, dependency, copy);
        for (Object client : dependency.getClient()) {
            EntityStore.markModified((UModelElement) client);
            copy.addClient((UModelElement) client);
        }
        for (Object supplier : dependency.getSupplier()) {
            EntityStore.markModified((UModelElement) supplier);
            copy.addSupplier((UModelElement) supplier);
        }
        return copy;
    }

    /**
     * Tells the user which pasted elements are left out, and asks whether to paste the others.
     * Each flag says that elements of its kind are left out: initial states of a state machine
     * diagram or of an activity diagram, history states, stub states, submachine states and
     * subactivity states whose machine is the diagram itself, and swimlanes.
     *
     * @return true to paste (nothing was left out, or the user agreed)
     */
    public boolean confirmPaste(boolean initialState, boolean activityInitialState,
            boolean history, boolean stubState, boolean submachine, boolean subactivity,
            boolean swimlane) {
        boolean[] flags = {
            initialState, activityInitialState, history, stubState, submachine, subactivity,
            swimlane
        };
        List kinds = new ArrayList();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                kinds.add(MessageDialogs.getMessage("app", LEFT_OUT_KINDS[i]));
            }
        }
        if (kinds.isEmpty()) {
            return true;
        }
        return MessageDialogs.showConfirm("app", "confirm_paste_left_out.message",
                String.join(", ", kinds)) == JOptionPane.YES_OPTION;
    }

    /**
     * Gives the copy its place in the diagram's model: a state or other vertex goes into the top
     * state of the diagram's state machine, a transition into the machine, a partition into the
     * activity graph; a classifier role goes into the diagram's collaboration, a message and an
     * interaction fragment into its interaction; any other copy goes into the namespace of the
     * diagram. A copy whose original sits deeper is moved there by the update that follows.
     *
     * @return the copy
     */
    public UModelElement adaptModel(UDiagram diagram, UModelElement copy) {
        SimpleModelElement simple = new SimpleModelElement(getCurrentStore());
        if (diagram instanceof UStateChartDiagram) {
            UStateMachine machine = ((UStateChartDiagram) diagram).getStateMachine();
            if (copy instanceof UStateVertex) {
                UCompositeState top = (UCompositeState) machine.getTop();
                EntityStore.markModified(top);
                top.addSubvertex((UStateVertex) copy);
                return copy;
            }
            if (copy instanceof UTransition) {
                EntityStore.markModified(machine);
                machine.addTransition((UTransition) copy);
                return copy;
            }
            if (copy instanceof UPartition && machine instanceof UActivityGraph) {
                EntityStore.markModified(machine);
                ((UActivityGraph) machine).addPartition((UPartition) copy);
                return copy;
            }
        }
        if (diagram instanceof UInteractionDiagram) {
            UCollaboration collaboration = ((UInteractionDiagram) diagram).getCollaboration();
            UInteraction interaction = getInteraction(diagram);
            if (copy instanceof UClassifierRole && collaboration != null) {
                simple.setNamespace(collaboration, copy);
                return copy;
            }
            if (copy instanceof UMessage && interaction != null) {
                ((UMessage) copy).setInteraction(interaction);
                return copy;
            }
            if (copy instanceof UInteractionFragment && interaction != null) {
                ((UInteractionFragment) copy).setEnclosingInteraction(interaction);
                return copy;
            }
        }
        if (diagram.getNamespace() != null) {
            simple.setNamespace(diagram.getNamespace(), copy);
        }
        return copy;
    }

    /**
     * Links the copied vertices and flows of an activity diagram: each vertex into the copy of
     * its original's container when that was pasted, each flow between the vertices its
     * original joins (their copies where pasted).
     *
     * @param pasted true from a paste; the linking does not depend on it
     */
    public void relinkActivityElements(IUPresentation[] containers, UActivityDiagram diagram,
            Map copiedElements, EntityStore store, boolean pasted) {
        relinkStateMachineElements(containers, copiedElements, store);
    }

    /**
     * Links the copies of an activity diagram as a state machine diagram's, then the partitions:
     * a copied partition goes under the copy of its original's super partition when that was
     * pasted, and holds the copies of its original's contents; a copied object node shows the
     * classifier its original shows (see {@link #getOwn}; a data store or external entity pasted
     * into another project a copy of its own class), in the same states, through a
     * classifier-in-state of its own.
     */
    public void updateActivityModels(UDiagram diagram, IUPresentation[] containers,
            Map copiedElements, EntityStore store) {
        updateStateMachineModels(diagram, containers, copiedElements, store);
        UStateMachine machine = ((UStateChartDiagram) diagram).getStateMachine();
        for (IUPresentation p : containers) {
            UModelElement copy = p.getModel();
            UModelElement original = getOriginal(copiedElements, copy);
            if (original == null) {
                continue;
            }
            if (copy instanceof UPartition) {
                UPartition partition = (UPartition) copy;
                UPartition source = (UPartition) original;
                UPartition superCopy = (UPartition) getCopy(copiedElements,
                        source.getSuperPartition());
                if (superCopy != null) {
                    if (machine instanceof UActivityGraph) {
                        EntityStore.markModified(machine);
                        ((UActivityGraph) machine).removePartition(partition);
                    }
                    EntityStore.markModified(superCopy);
                    superCopy.addSubGroup(partition);
                }
                for (Object content : source.getContents()) {
                    UModelElement contentCopy = getCopy(copiedElements, content);
                    if (contentCopy != null) {
                        EntityStore.markModified(partition);
                        partition.addContent(contentCopy);
                    }
                }
            } else if (copy instanceof UObjectFlowState) {
                UClassifierInState type = (UClassifierInState) ((UObjectFlowState) original).getType();
                UClassifierInState typeCopy = (UClassifierInState) type.clone();
                store.add(typeCopy);
                SimpleClassifierInState simpleTypeCopy = new SimpleClassifierInState(store, typeCopy);
                UClassifier classifier =
                        (UClassifier) getOwn(copiedElements, store, type.getType());
                if (classifier == null && ClassifierUtil2.isDataFlowElement(original)) {
                    classifier = copyClassifier(store, type.getType(), DefaultNamespaceProvider
                            .getOwnerNamespace(machine.getContext()), copiedElements);
                }
                simpleTypeCopy.setType(classifier);
                type.getInStates().forEach(state -> simpleTypeCopy.addInState((UState) state));
                ((UObjectFlowState) copy).setType(typeCopy);
            }
        }
    }

    /**
     * Links the copied vertices and transitions of a state machine diagram: each vertex into the
     * copy of its original's container when that was pasted, each transition between the
     * vertices its original joins (their copies where pasted), with a guard of the same text.
     */
    public void updateStateMachineModels(UDiagram diagram, IUPresentation[] containers,
            Map copiedElements, EntityStore store) {
        relinkStateMachineElements(containers, copiedElements, store);
    }

    private void relinkStateMachineElements(IUPresentation[] containers, Map copiedElements,
            EntityStore store) {
        for (IUPresentation p : containers) {
            UModelElement copy = p.getModel();
            UModelElement original = getOriginal(copiedElements, copy);
            if (original == null) {
                continue;
            }
            if (copy instanceof UStateVertex) {
                UCompositeState container = (UCompositeState) getCopy(copiedElements,
                        ((UStateVertex) original).getContainer());
                if (container != null) {
                    EntityStore.markModified(container);
                    container.addSubvertex((UStateVertex) copy);
                }
            } else if (copy instanceof UTransition) {
                UTransition transition = (UTransition) copy;
                UTransition source = (UTransition) original;
                transition.setSource((UStateVertex) getCopyOrSelf(copiedElements,
                        source.getSource()));
                transition.setTarget((UStateVertex) getCopyOrSelf(copiedElements,
                        source.getTarget()));
                if (source.getGuard() != null && transition.getGuard() == null) {
                    new SimpleTransition(store, transition).setGuard(
                            source.getGuard().getNameString());
                }
            }
        }
    }

    /**
     * Links the copies of a communication diagram: see {@link #updateInteractionModels}.
     */
    public void updateCollaborationModels(UDiagram diagram, IUPresentation[] containers,
            Map copiedElements, EntityStore store) {
        updateInteractionModels(containers, copiedElements, store);
    }

    /**
     * Links the copies of a sequence diagram: see {@link #updateInteractionModels}.
     *
     * @param pasted true from a paste; the linking does not depend on it
     */
    public void updateSequenceModels(UDiagram diagram, IUPresentation[] containers,
            Map copiedElements, EntityStore store, boolean pasted) {
        updateInteractionModels(containers, copiedElements, store);
    }

    /**
     * Links the copies of a timing diagram: see {@link #updateInteractionModels}.
     */
    public void updateTimingModels(UDiagram diagram, IUPresentation[] containers,
            Map copiedElements, EntityStore store) {
        updateInteractionModels(containers, copiedElements, store);
    }

    /**
     * Links the copies of an interaction diagram as their originals are linked. A copied
     * combined fragment first gets a copy of each operand of its original (the operands have no
     * presentations of their own). Then a classifier role gets its original's base (see
     * {@link #getOwn}); a message the sender, receiver, activator, operand and connection of its
     * original, and a copy of its action (a new one where it had none) calling the operation as
     * {@link #getOwn} says; an interaction fragment (an operand too) the lifelines its original
     * covers, and goes into the copy of its original's operand; an activation the message that
     * starts its original. Each of them is the copy where it was pasted.
     */
    private void updateInteractionModels(IUPresentation[] containers, Map copiedElements,
            EntityStore store) {
        List copies = new ArrayList();
        for (IUPresentation p : containers) {
            if (p instanceof IActivationPresentation) {
                IActivationPresentation activation = (IActivationPresentation) p;
                activation.setActivator(
                        (UMessage) getCopy(copiedElements, activation.getActivator()));
            }
            UModelElement copy = p.getModel();
            UModelElement original = getOriginal(copiedElements, copy);
            if (original == null) {
                continue;
            }
            copies.add(copy);
            if (copy instanceof UCombinedFragment) {
                for (Object operand : ((UCombinedFragment) original).getOperands()) {
                    if (getCopy(copiedElements, operand) != null) {
                        continue;
                    }
                    UInteractionOperand operandCopy =
                            (UInteractionOperand) ((UInteractionOperand) operand).clone();
                    store.add(operandCopy);
                    copiedElements.put(operand, operandCopy);
                    copiedElements.put(operandCopy, operand);
                    ((UCombinedFragment) copy).addOperand(operandCopy);
                    copies.add(operandCopy);
                }
            }
        }
        for (Object each : copies) {
            UModelElement copy = (UModelElement) each;
            UModelElement original = getOriginal(copiedElements, copy);
            if (copy instanceof UClassifierRole) {
                UModelElement base = ((UClassifierRole) original).getBase();
                ((UClassifierRole) copy).setBase((UClassifier) getOwn(copiedElements, store, base));
            } else if (copy instanceof UMessage) {
                UMessage message = (UMessage) copy;
                UMessage source = (UMessage) original;
                message.setSender((UClassifierRole) getCopyOrSelf(copiedElements,
                        source.getSender()));
                message.setReceiver((UClassifierRole) getCopyOrSelf(copiedElements,
                        source.getReceiver()));
                message.setActivator((UMessage) getCopy(copiedElements, source.getActivator()));
                message.setOperand((UInteractionOperand) getCopy(copiedElements,
                        source.getOperand()));
                message.setCommunicationConnection(source.getCommunicationConnection());
                UAction action = source.getAction() == null ? new UActionImp()
                        : (UAction) source.getAction().clone();
                store.add(action);
                action.setOperation((UOperation) getOwn(copiedElements, store,
                        action.getOperation()));
                message.setAction(action);
            } else if (copy instanceof UInteractionFragment) {
                UInteractionFragment fragment = (UInteractionFragment) copy;
                UInteractionFragment source = (UInteractionFragment) original;
                for (Object role : source.getCovereds()) {
                    UClassifierRole covered = (UClassifierRole) getCopy(copiedElements, role);
                    if (covered != null) {
                        fragment.addCovered(covered);
                    }
                }
                UInteractionOperand operand = (UInteractionOperand) getCopy(copiedElements,
                        source.getEnclosingOperand());
                if (operand != null) {
                    if (source.getEnclosingInteraction() == null) {
                        fragment.setEnclosingInteraction(null);
                    }
                    fragment.setEnclosingOperand(operand);
                }
            }
        }
    }

    /**
     * Links the copies of the other diagrams (class, use case, component...): an instance to the
     * classifiers of its original; a link to the instances its original joins (their copies
     * where pasted), through ends that copy its original's ends (of its association, see
     * {@link #getOwn}). The classifiers, packages and relations copied from another project (see
     * SimpleUmlUtil.doCopyModel) get copies of what makes them: a classifier its original's
     * attributes and operations, an association ends like its original's, a generalization its
     * original's child and parent, each between the copies where pasted; a classifier or package
     * a free name (see {@link #giveFreeName}).
     */
    public void updateModels(UDiagram diagram, IUPresentation[] containers, Map copiedElements,
            EntityStore store) {
        for (IUPresentation p : containers) {
            UModelElement copy = p.getModel();
            UModelElement original = getOriginal(copiedElements, copy);
            if (original == null) {
                continue;
            }
            if (copy instanceof UInstance) {
                for (Object each : ((UInstance) original).getAllClassifiers()) {
                    UClassifier classifier =
                            (UClassifier) getOwn(copiedElements, store, (UModelElement) each);
                    if (classifier != null) {
                        EntityStore.markModified(classifier);
                        ((UInstance) copy).addClassifier(classifier);
                    }
                }
            } else if (copy instanceof ULink) {
                ULink link = (ULink) copy;
                for (Object each : ((ULink) original).getConnections()) {
                    ULinkEnd end = (ULinkEnd) each;
                    ULinkEnd endCopy = (ULinkEnd) end.clone();
                    store.add(endCopy);
                    link.addConnection(endCopy);
                    endCopy.setAssociationEnd((UAssociationEnd) getOwn(copiedElements, store,
                            end.getAssociationEnd()));
                    endCopy.setInstance((UInstance) getCopyOrSelf(copiedElements,
                            end.getInstance()));
                }
            } else if (copy instanceof UGeneralization) {
                UGeneralization generalization = (UGeneralization) original;
                ((UGeneralization) copy).setSubtype((UGeneralizableElement) getCopyOrSelf(
                        copiedElements, generalization.getSubtype()));
                ((UGeneralization) copy).setSupertype((UGeneralizableElement) getCopyOrSelf(
                        copiedElements, generalization.getSupertype()));
            }
            if (copy instanceof UAssociation) {
                for (Object each : ((UAssociation) original).getConnections()) {
                    UAssociationEnd end = (UAssociationEnd) each;
                    UAssociationEnd endCopy = (UAssociationEnd) end.clone();
                    store.add(endCopy);
                    ((UAssociation) copy).addConnection(endCopy);
                    endCopy.setType((UClassifier) getCopyOrSelf(copiedElements, end.getType()));
                }
            }
            if (copy instanceof UClassifier) {
                copyFeatures(store, (UClassifier) original, (UClassifier) copy, copiedElements);
            }
            if (copy instanceof UClassifier || copy instanceof UPackage) {
                giveFreeName(copy);
            }
        }
    }

    /**
     * Gives the copy of a classifier copies of its original's attributes and operations (with
     * their parameters and tagged values, so an enumeration literal stays one), typed as
     * {@link #getOwn} says.
     */
    private static void copyFeatures(EntityStore store, UClassifier original, UClassifier copy,
            Map copiedElements) {
        for (Object each : original.getFeatures()) {
            UFeature feature = (UFeature) ((UFeature) each).clone();
            store.add(feature);
            new SimpleModelElement(store).setNamespace(copy, feature);
            copyTaggedValues(store, (UModelElement) each, feature);
            if (feature instanceof UStructuralFeature) {
                UStructuralFeature typed = (UStructuralFeature) feature;
                typed.setType((UClassifier) getOwn(copiedElements, store, typed.getType()));
            } else if (each instanceof UBehavioralFeature) {
                for (Object parameter : ((UBehavioralFeature) each).getParameters()) {
                    UParameter parameterCopy = (UParameter) ((UParameter) parameter).clone();
                    store.add(parameterCopy);
                    ((UBehavioralFeature) feature).addParameter(parameterCopy);
                    parameterCopy.setType(
                            (UClassifier) getOwn(copiedElements, store, parameterCopy.getType()));
                }
            }
        }
    }

    /**
     * A copy of the classifier in the namespace, with its features and tagged values and a free
     * name there, for a pasted element that stands for it (a data store or an external entity);
     * the paste's map pairs the two, so the elements pasted with it share the copy.
     */
    private static UClassifier copyClassifier(EntityStore store, UClassifier classifier,
            UNamespace namespace, Map copiedElements) {
        UClassifier copy = (UClassifier) classifier.clone();
        store.add(copy);
        new SimpleModelElement(store).setNamespace(namespace, copy);
        copiedElements.put(classifier, copy);
        copiedElements.put(copy, classifier);
        copyFeatures(store, classifier, copy, copiedElements);
        copyTaggedValues(store, classifier, copy);
        giveFreeName(copy);
        return copy;
    }

    /**
     * Gives a classifier or package copied from another project a free name in its namespace,
     * where the program holds one element of a kind and name: its name where no other element of
     * its kind there has it, else its name with "_0", "_1" and so on appended (as PasteCommand
     * names a pasted feature), the first that is free (see CreateClassifierCommand.setFreeName).
     */
    private static void giveFreeName(UModelElement copy) {
        try {
            copy.ensureWellFormed();
        } catch (UMLSemanticsException e) {
            CreateClassifierCommand.setFreeName(copy, copy.getNameString() + "_");
        }
    }

    /**
     * @return what a copy refers to for what its original refers to: the element's copy where it
     *         was pasted, else the element itself where the open project holds it or it is a
     *         primitive type, else none (an element of another project that was not pasted)
     */
    private static UModelElement getOwn(Map copiedElements, EntityStore store,
            UModelElement element) {
        UModelElement copy = getCopy(copiedElements, element);
        if (copy != null) {
            return copy;
        }
        return element == null || store.contains(element) || element instanceof UPrimitive
                ? element : null;
    }

    /**
     * Links the copied dependencies and comments of every diagram: a dependency between the
     * copies of its original's clients and suppliers where they were pasted, a comment to the
     * copies of the elements its original annotates.
     */
    public void updateRelations(IUPresentation[] containers, Map copiedElements,
            EntityStore store) {
        for (IUPresentation p : containers) {
            UModelElement copy = p.getModel();
            UModelElement original = getOriginal(copiedElements, copy);
            if (original == null) {
                continue;
            }
            if (copy instanceof UDependency) {
                UDependency dependency = (UDependency) copy;
                for (Object client : ((UDependency) original).getClient()) {
                    replace(dependency, (UModelElement) client,
                            getCopy(copiedElements, client), true);
                }
                for (Object supplier : ((UDependency) original).getSupplier()) {
                    replace(dependency, (UModelElement) supplier,
                            getCopy(copiedElements, supplier), false);
                }
            } else if (copy instanceof UComment) {
                for (Object annotated : ((UComment) original).getAnnotatedElement()) {
                    UModelElement annotatedCopy = getCopy(copiedElements, annotated);
                    if (annotatedCopy != null) {
                        EntityStore.markModified(copy);
                        EntityStore.markModified(annotatedCopy);
                        ((UComment) copy).addAnnotatedElement(annotatedCopy);
                    }
                }
            }
        }
    }

    private static void replace(UDependency dependency, UModelElement former,
            UModelElement copy, boolean client) {
        if (copy == null) {
            return;
        }
        EntityStore.markModified(former);
        EntityStore.markModified(copy);
        if (client) {
            dependency.removeClient(former);
            dependency.addClient(copy);
        } else {
            dependency.removeSupplier(former);
            dependency.addSupplier(copy);
        }
    }

    /**
     * Gives each copy the tagged values of its original, which a clone does not keep.
     */
    public void postUpdateModels(UDiagram diagram, IUPresentation[] containers,
            Map copiedElements, EntityStore store) {
        for (IUPresentation p : containers) {
            UModelElement copy = p.getModel();
            UModelElement original = getOriginal(copiedElements, copy);
            if (original != null) {
                copyTaggedValues(store, original, copy);
            }
        }
    }

    /**
     * Tells each pasted presentation in the store that its model changed, so that it is shown
     * with its linked copy.
     */
    public static void updatePresentations(IUPresentation[] containers, EntityStore store) {
        for (IUPresentation p : containers) {
            if (store.contains(p)) {
                p.setChanged();
                p.notifyObservers(p.getModel());
            }
        }
    }

    private static void copyTaggedValues(EntityStore store, UModelElement from,
            UModelElement to) {
        SimpleModelElement simple = new SimpleModelElement(store, to);
        for (Object each : from.getTaggedValue()) {
            UTaggedValue taggedValue = (UTaggedValue) each;
            if (taggedValue.getTag() == null || taggedValue.getValue() == null) {
                continue;
            }
            simple.setTaggedValue(taggedValue.getTag().getName(),
                    taggedValue.getValue().getBody());
        }
    }

    /**
     * @return the store of the current project, which a paste works on
     */
    private static EntityStore getCurrentStore() {
        return AppContext.modelManager.getCurrentProject().doc;
    }

    /**
     * @return the interaction of the diagram's collaboration, or null
     */
    private static UInteraction getInteraction(UDiagram diagram) {
        UCollaboration collaboration = ((UInteractionDiagram) diagram).getCollaboration();
        if (collaboration == null || collaboration.getInteractions().isEmpty()) {
            return null;
        }
        return (UInteraction) collaboration.getInteractions().get(0);
    }

    /**
     * @return the original of the pasted copy, or null when the model is no copy
     */
    private static UModelElement getOriginal(Map copiedElements, UModelElement model) {
        if (model == null) {
            return null;
        }
        Object original = copiedElements.get(model);
        // The map holds both directions; a pasted presentation shows the copy, whose entry maps it
        // back to an original that maps to the copy again.
        if (original instanceof UModelElement && copiedElements.get(original) == model) {
            return (UModelElement) original;
        }
        return null;
    }

    /**
     * @return the pasted copy of the element, or null when it was not pasted
     */
    private static UModelElement getCopy(Map copiedElements, Object original) {
        if (original == null) {
            return null;
        }
        return (UModelElement) copiedElements.get(original);
    }

    private static UModelElement getCopyOrSelf(Map copiedElements, Object original) {
        UModelElement copy = getCopy(copiedElements, original);
        return copy != null ? copy : (UModelElement) original;
    }
}
