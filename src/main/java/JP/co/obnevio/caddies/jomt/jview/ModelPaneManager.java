/*
 * Chooses which pane class should show a given model element in the model pane. The public method
 * first passes the element through the static resolver, which replaces a stereotype or a plain
 * constraint with the one element it points at. It then runs one long chain of instanceof and
 * helper-predicate tests in which subtypes are tested before their supertypes, so the first match
 * wins. Several branches also read the current diagram view from the application context, so the
 * result for association classes, qualified association ends and state machines depends on what is
 * selected when the method is called. A null result means no pane class was found for the element.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectAccessor;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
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
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

import unnamed.ActionStatePane;
import unnamed.ActivityDiagramPane;
import unnamed.ActivityFlowPane;
import unnamed.ArtifactPane;
import unnamed.AssociationClassPane;
import unnamed.AssociationClassPathPane;
import unnamed.AssociationPane;
import unnamed.AssociationRolePane;
import unnamed.AttributePane;
import unnamed.ClassDiagramPane;
import unnamed.ClassPane;
import unnamed.ClassifierRolePane;
import unnamed.CollaborationDiagramPane;
import unnamed.CollaborationMessagePane;
import unnamed.CombinedFragmentPane;
import unnamed.CommentPane;
import unnamed.ComponentInstancePane;
import unnamed.ComponentPane;
import unnamed.CompositeStatePane;
import unnamed.ConnectorPane;
import unnamed.DataFlowDiagramPane;
import unnamed.DataFlowPane;
import unnamed.DataStorePane;
import unnamed.DefinitionPane;
import unnamed.DependencyPane;
import unnamed.DiagramPane;
import unnamed.ERAttributePane;
import unnamed.ERDiagramPane;
import unnamed.ERDomainPane;
import unnamed.EREntityPane;
import unnamed.ERManyToManyRelationshipPane;
import unnamed.ERModelPane;
import unnamed.ERRelationshipPane;
import unnamed.ERSubtypeRelationshipPane;
import unnamed.EnumerationLiteralPane;
import unnamed.EnumerationPane;
import unnamed.ExtendPane;
import unnamed.ExternalEntityPane;
import unnamed.FinalStatePane;
import unnamed.FlowchartActionPane;
import unnamed.FlowchartFlowPane;
import unnamed.FlowchartPane;
import unnamed.GeneralizationPane;
import unnamed.IncludePane;
import unnamed.InteractionDiagramPane;
import unnamed.InteractionUsePane;
import unnamed.LinkPane;
import unnamed.MatrixPane;
import unnamed.MessagePane;
import unnamed.MindMapPane;
import unnamed.NodeInstancePane;
import unnamed.NodePane;
import unnamed.ObjectFlowStatePane;
import unnamed.ObjectPane;
import unnamed.OperationPane;
import unnamed.PackagePane;
import unnamed.ParameterPane;
import unnamed.PartitionPane;
import unnamed.PinPane;
import unnamed.PortPane;
import unnamed.ProcessBoxPane;
import unnamed.ProjectPane;
import unnamed.PseudostatePane;
import unnamed.QualifierAttributePane;
import unnamed.QualifierPane;
import unnamed.RequirementDependencyPane;
import unnamed.RequirementDiagramPane;
import unnamed.RequirementPane;
import unnamed.RequirementTablePane;
import unnamed.ReturnMessagePane;
import unnamed.SequenceDiagramPane;
import unnamed.StateChartDiagramPane;
import unnamed.StateConstraintPane;
import unnamed.StateInvariantPane;
import unnamed.StatePane;
import unnamed.StubStatePane;
import unnamed.SubactivityStatePane;
import unnamed.SubmachineStatePane;
import unnamed.SubsystemPane;
import unnamed.TemplateBindingPane;
import unnamed.TemplateParameterPane;
import unnamed.TestCasePane;
import unnamed.TimingDiagramPane;
import unnamed.TimingStateInvariantPane;
import unnamed.TopicMapPane;
import unnamed.TransitionPane;
import unnamed.UseCasePane;

/**
 * モデルペインのManagerです。
 */
public class ModelPaneManager {

    /**
     * 指定されたモデル要素に対応した表示クラスを取得します。
     * @param modelelement モデル要素。
     * @return モデルペインの表示クラス。
     */
    public Class getPaneClass(UModelElement modelelement) {
        // The element is swapped before any test, so the tests below see the target rather than
        // the stereotype or constraint. For example, a constraint whose single constrained element
        // is an interaction operand becomes that operand's enclosing fragment and is then handled
        // by the interaction fragment branch near the end.
        modelelement = resolveTargetElement(modelelement);
        // Subsystems are tested before the model and ER checks, so a subsystem always gets
        // SubsystemPane even if the later predicates would also hold for it.
        if (modelelement instanceof UPackage) {
            if (modelelement instanceof USubsystem) {
                return SubsystemPane.class;
            }
            if (modelelement instanceof UModel) {
                // The simple wrapper is fetched here but only read by the ER test below. The cast
                // assumes the wrapper of a UModel is a SimpleModel.
                SimpleModel simpleUml = (SimpleModel) SimpleUmlUtil.getSimpleUml(modelelement);
                // This is an identity comparison: only the default namespace object itself gets
                // ProjectPane, and that check comes before the ER flags.
                if (modelelement == DefaultNamespaceProvider.getDefaultNamespace()) {
                    return ProjectPane.class;
                }
                if (simpleUml.isERModel() || simpleUml.isERDomainModel()) {
                    return ERModelPane.class;
                }
            }
            // A package that failed the model-level ER test, or is not a UModel at all, can still
            // be routed to ERModelPane by the package-level check; everything else falls back to
            // PackagePane.
            if (SimplePackage.isERPackage(modelelement)) {
                return ERModelPane.class;
            }
            return PackagePane.class;
        }
        // Inside the classifier branch the order of tests decides the pane when several predicates
        // hold. Concrete subtypes come first, then the helper checks for external entity and data
        // store, association class, ER entity, template parameter, domain, requirement, test case
        // and enumeration. ClassPane is the fallback.
        if (modelelement instanceof UClassifier) {
            if (modelelement instanceof UUseCase) {
                return UseCasePane.class;
            }
            if (modelelement instanceof UClassifierRole) {
                return ClassifierRolePane.class;
            }
            if (modelelement instanceof UComponent) {
                return ComponentPane.class;
            }
            if (modelelement instanceof UArtifact) {
                return ArtifactPane.class;
            }
            if (modelelement instanceof UNode) {
                return NodePane.class;
            }
            // Only the first entry of the type inverse list is examined. If it is an object flow
            // state, the pin check on that state picks PinPane or ObjectFlowStatePane. An empty
            // list, or a first entry of any other type, also gives ObjectFlowStatePane.
            if (modelelement instanceof UClassifierInState) {
                List typeInv = ((UClassifier) modelelement).getTypeInv();
                if (typeInv.size() != 0 && typeInv.get(0) instanceof UObjectFlowState) {
                    UObjectFlowState sstate = (UObjectFlowState) typeInv.get(0);
                    if (!ClassifierUtil2.isObjectPin(sstate)) {
                        return ObjectFlowStatePane.class;
                    } else {
                        return PinPane.class;
                    }
                } else {
                    return ObjectFlowStatePane.class;
                }
            }
            // The external entity and data store checks run before the association class and ER
            // entity tests, so a classifier that passes either of them gets that pane instead.
            if (ClassifierUtil2.isExternalEntity((UClassifier) modelelement)) {
                return ExternalEntityPane.class;
            }
            if (ClassifierUtil2.isDataStore((UClassifier) modelelement)) {
                return DataStorePane.class;
            }
            if (modelelement instanceof UAssociationClass) {
                // 表示中の図で関連クラス本体と関連パスのどちらが選択されているかで表示クラスを決めます。
                boolean isContain = true;
                boolean includePath = false;
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                IPathPresentation ap = null;
                if (view != null) {
                    // Once a view exists the default becomes false, and the result depends only on
                    // which of this element's presentations are selected.
                    isContain = false;
                    Object[] entity = null;
                    UPresentation[] s = view.getSelectedPresentations();
                    // If the view returns a null selection, both flags stay false and the code
                    // reaches the final AssociationClassPane return.
                    if (s != null) {
                        List<UPresentation> present = modelelement.getPresentations();
                        IJomtPresentation ps = null;
                        // Each presentation of the element is checked against every selected
                        // presentation. A class-box presentation sets isContain when it is itself
                        // selected. A path presentation sets includePath when the path, its name
                        // label, one of its stereotype labels or one of its constraint labels is
                        // selected.
                        for (int i = 0; i < present.size(); i++) {
                            ps = (IJomtPresentation) present.get(i);
                            if (ps instanceof AssociationClassPresentation) {
                                for (int j = 0; j < s.length; j++) {
                                    if (ps.equals(s[j])) {
                                        isContain = true;
                                        break;
                                    }
                                }
                            } else if (ps instanceof AssociationPathPresentation) {
                                ap = (IPathPresentation) ps;
                                for (int j = 0; j < s.length; j++) {
                                    // The constraint list is null-checked before contains is
                                    // called on it. The name and stereotype presentations are used
                                    // directly, so this test expects the path to have them.
                                    if (ap.equals(s[j]) || ap.getNamePresentation().equals(s[j])
                                            || ap.getStereotypePresentations().contains(s[j])
                                            || ((ap.getConstraintPresentations() != null) && ap.getConstraintPresentations().contains(s[j]))) {
                                        includePath = true;
                                        break;
                                    }
                                }
                            }
                            // The outer scan stops as soon as the class box is found selected. A
                            // path hit only leaves the inner loop, so the scan keeps looking for a
                            // selected box.
                            if (isContain == true) {
                                break;
                            }
                        }
                    }
                }
                // A selected box wins over a selected path. If both the box and the path's name
                // label are selected, the result is AssociationClassPane. If only the name label
                // is selected, isContain is false and includePath is true, which gives
                // AssociationClassPathPane.
                if (isContain == true) {
                    return AssociationClassPane.class;
                }
                if (includePath == true) {
                    return AssociationClassPathPane.class;
                }
                return AssociationClassPane.class;
            }
            if (modelelement instanceof EREntity) {
                return EREntityPane.class;
            }
            // A parameterable classifier is treated as a template parameter only while its owning
            // parameter is set; otherwise the domain and later checks still apply.
            if (modelelement instanceof UParameterableElement) {
                if (((UParameterableElement) modelelement).getOwningParameter() != null) {
                    return TemplateParameterPane.class;
                }
            }
            if (ClassifierUtil2.isDomain((UClassifier) modelelement)) {
                return ERDomainPane.class;
            }
            if (ClassifierUtil2.isRequirement((UClassifier) modelelement)) {
                return RequirementPane.class;
            }
            if (ClassifierUtil2.isTestCase((UClassifier) modelelement)) {
                return TestCasePane.class;
            }
            // Enumeration is the last specific check, so any classifier that fails every earlier
            // test and is not an enumeration is shown in ClassPane.
            if (ClassifierUtil2.isEnumeration((UElement) modelelement)) {
                return EnumerationPane.class;
            }
            return ClassPane.class;
        }
        // Instance-level elements are tested in this order, and the first matching instanceof
        // decides the pane.
        if (modelelement instanceof UObject) {
            return ObjectPane.class;
        }
        if (modelelement instanceof UNodeInstance) {
            return NodeInstancePane.class;
        }
        if (modelelement instanceof UComponentInstance) {
            return ComponentInstancePane.class;
        }
        if (modelelement instanceof ULink) {
            return LinkPane.class;
        }
        if (modelelement instanceof UComment) {
            // A comment that passes the definition-comment check gets the definition pane; every
            // other comment gets CommentPane.
            if (SimpleComment.isDefinitionComment(modelelement)) {
                return DefinitionPane.class;
            } else {
                return CommentPane.class;
            }
        }
        // Link ends share LinkPane with the links they belong to.
        if (modelelement instanceof ULinkEnd) {
            return LinkPane.class;
        }
        // For attributes, the ER attribute type is tested first, then the enumeration literal
        // check, then ownership.
        if (modelelement instanceof UAttribute) {
            if (modelelement instanceof ERAttribute) {
                return ERAttributePane.class;
            }
            if (ClassifierUtil2.isEnumerationLiteral((UElement) modelelement)) {
                return EnumerationLiteralPane.class;
            }
            // An attribute without an owner is shown as a qualifier attribute; any attribute with
            // an owner gets AttributePane.
            if (((UAttribute) modelelement).getOwner() == null) {
                return QualifierAttributePane.class;
            } else {
                return AttributePane.class;
            }
        }
        if (modelelement instanceof UPort) {
            return PortPane.class;
        }
        // Attribute links reuse ObjectPane, the same pane as objects.
        if (modelelement instanceof UAttributeLink) {
            return ObjectPane.class;
        }
        if (modelelement instanceof UOperation) {
            return OperationPane.class;
        }
        // Connectors and association roles are tested before ER relationships. An ER relationship
        // is split by its many-to-many flag, and any other association falls back to
        // AssociationPane.
        if (modelelement instanceof UAssociation) {
            if (modelelement instanceof UConnector) {
                return ConnectorPane.class;
            }
            if (modelelement instanceof UAssociationRole) {
                return AssociationRolePane.class;
            }
            if (modelelement instanceof ERRelationship) {
                if (((ERRelationship) modelelement).isMultiToMulti()) {
                    return ERManyToManyRelationshipPane.class;
                } else {
                    return ERRelationshipPane.class;
                }
            }
            return AssociationPane.class;
        }
        // For an association end that has qualifiers, the pane depends on the current selection
        // rather than on the end alone.
        if (modelelement instanceof UAssociationEnd) {
            if (!(((UAssociationEnd) modelelement).getQualifiers().isEmpty())) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    Object[] models = null;
                    UPresentation[] presentation = view.getSelectedPresentations();
                    // AssociationPane is returned only when exactly one presentation is selected
                    // and it is an association presentation. Zero or several selected
                    // presentations, a single selection of another kind, or no open view all give
                    // QualifierPane.
                    if (presentation.length == 1) {
                        if (presentation[0] instanceof IAssociationPresentation) {
                            return AssociationPane.class;
                        }
                        return QualifierPane.class;
                    } else {
                        return QualifierPane.class;
                    }
                } else {
                    return QualifierPane.class;
                }
            }
            // Connector ends without qualifiers reuse ConnectorPane, matching the connector
            // itself.
            if (modelelement instanceof UConnectorEnd) {
                return ConnectorPane.class;
            }
            if (modelelement instanceof ERRelationshipEnd) {
                // The end's association is cast to ERRelationship, and the same many-to-many split
                // as for the relationship picks the pane, so an end and its relationship show in
                // the same pane class.
                if (((ERRelationship) ((ERRelationshipEnd) modelelement).getAssociation()).isMultiToMulti()) {
                    return ERManyToManyRelationshipPane.class;
                } else {
                    return ERRelationshipPane.class;
                }
            }
            return AssociationPane.class;
        }
        if (modelelement instanceof UDependency) {
            // The requirement-dependency check splits dependencies between the requirement pane
            // and the general DependencyPane.
            if (StereotypeUtil.isRequirementDependency((UDependency) modelelement)) {
                return RequirementDependencyPane.class;
            } else {
                return DependencyPane.class;
            }
        }
        if (modelelement instanceof UTemplateBinding) {
            return TemplateBindingPane.class;
        }
        if (modelelement instanceof UGeneralization) {
            if (modelelement instanceof ERSubtypeRelationship) {
                return ERSubtypeRelationshipPane.class;
            }
            return GeneralizationPane.class;
        }
        // Activity diagrams are tested inside the state chart branch, because
        // StateChartDiagramPane is returned for any state chart that is not an activity diagram.
        // Within activity diagrams the flowchart check runs first, then the data flow check, then
        // plain ActivityDiagramPane.
        if (modelelement instanceof UDiagram) {
            if (modelelement instanceof UStateChartDiagram) {
                if (modelelement instanceof UActivityDiagram) {
                    if (com.change_vision.judebiz.model.FlowChartUtil.isFlowChart((UDiagram) modelelement)) {
                        return FlowchartPane.class;
                    }
                    if (DataFlowUtil.isDataFlowDiagram((UDiagram) modelelement)) {
                        return DataFlowDiagramPane.class;
                    }
                    return ActivityDiagramPane.class;
                }
                return  StateChartDiagramPane.class;
            }
            // Sequence, collaboration and timing diagrams each have their own pane; any other
            // interaction diagram gets InteractionDiagramPane.
            if (modelelement instanceof UInteractionDiagram) {
                if (modelelement instanceof USequenceDiagram) {
                    return SequenceDiagramPane.class;
                }
                if (modelelement instanceof UCollaborationDiagram) {
                    return CollaborationDiagramPane.class;
                }
                if (modelelement instanceof UTimingDiagram) {
                    return TimingDiagramPane.class;
                }
                return InteractionDiagramPane.class;
            }
            if (modelelement instanceof UMindMapDiagram) {
                // A mind map diagram that passes the traceability-map check is shown as a topic
                // map; all other mind maps get MindMapPane.
                if (ClassifierUtil2.isTraceabilityMap((UMindMapDiagram) modelelement)) {
                    return TopicMapPane.class;
                } else {
                    return MindMapPane.class;
                }
            }

            // Diagrams not matched by type are told apart by their diagram type string. Because
            // equals is called on the literal, a null type string matches none of them and gives
            // DiagramPane.
            if ("ER Diagram".equals(((UDiagram) modelelement).getDiagramType())) {
                return ERDiagramPane.class;
            }
            if ("Matrix".equals(((UDiagram) modelelement).getDiagramType())) {
                return MatrixPane.class;
            }
            if ("Class Diagram".equals(((UDiagram) modelelement).getDiagramType())) {
                return ClassDiagramPane.class;
            }
            if ("Requirement Table".equals(((UDiagram) modelelement).getDiagramType())) {
                return RequirementTablePane.class;
            }
            if ("Requirement Diagram".equals(((UDiagram) modelelement).getDiagramType())) {
                return RequirementDiagramPane.class;
            }
            return DiagramPane.class;
        }
        if (modelelement instanceof UExtend) {
            return ExtendPane.class;
        }
        if (modelelement instanceof UInclude) {
            return IncludePane.class;
        }
        if (modelelement instanceof UTransition) {
            // A transition with a non-null internal-transition inverse is internal to a state, so
            // it is shown through CompositeStatePane rather than a transition pane.
            if (((UTransition) modelelement).getInternalTransitionInv() != null) {
                return CompositeStatePane.class;
            }
            // Only the diagram of the first presentation is examined, and it is cast to
            // ITransitionPresentation. When that diagram is an activity diagram, the transition is
            // treated as a flow: flowchart flow, then data flow, then activity flow. A transition
            // with no presentations, or drawn elsewhere, gets TransitionPane.
            if (!modelelement.getPresentations().isEmpty() && ((ITransitionPresentation) modelelement.getPresentations().get(0)).getDiagram() instanceof UActivityDiagram) {
                if (com.change_vision.judebiz.model.FlowChartUtil.isFlowChartElement(modelelement)) {
                    return FlowchartFlowPane.class;
                }
                if (ClassifierUtil2.isDataFlow((UTransition) modelelement)) {
                    return DataFlowPane.class;
                }
                return ActivityFlowPane.class;
            }
            return TransitionPane.class;
        }
        // Simple states are split by subtype. Action states depend on the flowchart element check,
        // object flow states go through the data flow and pin checks, and any other simple state
        // gets StatePane.
        if (modelelement instanceof USimpleState) {
            if (modelelement instanceof UActionState) {
                if (com.change_vision.judebiz.model.FlowChartUtil.isFlowChartElement(modelelement)) {
                    return FlowchartActionPane.class;
                }
                return ActionStatePane.class;
            }
            if (modelelement instanceof UObjectFlowState) {
                // These are the same external entity, data store and pin checks as in the
                // classifier-in-state path, but here they are applied to the object flow state
                // itself.
                if (ClassifierUtil2.isExternalEntity((UModelElement) (UObjectFlowState) modelelement)) {
                    return ExternalEntityPane.class;
                }
                if (ClassifierUtil2.isDataStore((UModelElement) (UObjectFlowState) modelelement)) {
                    return DataStorePane.class;
                }
                if (!ClassifierUtil2.isObjectPin((UObjectFlowState) modelelement)) {
                    return  ObjectFlowStatePane.class;
                }
                return PinPane.class;
            }
            return StatePane.class;
        }
        // The subactivity check is nested inside the submachine check, so the process box test
        // applies only to subactivity states. Other submachine states get SubmachineStatePane, and
        // plain composite states get CompositeStatePane.
        if (modelelement instanceof UCompositeState) {
            if (modelelement instanceof USubmachineState) {
                if (modelelement instanceof USubactivityState) {
                    if (DataFlowUtil.isProcessBox((USubactivityState) modelelement)) {
                        return ProcessBoxPane.class;
                    }
                    return SubactivityStatePane.class;
                }
                return SubmachineStatePane.class;
            }
            return CompositeStatePane.class;
        }
        if (modelelement instanceof UPseudostate) {
            // Each listed pseudostate kind gives PseudostatePane. A kind not listed here skips the
            // else branch below and ends at the final null return.
            UPseudostateKind kind = ((UPseudostate) modelelement).getKind();
            if (kind.equals(UPseudostateKind.SHALLOW_HISTORY)) {
                return PseudostatePane.class;
            }
            if (kind.equals(UPseudostateKind.DEEP_HISTORY)) {
                return PseudostatePane.class;
            }
            if (kind.equals(UPseudostateKind.FORK)) {
                return PseudostatePane.class;
            }
            if (kind.equals(UPseudostateKind.JOIN)) {
                return PseudostatePane.class;
            }
            if (kind.equals(UPseudostateKind.JUNCTION)) {
                return PseudostatePane.class;
            }
            if (kind.equals(UPseudostateKind.CHOICE)) {
                return PseudostatePane.class;
            }
            if (kind.equals(UPseudostateKind.INITIAL)) {
                return PseudostatePane.class;
            }
            if (kind.equals(UPseudostateKind.ENTRY_POINT)) {
                return PseudostatePane.class;
            }
            if (kind.equals(UPseudostateKind.EXIT_POINT)) {
                return PseudostatePane.class;
            }
        } else {
            // All remaining element types are tested in this else branch, which pseudostates never
            // enter.
            if (modelelement instanceof UFinalState) {
                return FinalStatePane.class;
            }
            if (modelelement instanceof UStateMachine) {
                // A state machine gets SubmachineStatePane only when a view is open and the
                // element held by the first selected model is this state machine. The first
                // selected model is cast to PresentationHolder. In every other case the machine
                // falls through to the final null.
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                Object[] obj = null;
                if (view != null) {
                    obj = view.getSelectedModels();
                    if ((obj.length > 0) && ((UModelElement) ((PresentationHolder) obj[0]).getElement()) == modelelement) {
                        return SubmachineStatePane.class;
                    }
                }
            } else if (modelelement instanceof UPartition) {
                return PartitionPane.class;
            } else if (modelelement instanceof UStubState) {
                return StubStatePane.class;
            } else if (modelelement instanceof UMessage) {
                UMessage message = (UMessage) modelelement;
                // A message with no presentations has no pane and returns null.
                if (!message.getPresentations().isEmpty()) {
                    // A termination drawn as the message's first presentation also returns null,
                    // so no message pane is offered for it.
                    if (message.getPresentations().get(0) instanceof TerminationPresentation) {
                        return null;
                    }
                    // The diagram of the first presentation decides the pane. In a sequence or
                    // timing diagram the return flag picks ReturnMessagePane or MessagePane; in
                    // any other diagram the message is shown as a collaboration message.
                    UDiagram diagram = ((UPresentation) message.getPresentations().get(0)).getDiagram();
                    if (diagram instanceof USequenceDiagram || diagram instanceof UTimingDiagram) {
                        if (message.isReturnMsg()) {
                            return ReturnMessagePane.class;
                        } else {
                            return MessagePane.class;
                        }
                    }
                    return CollaborationMessagePane.class;
                } else {
                    return null;
                }
            } else if (modelelement instanceof UParameter) {
                return ParameterPane.class;
            } else if (modelelement instanceof UAction) {
                UAction action = (UAction) modelelement;
                // An action that is the entry action of an action state, the effect of a
                // transition, or the action of a message returns null. Any other action is shown
                // through CompositeStatePane.
                if (action.getEntryInv() instanceof UActionState || action.getEffectInv() != null || action.getMessage() != null) {
                    return null;
                } else {
                    return CompositeStatePane.class;
                }
            } else if (modelelement instanceof UInteractionFragment) {
                if (modelelement instanceof UCombinedFragment) {
                    return CombinedFragmentPane.class;
                }
                if (modelelement instanceof UInteractionUse) {
                    return InteractionUsePane.class;
                }
                if (modelelement instanceof UStateInvariant) {
                    UStateInvariant invariant = (UStateInvariant) modelelement;
                    // The diagram is reached through the enclosing interaction's context. A state
                    // invariant in a sequence diagram and one in a timing diagram get different
                    // panes, and any other diagram leads to the final null.
                    UDiagram diagram = invariant.getEnclosingInteraction().getContext().getDiagram();
                    if (diagram instanceof USequenceDiagram) {
                        return StateInvariantPane.class;
                    }
                    if (diagram instanceof UTimingDiagram) {
                        return TimingStateInvariantPane.class;
                    }
                }
            } else if (modelelement instanceof UConstraint) {
                // Only constraints that the resolver left unchanged reach this point. Of these,
                // state constraints get StateConstraintPane; the others return null.
                if (ClassifierUtil2.isStateConstraint((UConstraint) modelelement)) {
                    return StateConstraintPane.class;
                }
            }
        }
        // Null is returned for every element that no branch above matched, and callers must handle
        // it alongside the explicit null returns for messages and actions.
        return null;
    }

    /**
     * モデルペインに表示するモデル要素を解析して、返すモデル要素の種類を決定します。<br/>
     * 
     * @param element 解析するモデル要素。
     * 
     * @return 表示用に選択されたモデル要素。
     */
    protected static UModelElement resolveTargetElement(UModelElement element) {
        // A stereotype that extends exactly one element is replaced by that element. A stereotype
        // with zero or several extended elements is returned unchanged and, having no branch of
        // its own, later gets null from getPaneClass.
        if (element instanceof UStereotype) {
            List<UModelElement> extendedElements = ((UStereotype) element).getExtendedElements();
            if (extendedElements.size() == 1) {
                element = extendedElements.get(0);
                return element;
            }
        } else if (element instanceof UConstraint) {
            // State constraints, time constraints and duration constraints are returned as they
            // are, because they have their own handling and must not be redirected to a
            // constrained element.
            if (ClassifierUtil2.isStateConstraint((UConstraint) element)) {
                return element;
            }
            if (element instanceof UTimeConstraint) {
                return element;
            }
            if (element instanceof UDurationConstraint) {
                return element;
            }
            List<UModelElement> constrainedElements = ((UConstraint) element).getConstrainedElements();
            // A constraint on exactly one element is replaced by that element; a constraint on
            // zero or several elements stays as it is. An interaction operand is replaced once
            // more by its enclosing fragment, so the fragment's pane is used.
            if (constrainedElements.size() == 1) {
                element = constrainedElements.get(0);
                if (element instanceof UInteractionOperand) {
                    element = ((UInteractionOperand) element).getEnclosingFragment();
                }
            }
        }
        // Any element that is neither a stereotype nor a constraint, and any stereotype or
        // constraint that was not redirected, is returned unchanged.
        return element;
    }
}
