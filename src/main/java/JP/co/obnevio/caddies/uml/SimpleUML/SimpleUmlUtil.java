/*
 * Chooses and builds the wrapper for a model element, and holds a few model queries used when
 * pasting presentations. getSimpleUml runs an ordered chain of instanceof tests in which the first
 * match wins, passing diagrams and state vertices to two private helpers, and builds every wrapper
 * on the one static store last given to setEntityStore. That store is process-wide shared state,
 * so setEntityStore must run before getSimpleUml, or the wrappers get a null store. The other
 * methods (getVisibilityKind, isDependencyBetweenCombinedInterface, getRoot, doCopyModel) are
 * stateless and use neither the store nor the wrappers.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.java.JUParameter;

/**
 * Finds the wrapper that fits an element, on the store set last.
 */
public class SimpleUmlUtil {

    // getSimpleUml が使うモデルリポジトリ
    private static EntityStore entityStore = null;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private SimpleUmlUtil() {
    }

    /**
     * Sets the store the wrappers made by {@link #getSimpleUml(UElement)} work on.
     */
    public static void setEntityStore(EntityStore store) {
        // One static field serves every caller, so this replaces the store for all later
        // getSimpleUml calls, not just the caller's.
        entityStore = store;
    }

    /**
     * @return the store the wrappers are made on
     */
    public static EntityStore getEntityStore() {
        return entityStore;
    }

    /**
     * Wraps the element with the wrapper of its kind (the most specific one), on the store set
     * last.
     *
     * @return the wrapper, or null for null or an element no wrapper stands for
     */
    public static SimpleUml getSimpleUml(UElement element) {
        // Reads the static field once, so every branch below builds on the same store; if
        // setEntityStore never ran, this is null and the wrapper is built with it.
        EntityStore store = entityStore;
        // ER
        if (element instanceof ERAttribute) {
            return new SimpleERAttribute(store, (ERAttribute) element);
        } else if (element instanceof ERRelationshipEnd) {
            // Tested before ERRelationship, so an element that is both gets the end wrapper.
            return new SimpleERRelationshipEnd(store, (ERRelationshipEnd) element);
        } else if (element instanceof ERRelationship) {
            return new SimpleERRelationship(store, (ERRelationship) element);
        } else if (element instanceof ERSubtypeRelationship) {
            return new SimpleERSubtypeRelationship(store, (ERSubtypeRelationship) element);
        } else if (element instanceof EREntity) {
            return new SimpleEREntity(store, (EREntity) element);
        } else if (element instanceof ERIndex) {
            return new SimpleERIndex(store, (ERIndex) element);
        }
        // Diagrams
        if (element instanceof UDiagram) {
            return getSimpleDiagram(store, (UDiagram) element);
        }
        // States
        if (element instanceof UStateVertex) {
            return getSimpleState(store, (UStateVertex) element);
        }
        // Namespaces, classifiers
        if (element instanceof UAssociationClass) {
            // Tested before UConnector, UAssociation and UClass, so an association class that also
            // passes those tests still gets its own wrapper.
            return new SimpleAssociationClass(store, (UAssociationClass) element);
        } else if (element instanceof UConnector) {
            return new SimpleConnector(store, (UConnector) element);
        } else if (element instanceof UAssociation) {
            return new SimpleAssociation(store, (UAssociation) element);
        } else if (element instanceof USubsystem) {
            return new SimpleSubsystem(store, (USubsystem) element);
        } else if (element instanceof UModel) {
            return new SimpleModel(store, (UModel) element);
        } else if (element instanceof UPackage) {
            return new SimplePackage(store, (UPackage) element);
        } else if (element instanceof UClassifierInState) {
            return new SimpleClassifierInState(store, (UClassifierInState) element);
        } else if (element instanceof UClassifierRole) {
            return new SimpleClassifierRole(store, (UClassifierRole) element);
        } else if (element instanceof UUseCase) {
            return new SimpleUseCase(store, (UUseCase) element);
        } else if (element instanceof UComponent) {
            return new SimpleComponent(store, (UComponent) element);
        } else if (element instanceof UNode) {
            return new SimpleNode(store, (UNode) element);
        } else if (element instanceof UArtifact) {
            return new SimpleArtifact(store, (UArtifact) element);
        } else if (element instanceof UClass) {
            // UClass comes before UClassifier, and UClassifier before UNamespace, running from
            // narrow to broad; a classifier that is none of the listed kinds gets
            // SimpleClassifier.
            return new SimpleClass(store, (UClass) element);
        } else if (element instanceof UClassifier) {
            return new SimpleClassifier(store, (UClassifier) element);
        } else if (element instanceof UNamespace) {
            return new SimpleNamespace(store, (UNamespace) element);
        }
        // Features, parameters
        if (element instanceof UAttribute) {
            // Features and parameters run from narrow to broad: a property that is neither
            // attribute, port nor association end gets SimpleProperty, and a structural feature
            // that is no property gets SimpleStructuralFeature.
            return new SimpleAttribute(store, (UAttribute) element);
        } else if (element instanceof UPort) {
            return new SimplePort(store, (UPort) element);
        } else if (element instanceof UAssociationEnd) {
            return new SimpleAssociationEnd(store, (UAssociationEnd) element);
        } else if (element instanceof UProperty) {
            return new SimpleProperty(store, (UProperty) element);
        } else if (element instanceof UStructuralFeature) {
            return new SimpleStructuralFeature(store, (UStructuralFeature) element);
        } else if (element instanceof UOperation) {
            return new SimpleOperation(store, (UOperation) element);
        } else if (element instanceof JUParameter) {
            // Tested before UParameter, so a JUParameter gets the JSimpleParameter wrapper rather
            // than SimpleParameter.
            return new JSimpleParameter(store, (JUParameter) element);
        } else if (element instanceof UParameter) {
            return new SimpleParameter(store, (UParameter) element);
        }
        // Templates
        if (element instanceof UClassifierTemplateParameter) {
            // Tested before UTemplateParameter, so a classifier template parameter keeps its own
            // wrapper.
            return new SimpleClassifierTemplateParameter(store,
                    (UClassifierTemplateParameter) element);
        } else if (element instanceof UTemplateParameter) {
            return new SimpleTemplateParameter(store, (UTemplateParameter) element);
        } else if (element instanceof UTemplateParameterSubstition) {
            return new SimpleTemplateParameterSubstition(store,
                    (UTemplateParameterSubstition) element);
        } else if (element instanceof UTemplateBinding) {
            return new SimpleTemplateBinding(store, (UTemplateBinding) element);
        } else if (element instanceof UTemplateSignature) {
            return new SimpleTemplateSignature(store, (UTemplateSignature) element);
        }
        // Relationships
        if (element instanceof UUsage) {
            // Tested before UDependency, so a usage that is also a dependency gets SimpleUsage.
            return new SimpleUsage(store, (UUsage) element);
        } else if (element instanceof UDependency) {
            return new SimpleDependency(store, (UDependency) element);
        } else if (element instanceof UGeneralization) {
            return new SimpleGeneralization(store, (UGeneralization) element);
        } else if (element instanceof UInclude) {
            return new SimpleInclude(store, (UInclude) element);
        } else if (element instanceof UExtend) {
            return new SimpleExtend(store, (UExtend) element);
        } else if (element instanceof UExtensionPoint) {
            return new SimpleExtensionPoint(store, (UExtensionPoint) element);
        }
        // Instances, links
        if (element instanceof UComponentInstance) {
            // Component and node instances and objects are tested before UInstance; any other
            // instance gets SimpleInstance.
            return new SimpleComponentInstance(store, (UComponentInstance) element);
        } else if (element instanceof UNodeInstance) {
            return new SimpleNodeInstance(store, (UNodeInstance) element);
        } else if (element instanceof UObject) {
            return new SimpleObject(store, (UObject) element);
        } else if (element instanceof UInstance) {
            return new SimpleInstance(store, (UInstance) element);
        } else if (element instanceof ULink) {
            return new SimpleLink(store, (ULink) element);
        } else if (element instanceof ULinkEnd) {
            return new SimpleLinkEnd(store, (ULinkEnd) element);
        } else if (element instanceof UAttributeLink) {
            return new SimpleAttributeLink(store, (UAttributeLink) element);
        } else if (element instanceof UAction) {
            return new SimpleAction(store, (UAction) element);
        }
        // Interactions, activities
        if (element instanceof UInteractionUse) {
            return new SimpleInteractionUse(store, (UInteractionUse) element);
        } else if (element instanceof UStateInvariant) {
            return new SimpleStateInvariant(store, (UStateInvariant) element);
        } else if (element instanceof UMessage) {
            return new SimpleMessage(store, (UMessage) element);
        } else if (element instanceof UTransition) {
            return new SimpleTransition(store, (UTransition) element);
        } else if (element instanceof UPartition) {
            return new SimplePartition(store, (UPartition) element);
        }
        // Other elements
        if (element instanceof UTimeConstraint) {
            // SimpleTimeConstraint overrides createConstraint of SimpleConstraint with a
            // UTimeConstraint result, so a time constraint is also a constraint and must be tested
            // first to get its own wrapper.
            return new SimpleTimeConstraint(store, (UTimeConstraint) element);
        } else if (element instanceof UConstraint) {
            return new SimpleConstraint(store, (UConstraint) element);
        } else if (element instanceof UComment) {
            return new SimpleComment(store, (UComment) element);
        } else if (element instanceof UTaggedValue) {
            return new SimpleTaggedValue(store, (UTaggedValue) element);
        } else if (element instanceof UStereotype) {
            // Stereotypes are wrapped by JSimpleStereotype.
            return new JSimpleStereotype(store, (UStereotype) element);
        } else if (element instanceof UElementResidence) {
            return new SimpleElementResidence(store, (UElementResidence) element);
        } else if (element instanceof UModelElement) {
            // Catch-all: any model element that matched no earlier test gets the plain
            // SimpleModelElement wrapper.
            return new SimpleModelElement(store, (UModelElement) element);
        }
        // Reached for null, since instanceof is false for null, and for an element that is not a
        // UModelElement and matched no test above.
        return null;
    }

    /**
     * Never returns null: a diagram of none of the listed kinds gets the plain SimpleDiagram
     * wrapper.
     */
    private static SimpleUml getSimpleDiagram(EntityStore store, UDiagram diagram) {
        if (diagram instanceof UERDiagram) {
            return new SimpleERDiagram(store, (UERDiagram) diagram);
        } else if (diagram instanceof UMatrixDiagram) {
            return new SimpleMatrixDiagram(store, (UMatrixDiagram) diagram);
        } else if (diagram instanceof UModelElementTable) {
            return new SimpleUModelElementTable(store, (UModelElementTable) diagram);
        } else if (diagram instanceof UActivityDiagram) {
            return new SimpleActivityDiagram(store, (UActivityDiagram) diagram);
        } else if (diagram instanceof UStateChartDiagram) {
            return new SimpleStateChartDiagram(store, (UStateChartDiagram) diagram);
        } else if (diagram instanceof UCollaborationDiagram) {
            return new SimpleCollaborationDiagram(store, (UCollaborationDiagram) diagram);
        } else if (diagram instanceof UTimingDiagram) {
            // SimpleTimingDiagram extends SimpleInteractionDiagram and creates its
            // UTimingDiagramImp as a UInteractionDiagram, so a timing diagram also passes the next
            // test and must be checked first.
            return new SimpleTimingDiagram(store, (UTimingDiagram) diagram);
        } else if (diagram instanceof UInteractionDiagram) {
            return new SimpleInteractionDiagram(store, (UInteractionDiagram) diagram);
        }
        return new SimpleDiagram(store, diagram);
    }

    /**
     * Never returns null: a vertex of none of the listed kinds gets SimpleModelElement.
     */
    private static SimpleUml getSimpleState(EntityStore store, UStateVertex vertex) {
        // Ordered so that each vertex type is tested before any broader type it may also pass; the
        // first true test decides the wrapper.
        if (vertex instanceof UActivityParameterNode) {
            return new SimpleActivityParameterNode(store, (UActivityParameterNode) vertex);
        } else if (vertex instanceof UObjectFlowState) {
            return new SimpleObjectFlowState(store, (UObjectFlowState) vertex);
        } else if (vertex instanceof UActionState) {
            return new SimpleActionState(store, (UActionState) vertex);
        } else if (vertex instanceof USimpleState) {
            return new SimpleSimpleState(store, (USimpleState) vertex);
        } else if (vertex instanceof USubactivityState) {
            return new SimpleSubactivityState(store, (USubactivityState) vertex);
        } else if (vertex instanceof USubmachineState) {
            return new SimpleSubmachineState(store, (USubmachineState) vertex);
        } else if (vertex instanceof UCompositeState) {
            return new SimpleCompositeState(store, (UCompositeState) vertex);
        } else if (vertex instanceof UFinalState) {
            return new SimpleFinalState(store, (UFinalState) vertex);
        } else if (vertex instanceof UState) {
            return new SimpleState(store, (UState) vertex);
        }
        return new SimpleModelElement(store, vertex);
    }

    /**
     * @param symbol a visibility symbol: "+", "-", "#" or "~"
     * @return the visibility the symbol stands for; public for any other text
     */
    public static UVisibilityKind getVisibilityKind(String symbol) {
        // A String switch compares with equals; a null symbol throws NullPointerException before
        // any case is tried.
        switch (symbol) {
            case "-":
                return UVisibilityKind.PRIVATE;
            case "#":
                return UVisibilityKind.PROTECTED;
            case "~":
                return UVisibilityKind.PACKAGE;
            // Any other text takes this branch; for example "+", "" and "public" all give PUBLIC.
            default:
                return UVisibilityKind.PUBLIC;
        }
    }

    /**
     * @return whether the dependency joins two interfaces: its first client and first supplier are
     *         both interfaces
     */
    public static boolean isDependencyBetweenCombinedInterface(UDependency dependency) {
        // Looks only at the first client and first supplier; the emptiness checks come first so
        // that get(0) is never called on an empty list. For example clients [interface A, class B]
        // with supplier [interface C] give true, while clients [class B, interface A] give false.
        return !dependency.getClient().isEmpty() && !dependency.getSupplier().isEmpty()
                && dependency.getClient().get(0) instanceof UInterface
                && dependency.getSupplier().get(0) instanceof UInterface;
    }

    /**
     * @return the outermost namespace holding the element: its project's root model
     */
    public static UModelElement getRoot(UModelElement element) {
        // Starts from the element itself, so an element with no namespace is its own root.
        UModelElement root = element;
        // Follows namespace links upward until one is null; the walk only ends if the chain has no
        // cycle.
        while (root.getNamespace() != null) {
            root = root.getNamespace();
        }
        return root;
    }

    /**
     * @return the root model of the diagram's project: where its namespace lies, or for a state
     *         machine's diagram in no namespace, the context of its state machine
     */
    private static UModelElement getProjectRoot(UDiagram diagram) {
        // A state chart diagram outside any namespace is placed by its state machine's context;
        // any other diagram, or one whose machine has no context, is placed by its own namespace
        // chain.
        if (diagram.getNamespace() == null && diagram instanceof UStateChartDiagram
                && ((UStateChartDiagram) diagram).getStateMachine().getContext() != null) {
            return getRoot(((UStateChartDiagram) diagram).getStateMachine().getContext());
        }
        return getRoot(diagram);
    }

    /**
     * Whether pasting the presentation into the diagram copies its model. Models that live on
     * one diagram (states, transitions, partitions, instances, interaction elements, comments)
     * are copied; models shared between diagrams (classifiers, packages, their relations) and the
     * diagram itself (a frame's model) are not, unless they are of another project (copied before
     * the diagram's project was opened).
     */
    public static boolean doCopyModel(UDiagram diagram, IUPresentation presentation) {
        // The presentation's model decides the answer; the presentation itself is not inspected
        // further.
        UModelElement model = presentation.getModel();
        // Nothing is copied for a presentation without a model, one whose model is this diagram (a
        // frame), or one whose model is any diagram.
        if (model == null || model == diagram || model instanceof UDiagram) {
            return false;
        }
        // A model from another project is always copied. For example a class whose namespace chain
        // ends at a different root model than the diagram's returns true here, even though a class
        // in the same project would return false below. A model with no namespace skips this test.
        if (model.getNamespace() != null && getRoot(model) != getProjectRoot(diagram)) {
            return true;
        }
        // A dependency is copied exactly when isHideDependency returns true; every other
        // dependency is shared and not copied.
        if (model instanceof UDependency) {
            return ((UDependency) model).isHideDependency();
        }
        // Only these per-diagram kinds are copied; any other model of the same project, such as a
        // class, a package or a generalization, returns false and the paste refers to the existing
        // model.
        return model instanceof UStateVertex || model instanceof UTransition
                || model instanceof UPartition || model instanceof UInstance
                || model instanceof ULink || model instanceof UStimulus
                || model instanceof UClassifierRole || model instanceof UMessage
                || model instanceof UInteractionFragment || model instanceof UGate
                || model instanceof UComment;
    }
}
