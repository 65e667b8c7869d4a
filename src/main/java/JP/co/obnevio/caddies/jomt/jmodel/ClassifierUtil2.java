package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

/**
 * Questions about what kind of element a model element is, where the kind is not a type of its
 * own but is kept in the model: as a tagged value ("jude.dfd.kind.*", "jude.traceability_map",
 * "jude.enumeration"), as a stereotype ("requirement", "testCase"), or in the element's relations.
 * <p>
 * Data flow diagrams: a data store and an external entity are object flow states tagged
 * "jude.dfd.kind.datastore" / "jude.dfd.kind.external_entity" with the value "true"; the state's
 * type is a classifier-in-state whose type is the classifier the node stands for. A process is a
 * subactivity state tagged "jude.dfd.kind.processbox" (see {@link DataFlowUtil}), a data flow a
 * transition tagged "jude.dfd.kind.dataflow".
 */
public class ClassifierUtil2 {

    /** Tag of an object flow state that is a data store of a data flow diagram. */
    public static final String DATA_STORE_TAG = "jude.dfd.kind.datastore";

    /** Tag of an object flow state that is an external entity of a data flow diagram. */
    public static final String EXTERNAL_ENTITY_TAG = "jude.dfd.kind.external_entity";

    /** Tag of a transition that is a data flow of a data flow diagram. */
    public static final String DATA_FLOW_TAG = "jude.dfd.kind.dataflow";

    /** Tag of the number of a process or a data store of a data flow diagram. */
    public static final String DFD_ID_TAG = "jude.dfd.id";

    /** Tag of the operation of a process of a data flow diagram. */
    public static final String DFD_OPERATION_TAG = "jude.dfd.operation";

    /** Tag of a mind map diagram that is a traceability map. */
    public static final String TRACEABILITY_MAP_TAG = "jude.traceability_map";

    /** Tag of a classifier that is an enumeration. */
    public static final String ENUMERATION_TAG = "jude.enumeration";

    /** Tag of a dependency that records ownership, such as an action owning its pin. */
    public static final String OWNED_ELEMENT_TAG = "jude.uml.owned_element";

    /** Tag of an attribute that is an enumeration literal. */
    public static final String ENUMERATION_LITERAL_TAG = "jude.enumeration_literal";

    /** Tag of the id of a requirement, shown and edited on its shape. */
    public static final String REQUIREMENT_ID_TAG = "jude.require.id";

    /** Tag of the text of a requirement, shown and edited on its shape. */
    public static final String REQUIREMENT_TEXT_TAG = "jude.require.text";

    /** Tag of the model that holds the domains of the ER models. */
    private static final String ER_DOMAIN_MODEL_TAG = "jude.er.domain_model";

    /** Tag of the model that holds the ER data types. */
    private static final String ER_DATATYPE_MODEL_TAG = "jude.er.datatype_model";

    /** Tag of a dependency from an action of a process model to its base element. */
    private static final String PROCESS_BASE_TAG = "jude.atlie.base";

    /** Tag of a dependency that joins a flow of a process model to a property. */
    private static final String JOINT_PROPERTY_TAG = "jude.atlie.joint_property_expression";

    /** Tag of a class diagram that is an activity class diagram of a process model. */
    private static final String ACTIVITY_CLASS_DIAGRAM_TAG = "jude.atlie.activity_class_diagram";

    /** Stereotype of a requirement classifier. */
    public static final String REQUIREMENT_STEREOTYPE = "requirement";

    /** Stereotype of a test case classifier. */
    public static final String TEST_CASE_STEREOTYPE = "testCase";

    private static final String OBJECT_NODE_TAG = "jude.uml.objectnode.";

    private ClassifierUtil2() {
    }

    // **************************************
    // Object nodes
    // **************************************

    /**
     * @return the "jude.uml.objectnode.ordering" tagged value of the state, or null
     */
    public static UTaggedValue getOrderingTaggedValue(UObjectFlowState state) {
        return state.getTaggedValue(OBJECT_NODE_TAG + "ordering");
    }

    /**
     * @return the "jude.uml.objectnode.upperbound" tagged value of the state, or null
     */
    public static UTaggedValue getUpperBoundTaggedValue(UObjectFlowState state) {
        return state.getTaggedValue(OBJECT_NODE_TAG + "upperbound");
    }

    /**
     * @return the "jude.uml.objectnode.control" tagged value of the state, or null
     */
    public static UTaggedValue getControlTaggedValue(UObjectFlowState state) {
        return state.getTaggedValue(OBJECT_NODE_TAG + "control");
    }

    /**
     * @return the "jude.uml.objectnode.effect" tagged value of the state, or null
     */
    public static UTaggedValue getEffectTaggedValue(UObjectFlowState state) {
        return state.getTaggedValue(OBJECT_NODE_TAG + "effect");
    }

    /**
     * @return the "jude.uml.objectnode.exception" tagged value of the state, or null
     */
    public static UTaggedValue getExceptionTaggedValue(UObjectFlowState state) {
        return state.getTaggedValue(OBJECT_NODE_TAG + "exception");
    }

    /**
     * @return the "jude.uml.objectnode.stream" tagged value of the state, or null
     */
    public static UTaggedValue getStreamTaggedValue(UObjectFlowState state) {
        return state.getTaggedValue(OBJECT_NODE_TAG + "stream");
    }

    /**
     * A pin is an object flow state that an action state or a subactivity state owns: the owner
     * is the client of a dependency to the pin tagged "jude.uml.owned_element" = "true".
     *
     * @return true for a pin
     */
    public static boolean isObjectPin(UModelElement element) {
        if (!(element instanceof UObjectFlowState)) {
            return false;
        }
        for (Object value : element.getSupplierDependencys()) {
            UDependency dependency = (UDependency) value;
            if (!isTagTrue(dependency, OWNED_ELEMENT_TAG)) {
                continue;
            }
            for (Object client : dependency.getClient()) {
                if (client instanceof UActionState || client instanceof USubactivityState) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return true for an object flow state that is not a pin
     */
    public static boolean isObjectNode(UModelElement element) {
        return element instanceof UObjectFlowState && !isObjectPin(element);
    }

    /**
     * @return true when the element is an object flow state whose type is a classifier-in-state
     *         of a classifier
     */
    public static boolean hasClassifierType(UModelElement element) {
        if (!(element instanceof UObjectFlowState)) {
            return false;
        }
        UClassifier type = ((UObjectFlowState) element).getType();
        return type instanceof UClassifierInState
                && ((UClassifierInState) type).getType() != null;
    }

    /**
     * @return true when an object flow state has the classifier as its type
     */
    public static boolean hasObjectFlowStateType(UClassifier classifier) {
        return containsInstanceOf(classifier.getTypeInv(), UObjectFlowState.class);
    }

    /**
     * @return true when a classifier-in-state has the classifier as its type
     */
    public static boolean hasClassifierInStateType(UClassifier classifier) {
        return containsInstanceOf(classifier.getTypeInv(), UClassifierInState.class);
    }

    // **************************************
    // Data flow diagrams
    // **************************************

    /**
     * A data store: an object flow state tagged "jude.dfd.kind.datastore" = "true", or the
     * classifier such a state stands for (the type of its classifier-in-state).
     *
     * @param element a model element, or a presentation whose model is asked about
     * @return true for a data store
     */
    public static boolean isDataStore(Object element) {
        return isDataFlowNode(element, DATA_STORE_TAG);
    }

    /**
     * An external entity: an object flow state tagged "jude.dfd.kind.external_entity" = "true",
     * or the classifier such a state stands for.
     *
     * @param element a model element, or a presentation whose model is asked about
     * @return true for an external entity
     */
    public static boolean isExternalEntity(Object element) {
        return isDataFlowNode(element, EXTERNAL_ENTITY_TAG);
    }

    /**
     * @return true for a data store or an external entity of a data flow diagram, the state or
     *         the classifier behind it
     */
    public static boolean isDataFlowElement(UElement element) {
        return isDataStore(element) || isExternalEntity(element);
    }

    /**
     * @param element a model element, or a presentation whose model is asked about
     * @return true for a transition tagged "jude.dfd.kind.dataflow" = "true"
     */
    public static boolean isDataFlow(Object element) {
        UModelElement model = modelOf(element);
        return model instanceof UTransition && isTagTrue(model, DATA_FLOW_TAG);
    }

    /**
     * The number of a process or a data store of a data flow diagram: the "jude.dfd.id" tagged
     * value of the element, or for a data store or an external entity state, of the classifier it
     * stands for.
     *
     * @return the number, "" when there is none
     */
    public static String getDFDId(UModelElement element) {
        UModelElement owner = element;
        if (element instanceof UObjectFlowState && isDataFlowElement(element)) {
            UClassifier type = ((UObjectFlowState) element).getType();
            owner = (type instanceof UClassifierInState) ? ((UClassifierInState) type).getType()
                    : null;
        }
        return getTagBody(owner, DFD_ID_TAG);
    }

    /**
     * @return the operation of a process of a data flow diagram: its "jude.dfd.operation" tagged
     *         value, "" when there is none
     */
    public static String getDFDOperator(UModelElement element) {
        return getTagBody(element, DFD_OPERATION_TAG);
    }

    private static String getTagBody(UModelElement element, String tag) {
        UTaggedValue taggedValue = (element == null) ? null : element.getTaggedValue(tag);
        return (taggedValue == null) ? "" : taggedValue.getValue().getBody();
    }

    private static boolean isDataFlowNode(Object element, String kindTag) {
        UModelElement model = modelOf(element);
        if (model instanceof UObjectFlowState) {
            return isTagTrue(model, kindTag);
        }
        if (model instanceof UClassifier && !(model instanceof UClassifierInState)) {
            for (Object inState : ((UClassifier) model).getTypeInv()) {
                if (!(inState instanceof UClassifierInState)) {
                    continue;
                }
                for (Object state : ((UClassifierInState) inState).getTypeInv()) {
                    if (state instanceof UObjectFlowState
                            && isTagTrue((UObjectFlowState) state, kindTag)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // **************************************
    // Kinds of classifiers and diagrams
    // **************************************

    /**
     * @return true for a classifier with the stereotype "requirement"
     */
    public static boolean isRequirement(UClassifier classifier) {
        return hasStereotype(classifier, REQUIREMENT_STEREOTYPE);
    }

    /**
     * @return true for a classifier with the stereotype "testCase"
     */
    public static boolean isTestCase(UClassifier classifier) {
        return hasStereotype(classifier, TEST_CASE_STEREOTYPE);
    }

    /**
     * An actor or an interface: its kind is fixed by its first stereotype ("actor",
     * "interface"), whether it is an actor or interface of its own type or a classifier made with
     * that stereotype.
     *
     * @return true for an actor or an interface
     */
    public static boolean isFixedStereotypeElement(UElement element) {
        if (element instanceof UActor || element instanceof UInterface) {
            return true;
        }
        if (!(element instanceof UClassifier)) {
            return false;
        }
        String stereotype = ((UClassifier) element).getStereotypeString();
        return "actor".equals(stereotype) || "interface".equals(stereotype);
    }

    /**
     * @return true when the classifier's first stereotype is the one its kind is fixed by (e.g.
     *         "actor" on an actor)
     */
    public static boolean hasFixedStereotype(UClassifier classifier) {
        return isFixedStereotypeElement(classifier) && ProfileUtilities
                .getDefaultStereotypes(classifier).contains(classifier.getStereotypeString());
    }

    /**
     * @return true when the classifier's first stereotype is one a language profile reserves
     *         (e.g. "Java Class")
     */
    public static boolean hasReservedStereotype(UClassifier classifier) {
        return classifier.getStereotype() != null && ProfileUtilities
                .isInValidateStereotype(classifier.getStereotypeString(), classifier);
    }

    /**
     * @return true for a classifier tagged "jude.enumeration" = "true"
     */
    public static boolean isEnumeration(UElement element) {
        return element instanceof UClassifier
                && isTagTrue((UClassifier) element, ENUMERATION_TAG);
    }

    /**
     * Classifiers nest only in classes: a class may own classes.
     *
     * @return true for a class
     */
    public static boolean isNestable(UClassifier classifier) {
        return classifier instanceof UClass;
    }

    /**
     * @return true for a diagram tagged "jude.traceability_map" = "true"
     */
    public static boolean isTraceabilityMap(UDiagram diagram) {
        return isTagTrue(diagram, TRACEABILITY_MAP_TAG);
    }

    /**
     * @return true for a subactivity state
     */
    public static boolean isSubactivityState(UStateVertex vertex) {
        return vertex instanceof USubactivityState;
    }

    /**
     * @return true for a tagged value
     */
    public static boolean isTaggedValue(UElement element) {
        return element instanceof UTaggedValue;
    }

    /**
     * @param element an element, or any other object (then false)
     * @return true for an attribute tagged "jude.enumeration_literal" = "true"
     */
    public static boolean isEnumerationLiteral(Object element) {
        return element instanceof UAttribute
                && isTagTrue((UAttribute) element, ENUMERATION_LITERAL_TAG);
    }

    /**
     * Classifiers are kept in their namespace's tables: a classifier owns its tables, and a
     * classifier nested in it may own tables of its own.
     *
     * @return true when the classifier owns a table, itself or through a classifier it owns
     */
    public static boolean isTableOwner(UClassifier classifier) {
        for (Object owned : classifier.getAllOwnedElements()) {
            if (owned instanceof UModelElementTable) {
                return true;
            }
            if (owned instanceof UClassifier && owned != classifier
                    && isTableOwner((UClassifier) owned)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The item a flow carries is kept as a classifier-in-state (the type of an object flow
     * state); it is part of the flow, not a classifier of its own.
     *
     * @return true for a classifier-in-state
     */
    public static boolean isFlowItemModel(UClassifier classifier) {
        return classifier instanceof UClassifierInState;
    }

    /**
     * Use cases are drawn on use case diagrams only.
     *
     * @return true for a use case
     */
    public static boolean isUseCaseOnlyElement(UClassifier classifier) {
        return classifier instanceof UUseCase;
    }

    /**
     * An ER entity is not made as a plain class: a copy of it is made by the ER classifier
     * factory.
     *
     * @return true for an ER entity
     */
    public static boolean requiresFactoryCreation(UClassifier classifier) {
        return classifier instanceof EREntity;
    }

    /**
     * Tagged values of a classifier that its shape shows and lets the user edit and delete: the
     * id and text of a requirement, the number of the classifier behind a data store.
     *
     * @return true for a requirement or a data store classifier
     */
    public static boolean hasEditableTaggedValues(UClassifier classifier) {
        return isRequirement(classifier) || isDataStore(classifier);
    }

    /**
     * Tagged values of an element other than a classifier that its shape shows and lets the user
     * delete: the number and the operation of a process of a data flow diagram.
     *
     * @return true for a process of a data flow diagram
     */
    public static boolean hasRemovableTaggedValues(UModelElement element) {
        return DataFlowUtil.isProcessBox(element);
    }

    /**
     * Types the system provides rather than the user: the primitive types of the languages, the
     * classifiers of the project's namespace of built-in elements, and the ER data types (the
     * classifiers of the model tagged "jude.er.datatype_model").
     *
     * @return true for a built-in classifier
     */
    public static boolean isBuiltinClassifier(UClassifier classifier) {
        if (classifier instanceof UPrimitive) {
            return true;
        }
        UNamespace system = DefaultNamespaceProvider.getSystemNamespace();
        for (UNamespace namespace = classifier.getNamespace(); namespace != null;
                namespace = namespace.getNamespace()) {
            if (namespace == system
                    || namespace instanceof UModel && isTagTrue(namespace, ER_DATATYPE_MODEL_TAG)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Elements kept in the model that the user is not shown and that are never drawn: the item
     * a flow carries (a classifier-in-state), an element owned by a template parameter, and a
     * built-in classifier.
     *
     * @return true for a hidden element
     */
    public static boolean isHiddenElement(UElement element) {
        if (element instanceof UParameterableElement
                && ((UParameterableElement) element).getOwningParameter() != null) {
            return true;
        }
        return element instanceof UClassifier && (isFlowItemModel((UClassifier) element)
                || isBuiltinClassifier((UClassifier) element));
    }

    /**
     * Classifiers whose content is not kept as features: requirements and test cases (their id
     * and text are tagged values), the classifiers behind data stores and external entities, and
     * the items flows carry.
     *
     * @return true for a classifier that takes no features
     */
    public static boolean isFeaturelessKind(UClassifier classifier) {
        return isRequirement(classifier) || isTestCase(classifier)
                || isDataFlowElement(classifier) || isFlowItemModel(classifier);
    }

    /**
     * Classifiers whose features are fixed by the ER models or by the system: ER classifiers
     * other than entities (domains, ER data types) and built-in classifiers.
     *
     * @return true for a classifier that takes no features from the user
     */
    public static boolean isFeatureRestrictedKind(UClassifier classifier) {
        return isERClassifier(classifier) && !(classifier instanceof EREntity)
                || isBuiltinClassifier(classifier);
    }

    /**
     * A class of a process model: a classifier an action is based on (the supplier of a
     * dependency tagged "jude.atlie.base" = "true"), or one drawn on an activity class diagram
     * (a class diagram tagged "jude.atlie.activity_class_diagram" = "true").
     *
     * @return true for a business class
     */
    public static boolean isBusinessClass(UClassifier classifier) {
        for (Object dependency : classifier.getSupplierDependencys()) {
            if (isTagTrue((UDependency) dependency, PROCESS_BASE_TAG)) {
                return true;
            }
        }
        for (Object presentation : classifier.getPresentations()) {
            UDiagram diagram = ((IUPresentation) presentation).getDiagram();
            if (diagram != null && "Class Diagram".equals(diagram.getDiagramType())
                    && isTagTrue(diagram, ACTIVITY_CLASS_DIAGRAM_TAG)) {
                return true;
            }
        }
        return false;
    }

    // **************************************
    // Dependencies
    // **************************************

    /**
     * A dependency the program keeps for itself rather than one the user drew: a hidden
     * dependency (an element owning a pin, an action and its base element, see
     * {@link UDependency#isHideDependency()}) or the link of a process flow to the property it
     * joins (tagged "jude.atlie.joint_property_expression"). Such a link is not a use of its
     * supplier and is not copied with its ends.
     *
     * @return true for a managed dependency
     */
    public static boolean isManagedDependency(UDependency dependency) {
        return dependency.isHideDependency()
                || dependency.getTaggedValue(JOINT_PROPERTY_TAG) != null;
    }

    // **************************************
    // ER models
    // **************************************

    /**
     * @return true for a domain: a classifier that lies in the model of the ER domains
     */
    public static boolean isDomain(UClassifier classifier) {
        for (UNamespace namespace = classifier.getNamespace(); namespace != null;
                namespace = namespace.getNamespace()) {
            if (namespace instanceof UModel && isTagTrue(namespace, ER_DOMAIN_MODEL_TAG)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true for a classifier of the ER models: an entity, a domain, an ER data type, or
     *         any classifier in an ER model, in the model of the domains or of the data types
     */
    public static boolean isERClassifier(UClassifier classifier) {
        return SimpleModelElement.isERModelElement(classifier);
    }

    // **************************************
    // Constraints
    // **************************************

    /**
     * @return true for a constraint on a state
     */
    public static boolean isStateConstraint(UConstraint constraint) {
        return containsInstanceOf(constraint.getConstrainedElements(), UState.class);
    }

    /**
     * A state constraint names the state a lifeline is in, so its text cannot be emptied.
     *
     * @return true when the constraint must keep a name
     */
    public static boolean isNameRequired(UConstraint constraint) {
        return isStateConstraint(constraint);
    }

    /**
     * State, time and duration constraints are shown by presentations of their own; any other
     * constraint is shown among the items of the element it constrains.
     *
     * @return true for a constraint shown as an item of its element
     */
    public static boolean isVisibleConstraint(UConstraint constraint) {
        return !isStateConstraint(constraint) && !(constraint instanceof UTimeConstraint)
                && !(constraint instanceof UDurationConstraint);
    }

    // **************************************
    // Diagrams
    // **************************************

    /**
     * A diagram is locked when a namespace it lies in is read-only: it may not be edited even
     * though the diagram itself is not marked read-only.
     *
     * @return true when the diagram's namespace or one enclosing it is read-only
     */
    public static boolean isLocked(UDiagram diagram) {
        for (UNamespace namespace = diagram.getNamespace(); namespace != null;
                namespace = namespace.getNamespace()) {
            if (namespace.isReadOnly()) {
                return true;
            }
        }
        return false;
    }

    // **************************************
    // Labels
    // **************************************

    /**
     * A label of a tagged value of the element a presentation shows (a requirement's id, a
     * process's number, ...): the holder's key names the tag, and the holder stands for the tagged
     * value of that tag, or for nothing while the element has no value for the tag yet.
     *
     * @return true for such a label
     */
    public static boolean isTaggedValueLabel(PresentationHolder holder) {
        if (holder == null || !(holder.getKey() instanceof String)
                || holder.getPresentation() == null) {
            return false;
        }
        UElement element = holder.getElement();
        if (element == null) {
            return true;
        }
        return element instanceof UTaggedValue
                && holder.getKey().equals(((UTaggedValue) element).getTag().getName());
    }

    /**
     * A label of a tag a stereotype of the shown element brings: the holder stands for a
     * stereotype of the presentation's element, and its key names the tag.
     *
     * @return true for such a label
     */
    public static boolean isStereotypeLabel(PresentationHolder holder) {
        if (holder == null || !(holder.getKey() instanceof String)
                || holder.getPresentation() == null
                || !(holder.getElement() instanceof UStereotype)) {
            return false;
        }
        UModelElement model = holder.getPresentation().getModel();
        return model != null && model.getStereotypes().contains(holder.getElement());
    }

    // **************************************
    // Helpers
    // **************************************

    private static UModelElement modelOf(Object element) {
        if (element instanceof IUPresentation) {
            return ((IUPresentation) element).getModel();
        }
        if (element instanceof UModelElement) {
            return (UModelElement) element;
        }
        return null;
    }

    /**
     * @return true when the project has the Java language profile (added by
     *         AddLanguageProfileCommand with the name "java")
     */
    public static boolean isJava() {
        return UMLProfileManager.instance().getProfile("java") != null;
    }

    /**
     * @return true when the project has the C++ language profile ("c_plus")
     */
    public static boolean isCpp() {
        return UMLProfileManager.instance().getProfile("c_plus") != null;
    }

    /**
     * @return true when the project has the CORBA IDL language profile ("idl")
     */
    public static boolean isIdl() {
        return UMLProfileManager.instance().getProfile("idl") != null;
    }

    private static boolean isTagTrue(UModelElement element, String tag) {
        UTaggedValue taggedValue = element.getTaggedValue(tag);
        return taggedValue != null && Boolean.parseBoolean(taggedValue.getValue().getBody());
    }

    private static boolean hasStereotype(UModelElement element, String name) {
        for (Object stereotype : element.getStereotypes()) {
            if (name.equals(((UStereotype) stereotype).getNameString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsInstanceOf(List elements, Class type) {
        for (Object element : elements) {
            if (type.isInstance(element)) {
                return true;
            }
        }
        return false;
    }
}
