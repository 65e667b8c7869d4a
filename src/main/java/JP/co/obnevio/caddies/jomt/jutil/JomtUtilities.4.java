package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import com.change_vision.judebiz.model.FlowchartUtil;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

public class JomtUtilities {
    /**
     * Public and non-final, so any caller can replace the shared value.
     */
    public static DataFlavor TEXT;

    /**
     * Sets the tagged value on the element when the element matches the given
     * metaclass kind.
     *
     * @param umodelElement
     *            UModelElement
     * @param kind
     *            String
     * @param stereotypeAry
     *            String[]
     * @param tagNm
     *            String
     * @param tagVl
     *            String
     * @param flag
     *            boolean
     */
    public static void compareModelAndSetTaggedValue(
            final UModelElement umodelElement, final String kind,
            final String[] stereotypeAry, final String tagNm,
            final String tagVl, final boolean flag) {
        // Only the first branch whose text equals kind runs, and the match is exact and
        // case-sensitive, so "class" or "Class " selects nothing. kind must be non-null or equals
        // throws NullPointerException. An unknown kind, or an element that fails its branch's
        // tests, is a silent no-op. A null element is also a no-op, because every branch starts
        // with an instanceof test. Several kinds share one element type and split it with
        // complementary tests. Examples are State and SubmachineState, Transition and DataFlow,
        // Action and FlowElement, CallBehaviorAction and ProcessBox, and MindMapDiagram and
        // TraceabilityMap. Change both sides of such a pair together, or an element will match two
        // kinds or none.
        if (kind.equals("Class")) {
            if (umodelElement instanceof UClassifier) {
                // The generic Class kind takes only classifiers that are none of these subtypes.
                // Each excluded type, such as UUseCase, USubsystem, UArtifact, UComponent, UNode
                // and EREntity, is reached through its own kind below.
                if (!(umodelElement instanceof UUseCase)
                        && !(umodelElement instanceof USubsystem)
                        && !(umodelElement instanceof UActor)
                        && !(umodelElement instanceof UArtifact)
                        && !(umodelElement instanceof UClass)
                        && !(umodelElement instanceof UClassifierInState)
                        && !(umodelElement instanceof UClassifierRole)
                        && !(umodelElement instanceof UComponent)
                        && !(umodelElement instanceof UDataType)
                        && !(umodelElement instanceof UInterface)
                        && !(umodelElement instanceof UNode)
                        && !(umodelElement instanceof USignal)
                        && !(umodelElement instanceof EREntity)) {
                    final String name = ((UClassifier) umodelElement)
                            .getStereotypeString();
                    // With a stereotype present, only the five stereotype texts owned by the
                    // Actor, Interface, Entity, Boundary and Control kinds are kept out. Any other
                    // stereotype, for example "foo", still counts as Class. The ClassifierUtil2
                    // tests in the else branch are then never applied.
                    if (name != null) {
                        if (!name.equals("actor") && !name.equals("interface")
                                && !name.equals("entity")
                                && !name.equals("boundary")
                                && !name.equals("control")) {
                            applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                    tagVl, umodelElement, flag);
                        }
                    } else {
                        // With no stereotype, classifiers flagged as domain, external entity, data
                        // store, requirement or test case are kept out. Those belong to the
                        // Domain, ExternalEntity, DataStore, Requirement and TestCase kinds. Keep
                        // this list in step with those branches.
                        if (!ClassifierUtil2.isDomain((UClassifier) umodelElement)
                                && !ClassifierUtil2.isExternalEntity((UClassifier) umodelElement)
                                && !ClassifierUtil2.isDataStore((UClassifier) umodelElement)
                                && !ClassifierUtil2.isRequirement((UClassifier) umodelElement)
                                && !ClassifierUtil2.isTestCase((UClassifier) umodelElement)) {
                            applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                    tagVl, umodelElement, flag);
                        }
                    }
                }
            }
        } else if (kind.equals("UseCase")) {
            if (umodelElement instanceof UUseCase) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Package")) {
            // Subsystems and models are packages too, so they are kept out here and left to the
            // Subsystem and Model kinds.
            if (umodelElement instanceof UPackage
                    && !(umodelElement instanceof USubsystem)
                    && !(umodelElement instanceof UModel)) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Subsystem")) {
            if (umodelElement instanceof USubsystem) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Model")) {
            if (umodelElement instanceof UModel) {
                // The cast assumes getSimpleUml returns a SimpleModel for every UModel; any other
                // result throws ClassCastException. ER and ER-domain models are kept out, so Model
                // covers only the remaining models.
                final SimpleModel model = (SimpleModel) SimpleUmlUtil
                        .getSimpleUml(umodelElement);
                if (!(model.isERDomainModel()) && !(model.isERModel())) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Actor")) {
            // Actor is matched by the stereotype text "actor", not by the UActor type. Any
            // classifier carrying that stereotype qualifies. The stereotype is read twice, and the
            // null check guards the equals call.
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("actor")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Artifact")) {
            if (umodelElement instanceof UArtifact) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("AssociationClass")) {
            if (umodelElement instanceof UAssociationClass) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Component")) {
            if (umodelElement instanceof UComponent) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Node")) {
            if (umodelElement instanceof UNode) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Interface")) {
            // Interface is matched by the stereotype text "interface", not by the UInterface type.
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("interface")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Entity")) {
            // Entity is matched by the stereotype text "entity"; EREntity elements use the
            // EREntity kind.
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("entity")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Boundary")) {
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("boundary")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Control")) {
            if (umodelElement instanceof UClassifier) {
                if (((UClassifier) umodelElement).getStereotypeString() != null) {
                    if (((UClassifier) umodelElement).getStereotypeString()
                            .equals("control")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Association")) {
            // Association classes, association roles and ER relationships are associations too.
            // Each is kept out here and reached through its own kind: AssociationClass, Link, or
            // ERRelationship.
            if (umodelElement instanceof UAssociation) {
                if (!(umodelElement instanceof UAssociationClass)
                        && !(umodelElement instanceof UAssociationRole)
                        && !(umodelElement instanceof ERRelationship)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("AssociationClass")) {
            if (umodelElement instanceof UAssociationClass) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Attribute")) {
            // ER attributes are kept out here and reached through the ERAttribute kind.
            if (umodelElement instanceof UAttribute) {
                if (!(umodelElement instanceof ERAttribute)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CombinedFragment")) {
            if (umodelElement instanceof UCombinedFragment) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Comment")) {
            if (umodelElement instanceof UComment) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("InteractionUse")) {
            if (umodelElement instanceof UInteractionUse) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ClassifierRole")
                || kind.equals("LifeLine")) {
            if (umodelElement instanceof UClassifierRole) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ComponentInstance")) {
            if (umodelElement instanceof UComponentInstance) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("State")) {
            // Submachine states are composite states too, so they are kept out and left to
            // SubmachineState.
            if (umodelElement instanceof UCompositeState) {
                if (!(umodelElement instanceof USubmachineState)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("SubmachineState")) {
            // Subactivity states are kept out here and reached through CallBehaviorAction or
            // ProcessBox.
            if (umodelElement instanceof USubmachineState) {
                if (!(umodelElement instanceof USubactivityState)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind
                .equals("InteractionDiagram")) {
            // Collaboration and sequence diagrams have their own kinds, so only other interaction
            // diagrams match here.
            if (umodelElement instanceof UInteractionDiagram) {
                if (!(umodelElement instanceof UCollaborationDiagram)
                        && !(umodelElement instanceof USequenceDiagram)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind
                .equals("CollaborationDiagram")) {
            if (umodelElement instanceof UCollaborationDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind
                .equals("SequenceDiagram")) {
            if (umodelElement instanceof USequenceDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("MindMapDiagram")) {
            if (umodelElement instanceof UMindMapDiagram) {
                // Traceability maps are mind map diagrams flagged by ClassifierUtil2. This test
                // and the TraceabilityMap test are exact opposites, so each mind map matches
                // exactly one of the two kinds.
                if (!(ClassifierUtil2.isTraceabilityMap((UDiagram) umodelElement))) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind
                .equals("TraceabilityMap")) {
            if (umodelElement instanceof UMindMapDiagram) {
                if ((ClassifierUtil2.isTraceabilityMap((UDiagram) umodelElement))) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("StateChartDiagram")
                || kind.equals("StatemachineDiagram")) {
            if (umodelElement instanceof UStateChartDiagram) {
                if (!(umodelElement instanceof UActivityDiagram)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ActivityDiagram")) {
            if (umodelElement instanceof UActivityDiagram) {
                // Flowcharts and data flow diagrams are both UActivityDiagram instances, so they
                // are kept out here and reached through the Flowchart and DataFlowDiagram kinds. A
                // diagram that tests true for both would match both of those kinds.
                if (!(FlowchartUtil.isFlowchart((UActivityDiagram) umodelElement) || DataFlowUtil
                        .isDataFlowDiagram((UActivityDiagram) umodelElement))) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Flowchart")) {
            if (umodelElement instanceof UActivityDiagram) {
                if (FlowchartUtil.isFlowchart((UActivityDiagram) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DataFlowDiagram")) {
            if (umodelElement instanceof UActivityDiagram) {
                if (DataFlowUtil
                        .isDataFlowDiagram((UActivityDiagram) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ERDiagram")) {
            if (umodelElement instanceof UERDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("CRUD")) {
            // Every UMatrixDiagram counts as CRUD, with no further test.
            if (umodelElement instanceof UMatrixDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("RequirementDiagram")) {
            if (umodelElement instanceof UDiagram) {
                // Matching uses the diagram type text, so getDiagramType must be non-null or
                // equals throws. The text must match exactly, including the space in "Requirement
                // Diagram".
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Requirement Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("RequirementTable")) {
            // Every UModelElementTable counts as RequirementTable, with no further test.
            if (umodelElement instanceof UModelElementTable) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Include")) {
            if (umodelElement instanceof UInclude) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Extend")) {
            if (umodelElement instanceof UExtend) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Link")) {
            // ULinkObject is kept out here and under Object, so neither kind matches it through
            // these type tests.
            if (umodelElement instanceof ULink) {
                if (!(umodelElement instanceof ULinkObject)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            } else if (umodelElement instanceof UAssociationRole) {
                // Association roles count as links only when their first presentation is an
                // ILinkPresentation. get(0) needs at least one presentation; on an empty list it
                // throws IndexOutOfBoundsException.
                final Object present = ((UAssociationRole) umodelElement)
                        .getPresentations().get(0);
                if (present instanceof ILinkPresentation) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Message")) {
            // Plain messages only: create, destroy, found, lost and return messages are kept out.
            // Create, destroy and return messages have their own kinds. Found and lost messages
            // match no kind in this method.
            if (umodelElement instanceof UMessage
                    && !((UMessage) umodelElement).isCreateMsg()
                    && !((UMessage) umodelElement).isDestroyMsg()
                    && !((UMessage) umodelElement).isFoundMessage()
                    && !((UMessage) umodelElement).isLostMessage()
                    && !((UMessage) umodelElement).isReturnMsg()) {
                // Only the first presentation decides. Messages drawn with an
                // IMessageCLPresentation belong to MessageCL instead. get(0) throws
                // IndexOutOfBoundsException when the message has no presentations.
                final Object present = ((UMessage) umodelElement)
                        .getPresentations().get(0);
                if (!(present instanceof IMessageCLPresentation)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("MessageCL")) {
            if (umodelElement instanceof UMessage) {
                // The result depends only on the first presentation, and get(0) needs at least
                // one. Unlike Message, this branch does not check the create, destroy, return,
                // found or lost flags. The diagram type text must be exactly "Collaboration
                // Diagram".
                final Object present = ((UMessage) umodelElement)
                        .getPresentations().get(0);
                if (present instanceof IMessageCLPresentation) {
                    if (((IMessageCLPresentation) present).getDiagram()
                            .getDiagramType()
                            .equals("Collaboration Diagram")) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Method")) {
            if (umodelElement instanceof UOperation) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("NodeInstance")) {
            if (umodelElement instanceof UNodeInstance) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ObjectNode")) {
            // Object flow states flagged as data store or external entity objects are kept out.
            if (umodelElement instanceof UObjectFlowState) {
                if (!ClassifierUtil2.isDataStoreObject(umodelElement)
                        && !ClassifierUtil2.isExternalEntityObject(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DataStore")) {
            // This is the complement of the isDataStore exclusion in the stereotype-less Class
            // branch.
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isDataStore((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind
                .equals("ExternalEntity")) {
            // This is the complement of the isExternalEntity exclusion in the stereotype-less
            // Class branch.
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isExternalEntity((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ReturnMessage")) {
            // Return messages are kept out of the plain Message kind and matched only here.
            if (umodelElement instanceof UMessage) {
                if (((UMessage) umodelElement).isReturnMsg()) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("FlowElement")) {
            // FlowElement and Action split action states by the diagram of their first
            // presentation: flowchart diagrams give FlowElement, all others give Action. An action
            // state with no presentations matches neither kind.
            if (umodelElement instanceof UActionState) {
                final UActionState state = (UActionState) umodelElement;
                // Checking the size first avoids IndexOutOfBoundsException here, unlike the
                // message and association-role branches.
                final List<?> presentations = state.getPresentations();
                if (presentations.size() > 0) {
                    final IUPresentation presentation = (IUPresentation) presentations
                            .get(0);
                    final UDiagram diagram = presentation.getDiagram();
                    if (FlowchartUtil.isFlowchartDiagram(diagram)) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("Action")) {
            if (umodelElement instanceof UActionState) {
                final UActionState state = (UActionState) umodelElement;
                final List<?> presentations = state.getPresentations();
                if (presentations.size() > 0) {
                    final IUPresentation presentation = (IUPresentation) presentations
                            .get(0);
                    final UDiagram diagram = presentation.getDiagram();
                    if (!FlowchartUtil.isFlowchartDiagram(diagram)) {
                        applyTaggedValueToStereotypes(tagNm, stereotypeAry,
                                tagVl, umodelElement, flag);
                    }
                }
            }
        } else if (kind.equals("CallBehaviorAction")) {
            // CallBehaviorAction and ProcessBox split subactivity states on isProcessBox, so each
            // matches exactly one of the two kinds.
            if (umodelElement instanceof USubactivityState) {
                if (!ClassifierUtil2.isProcessBox(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ProcessBox")) {
            if (umodelElement instanceof USubactivityState) {
                if (ClassifierUtil2.isProcessBox(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("StateInvariant")) {
            if (umodelElement instanceof UStateInvariant) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("StubState")) {
            if (umodelElement instanceof UStubState) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Partition")) {
            if (umodelElement instanceof UPartition) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Transition")) {
            // Transition and DataFlow split transitions on isDataFlow, so each matches exactly one
            // of the two kinds.
            if (umodelElement instanceof UTransition) {
                if (!ClassifierUtil2.isDataFlow(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DataFlow")) {
            if (umodelElement instanceof UTransition) {
                if (ClassifierUtil2.isDataFlow(umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Object")) {
            if (umodelElement instanceof UObject) {
                if (!(umodelElement instanceof ULinkObject)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Dependency")) {
            // Usages are dependencies too; they are kept out here.
            if (umodelElement instanceof UDependency) {
                if (!(umodelElement instanceof UUsage)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Generalization")) {
            // ER subtype relationships are generalizations too; they are kept out and left to the
            // Subtype kind.
            if (umodelElement instanceof UGeneralization) {
                if (!(umodelElement instanceof ERSubtypeRelationship)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CommunicationDiagram")) {
            // Matching is by the UCollaborationDiagram type, which CollaborationDiagram also
            // tests, so both kinds select the same diagrams.
            if (umodelElement instanceof UCollaborationDiagram) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ClassDiagram")) {
            // Matching is by exact diagram type text; getDiagramType must be non-null.
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Class Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("UseCaseDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "UseCase Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CommunicationDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Communication Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ComponentDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Component Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DeploymentDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "Deployment Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ERDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "ER Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CompositeStructureDiagram")) {
            if (umodelElement instanceof UDiagram) {
                if (((UDiagram) umodelElement).getDiagramType().equals(
                        "CompositeStructure Diagram")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("CreateMessage")) {
            // Create messages are kept out of the plain Message kind and matched only here.
            if (umodelElement instanceof UMessage) {
                if (((UMessage) umodelElement).isCreateMsg()) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("DestroyMessage")) {
            // Destroy messages are kept out of the plain Message kind and matched only here.
            if (umodelElement instanceof UMessage) {
                if (((UMessage) umodelElement).isDestroyMsg()) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Connector")) {
            if (umodelElement instanceof UConnector) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Port")) {
            if (umodelElement instanceof UPort) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ERRelationship")) {
            if (umodelElement instanceof ERRelationship) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("EREntity")) {
            if (umodelElement instanceof EREntity) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Domain")) {
            // This is the complement of the isDomain exclusion in the stereotype-less Class
            // branch.
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isDomain((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("ManyToManyRelationship")) {
            if (umodelElement instanceof ERRelationship) {
                // The cast assumes getSimpleUml returns a SimpleERRelationship for every
                // ERRelationship. getType must be non-null, and only the exact text "Many-to-Many"
                // matches. Such a relationship also matches the ERRelationship kind.
                final SimpleERRelationship simple = (SimpleERRelationship) SimpleUmlUtil
                        .getSimpleUml(umodelElement);
                final String st = simple.getType();
                if (st.equals("Many-to-Many")) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("Subtype")) {
            if (umodelElement instanceof ERSubtypeRelationship) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("ERAttribute")) {
            if (umodelElement instanceof ERAttribute) {
                applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                        umodelElement, flag);
            }
        } else if (kind.equals("Requirement")) {
            // This is the complement of the isRequirement exclusion in the stereotype-less Class
            // branch.
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isRequirement((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        } else if (kind.equals("TestCase")) {
            // This is the complement of the isTestCase exclusion in the stereotype-less Class
            // branch.
            if (umodelElement instanceof UClassifier) {
                if (ClassifierUtil2.isTestCase((UClassifier) umodelElement)) {
                    applyTaggedValueToStereotypes(tagNm, stereotypeAry, tagVl,
                            umodelElement, flag);
                }
            }
        }
    }

}
