/*
 * Deletes shapes from a diagram, together with the shapes that cannot stay without them and, where
 * the diagram or the selection calls for it, their model elements. execute wraps deleteSelection
 * in one document transaction and aborts it when failed or errored is set. deleteSelection
 * resolves the diagram and targets, falling back to the current view. It drops kinds that are
 * never deleted and splits selected sub-elements such as attributes and operations off for model
 * deletion; on interaction and state diagrams it first runs a DeleteFromModelCommand. It then
 * widens the target list, asks for confirmation and runs the removal steps in a fixed order.
 * Subclasses adjust the flow through shouldAbort, onPresentationsDelete, requiresModelDeletion,
 * createModelDeleteCommand, collectModels and filterDeletable.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelClipboard;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNodeInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ColorValue;

/**
 * The fields are set by the setters before execute and are read and rewritten by deleteSelection
 * during one run, so one instance describes one deletion at a time.
 */
public class DeleteFromDgmCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(DeleteFromDgmCommand.class);

    /**
     * Targets of the deletion; null makes deleteSelection take the current view's selection.
     * deleteSelection reassigns it several times as it filters and widens the set, so each later
     * step sees the adjusted list rather than the array the caller passed.
     */
    protected IUPresentation[] presentations = null;
    /**
     * null makes deleteSelection use the current view's diagram; once resolved it stays set until
     * reset.
     */
    protected UDiagram diagram = null;
    /**
     * Set when the model deletion returns a non-zero end state or a BadTransactionException is
     * caught; execute then aborts its transaction, and isFailed reports it.
     */
    private boolean failed = false;
    /**
     * Set by deleteSelection's outer catch for any other exception; execute also aborts on it, and
     * isErrored reports it.
     */
    private boolean errored = false;
    /**
     * When true the confirmation dialog is skipped, except when a deleted instance or classifier
     * role is still the target of a represents relation.
     */
    private boolean skipConfirm = false;
    /** false when only the presentations go and the caller deletes the model elements. */
    private boolean removeRelated = true;

    public void setPresentations(IUPresentation[] newPresentations) {
        presentations = newPresentations;
    }

    public void setDiagram(UDiagram newDiagram) {
        diagram = newDiagram;
    }

    public void setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
    }

    public void setRemoveRelated(boolean removeRelated) {
        this.removeRelated = removeRelated;
    }

    /**
     * Runs deleteSelection inside one document transaction when useTransaction is set and a
     * document exists; otherwise runs it directly with no transaction of its own.
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        if (!useTransaction || doc == null) {
            deleteSelection();
            return;
        }
        // The model deletion of state and interaction diagrams and the removal of the shapes are
        // one step, which one undo takes back.
        doc.beginTransaction();
        // Clearing the flag while the outer transaction is open makes deleteSelection, and the
        // DeleteFromModelCommand it creates with this flag, work inside this transaction instead
        // of opening their own.
        useTransaction = false;
        try {
            deleteSelection();
        } finally {
            // The flag is restored before the commit or abort, so it is back even when an
            // exception leaves the try block; any failure or error flagged during the run discards
            // the whole step.
            useTransaction = true;
            if (failed || errored) {
                doc.abortTransaction();
            } else {
                doc.commitTransaction();
            }
        }
    }

    /**
     * Works out the final target list and applies it. Every exception ends in the outer catch,
     * which sets errored and shows a dialog instead of letting the exception propagate to the
     * caller.
     */
    private void deleteSelection() {
        try {
            EntityStore doc = AppContext.modelManager.getCurrentProject().doc;
            if (doc == null) {
                return;
            }
            // currentView stays null when no view manager exists; then a preset diagram and preset
            // presentations are needed, and no sub-element models are collected from a selection.
            DiagramView currentView = null;
            if (AppContext.viewManager != null) {
                currentView = AppContext.viewManager.getCurrentDiagramView();
            }
            if (diagram == null && currentView == null) {
                return;
            }
            if (presentations == null && currentView != null) {
                presentations = currentView.getSelectedPresentations();
            }
            // filterDeletable returns null only for null input, so a missing selection ends at the
            // next check.
            presentations = filterDeletable(presentations);

            if (presentations == null || presentations.length == 0) {
                return;
            }

            // Sub-elements picked inside a shape (attributes, operations, stereotypes and the
            // like) are gathered as model elements, and the presentation each of their holders
            // points to is then dropped from presentations, so that shape stays while only the
            // element goes.
            Set modelsToDelete = collectElementsToDelete(currentView);
            removeSelectedPresentations(currentView, modelsToDelete);

            // The ends behind selected role and multiplicity labels are recorded now, before
            // anything changes, so that after the removal their name or multiplicity can be
            // cleared to "".
            List assocEndList = collectAssociationEnds(presentations);
            List multiplicityEndList = collectMultiplicityEnds(presentations);
            List linkEndList = collectLinkEnds(presentations);
            // When diagram is null here, currentView is non-null, because the earlier check
            // returned when both were null.
            if (diagram == null) {
                diagram = currentView.getDiagram();
                if (diagram == null) {
                    ErrorHandler.reportUnreachable();
                }
            }

            // Read-only diagrams, locked diagrams and timing diagrams in compact mode are left
            // alone; no model change has been made at this point.
            if (diagram.isReadOnly() || ClassifierUtil2.isLocked(diagram)
                || (diagram instanceof UTimingDiagram &&
                    ((UTimingDiagram) diagram).isCompactMode())) {
                return;
            }
            // A subclass veto ends the run here, still before any model change.
            if (shouldAbort()) {
                return;
            }

            List deleteList = new ArrayList();
            // IFrame は削除対象外
            if (isInteractionOrStateDiagram(diagram) && requiresModelDeletion(presentations)) {
                // Any non-zero end state counts as failure; failed makes execute abort the
                // surrounding transaction, which also takes back what the model command had
                // already done.
                if (deleteFromModel() != 0) {
                    // What the model deletion changed is put back with the whole step.
                    failed = true;
                    return;
                } else {
                    // After the model deletion only text, rectangle and line shapes, frames
                    // excluded, carry on to the shape removal below; if there are none the step
                    // ends after the model deletion.
                    for (int i = 0; i < presentations.length; i++) {
                        IUPresentation p = presentations[i];
                        if (p instanceof IFramePresentation) {
                            continue;
                        }
                        if ((p instanceof ITextPresentation) ||
                            (p instanceof IRectPresentation) ||
                            (p instanceof ILinePresentation)) {
                            deleteList.add(p);
                        }
                    }
                    int presize = deleteList.size();
                    if (presize > 0) {
                        // toArray into a UPresentation array requires every kept element to be a
                        // UPresentation; otherwise it throws ArrayStoreException, which lands in
                        // the outer catch.
                        presentations = (IUPresentation[]) deleteList.toArray(new UPresentation[presize]);
                    } else {
                        return;
                    }
                }
            }

            // Chosen before anything is removed, since it reads the parents, children and
            // positions of the topics still in place; it is selected only after the removal has
            // gone through.
            IMMTopicPresentation topicToSelect = findTopicToSelect(presentations);
            // On a mind map the root topic is never a target; every other shape passes through.
            if (DiagramTypeChecker.isMindMapDiagram(diagram)) {
                for (int i = 0; i < presentations.length; i++) {
                    IUPresentation p = presentations[i];
                    if (p instanceof IMMTopicPresentation) {
                        IMMTopicPresentation topic = (IMMTopicPresentation) p;
                        if (!topic.isRoot()) {
                            deleteList.add(p);
                        }
                    } else {
                        deleteList.add(p);
                    }
                }
            } else if (diagram instanceof UActivityDiagram) {
                // On an activity diagram top-level swimlanes, whose partition has no super
                // partition, are kept; nested swimlanes go like any other shape.
                deleteList = new ArrayList(Arrays.asList(presentations));
                for (int i = 0; i < presentations.length; i++) {
                    IUPresentation p = presentations[i];
                    if (p instanceof ISwimlanePresentation) {
                        ISwimlanePresentation swimlane =
                            (ISwimlanePresentation) p;
                        UPartition partition =
                            (UPartition) swimlane.getModel();
                        if (partition.getSuperPartition() == null) {
                            deleteList.remove(p);
                        }
                    }
                }
            } else {
                // Every other diagram starts from the targets as they are; on interaction and
                // state diagrams this is the reduced list built above.
                deleteList = new ArrayList(Arrays.asList(presentations));
            }

            // Widens deleteList with shapes that cannot stay without the selected ones. The
            // branches are tested in order, so an interface classifier matches before the general
            // classifier branch and brings its partners rather than its nested elements.
            for (int i = 0; i < presentations.length; i++) {
                IUPresentation curPresentation = presentations[i];
                if (curPresentation instanceof IPackagePresentation) {
                    IPackagePresentation presentation =
                        (IPackagePresentation) curPresentation;
                    List subSubList =
                        presentation.getAllSubSubElements(new ArrayList());
                    for (int j = 0; j < subSubList.size(); j++) {
                        deleteList.add(subSubList.get(j));
                    }
                } else if (curPresentation instanceof IComponentPresentation) {
                    IComponentPresentation comPre = (IComponentPresentation) curPresentation;
                    List subList = new ArrayList();
                    subList = comPre.getAllSubSubElements(subList);
                    for (int j = 0; j < subList.size(); j++) {
                        deleteList.add(subList.get(j));
                    }
                } else if (curPresentation instanceof INodePresentation) {
                    INodePresentation comPre = (INodePresentation) curPresentation;
                    List subList = new ArrayList();
                    subList = comPre.getAllSubSubElements(subList);
                    for (int j = 0; j < subList.size(); j++) {
                        deleteList.add(subList.get(j));
                    }
                } else if (curPresentation instanceof IInstancePresentation) {
                    IInstancePresentation comPre = (IInstancePresentation) curPresentation;
                    List subList = new ArrayList();
                    subList = comPre.getAllSubSubElements(subList);
                    for (int j = 0; j < subList.size(); j++) {
                        deleteList.add(subList.get(j));
                    }
                } else if (curPresentation instanceof IAssociationClassPresentation) {
                    // An association path goes too only when this anchor is its only anchor. For
                    // example, a path with anchors [a1] is removed, while one with [a1, a2] stays.
                    // Every anchor of the class is removed in both cases.
                    IAssociationClassPresentation acPre =
                        (IAssociationClassPresentation) curPresentation;
                    List acaList = acPre.getAssociationClassAnchorPresentations();
                    for (int j = 0; j < acaList.size(); j++) {
                        AssociationClassAnchorPresentation aca =
                            (AssociationClassAnchorPresentation) acaList.get(j);
                        AssociationPathPresentation apPre = (AssociationPathPresentation) aca.
                            getAssociationPathPresentation();
                        if (apPre.getAssociationClassAnchorPresentations().size() == 1) {
                            deleteList.add(apPre);
                        }
                    }
                    deleteList.addAll(acaList);
                } else if (curPresentation instanceof AssociationPathPresentation) {
                    AssociationPathPresentation aPre =
                        (AssociationPathPresentation) curPresentation;
                    collectAssociationPathTargets(deleteList, aPre);
                } else if (curPresentation instanceof IMMTopicPresentation) {
                    // collectTopicSubtree adds to and returns the same list; for the root it adds
                    // nothing.
                    List tmp = collectTopicSubtree(deleteList,
                                                   (IMMTopicPresentation)
                                                   curPresentation);
                    deleteList = tmp;
                } else if (curPresentation instanceof IClassifierPresentation &&
                           StereotypeUtil.isInterface(
                               curPresentation.getModel())) {
                    IClassifierPresentation imPre =
                        (IClassifierPresentation) curPresentation;
                    deleteList.addAll(imPre.getPartner());
                } else if (curPresentation instanceof IClassifierPresentation) {
                    IClassifierPresentation classPresentation =
                        (IClassifierPresentation) curPresentation;
                    List deleteClassList =
                        classPresentation.getAllSubSubElements(new ArrayList());

                    for (int j = 0; j < deleteClassList.size(); j++) {
                        deleteList.add(deleteClassList.get(j));
                    }
                }
            }

            // The widened list becomes the target list. An empty list, for example when only the
            // mind map root or a top-level swimlane was selected, ends the run unless model
            // elements or end labels still need work.
            int presize = deleteList.size();
            if (presize > 0) {
                presentations = (IUPresentation[]) deleteList.toArray(new UPresentation[presize]);
            } else if (!isNotEmpty(modelsToDelete) &&
                       !isNotEmpty(assocEndList) &&
                       !isNotEmpty(multiplicityEndList) &&
                       !isNotEmpty(linkEndList)) {
                return;
            }

            // The preference-controlled dialog is consulted when confirmation is not skipped, and
            // in every case when a deleted instance or classifier role is the target of a
            // represents relation; a non-zero answer stops before any removal below.
            if ((!skipConfirm || containsRepresentedInstance(deleteList)) &&
                confirmModifyingElements() != 0) {
                return;
            }

            // When execute opened the outer transaction, useTransaction is false here, so the
            // steps below run inside that transaction rather than opening one of their own.
            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }
                // Order matters: sub-element models go first; dependency-linked interfaces are
                // handled while client links are still intact; unowned ports are taken off the
                // list and their connectors re-pointed before shapes are isolated and removed; end
                // names, multiplicities and guards are cleared afterwards; unused interfaces and
                // mind map edges are handled last, against the diagram as it now stands.
                deleteModels(modelsToDelete);
                onPresentationsDelete(doc, diagram, presentations);
                removeDependencyInterfaces(doc, diagram, Arrays.asList(presentations));
                // Returns a new array without the unowned ports, whose models were removed
                // directly, so removePresentations does not handle them again.
                presentations = removeUnownedPorts(doc, presentations);
                removePresentations(doc, diagram, presentations);
                clearTransitionGuards(doc);
                clearAssociationEndNames(doc, assocEndList);
                clearAssociationEndMultiplicity(doc, multiplicityEndList);
                clearLinkEndNames(doc, linkEndList);
                removeUnusedInterfaces();
                updateMindMapLayout();

                if (useTransaction) {
                    doc.commitTransaction();
                }
                // The neighbour topic is selected only when a view exists and a topic was among
                // the targets.
                if (topicToSelect != null && currentView != null) {
                    currentView.selectPresentation(topicToSelect);
                }
            } catch (BadTransactionException e) {
                logger.error("error has occurred.", e);
                MessageDialogs.showException(e);
                failed = true;
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            errored = true;
            logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
        }
    }

    /**
     * Returns true as soon as one instance or classifier role shape has a model that some element
     * refers to through represents; other kinds are ignored, and an empty list gives false.
     */
    private boolean containsRepresentedInstance(
            final List deleteElementList) {
        for (Object obj : deleteElementList) {
            if (obj instanceof IInstancePresentation ||
                    obj instanceof IClassifierRolePresentation) {
                IUPresentation pre = (IUPresentation) obj;
                if (!pre.getModel().getRepresentsInv().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hook for subclasses: returning true stops the deletion after the diagram checks and before
     * any model change. This version never stops it.
     */
    protected boolean shouldAbort() {
        return false;
    }

    /**
     * On a mind map, topics whose edge was among the deleted shapes are turned into floating
     * topics and the diagram is laid out again; any other diagram is left untouched.
     */
    private void updateMindMapLayout() {
        if (diagram instanceof UMindMapDiagram) {
            UMindMapDiagram mindMap = (UMindMapDiagram) diagram;
            boolean layoutNecessary = false;

            List pres = mindMap.getPresentations();
            for (Object obj : pres) {
                // The root and topics that are already floating have no edge to their parent to
                // lose, so they are skipped.
                if (obj instanceof IMMTopicPresentation && obj != mindMap.getRoot() && !mindMap.getFloatingTopics().contains(obj)) {
                    IMMTopicPresentation topicPre = (IMMTopicPresentation) obj;
                    IMMEdgePresentation edge = topicPre.getEdge();
                    List list = Arrays.asList(presentations);
                    if (list.contains(edge)) {
                        layoutNecessary = true;
                        // A topic whose edge was deleted is cut from its parent and becomes a
                        // floating topic with topic index 0 at the center position; it and its
                        // direct children are resized.
                        topicPre.setEdge(null);
                        topicPre.getParent().removeChildren(topicPre);
                        topicPre.setParent(null);
                        topicPre.setTopicIndex(0);
                        topicPre.setPosition("center");
                        mindMap.addFloatingTopic(topicPre);
                        topicPre.resize();
                        List childList = topicPre.getChildren();
                        for (Object oChild : childList) {
                            IMMTopicPresentation child = (IMMTopicPresentation) oChild;
                            child.resize();
                        }
                        // With the custom colour style on, children of the new floating topic that
                        // have no edge colour get the preference colour for their position,
                        // counted from 1: the third child (i = 2) reads mindmap.edge.color3.
                        if (StyleSupport.getValueBoolean(mindMap, "use_custom_color")) {
                            for (int i = 0; i < topicPre.getChildren().size(); i++) {
                                IMMTopicPresentation childTopic =
                                    (IMMTopicPresentation) topicPre.getChildren().get(i);
                                ColorValue newColor = StyleSupport.getLineColor(childTopic.getEdge());
                                if (newColor == null) {
                                    newColor = AppContext.preferences.getColor("mindmap.edge.color" + (i + 1));
                                    StyleSupport.setLineColor(childTopic.getEdge(), newColor);
                                }
                            }
                        }
                    }
                }
            }
            // The layout runs once, after every affected topic has been detached.
            if (layoutNecessary) {
                mindMap.startLayout();
            }
        }
    }

    /**
     * Returns the dialog's answer when the preference asks for confirmation and 0 otherwise;
     * deleteSelection treats 0 as going ahead.
     */
    private int confirmModifyingElements() {
        if (AppContext.preferences.getBoolean(
            "basic.confirm_modifying_elements_on_diagram")) {
            return MessageDialogs.showConfirm("app", "delete_presentation_from_diagram.message");
        }
        return 0;
    }

    /**
     * Overridable test for the model-first path: false when removeRelated is off or when every
     * target is a simple shape.
     */
    protected boolean requiresModelDeletion(IUPresentation[] presentations2) {
        return removeRelated && hasNonSimplePresentation(presentations2);
    }

    /**
     * Chooses the diagrams on which deleteSelection deletes model elements before their shapes.
     */
    protected boolean isInteractionOrStateDiagram(UDiagram diag) {
        return diag instanceof UInteractionDiagram ||
            diag instanceof UStateChartDiagram;
    }

    /*
        メッセージ等で使用されていないインタフェースを削除する。共通処理。
     */
    private void removeUnusedInterfaces() {
        List candidatesList = new ArrayList();
        // This local list is the whole diagram's presentations, not the presentations field, so
        // unused interfaces anywhere on the diagram are handled, not only those among the deleted
        // shapes.
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation presentation = (IUPresentation) presentations.get(i);
            if (isUnusedInterface(presentation)) {
                IClassifierPresentation classPresentation =
                    (IClassifierPresentation) presentation;

// ダイアグラム上で関係のあるインタフェースが削除対象
                if (!classPresentation.getPartner().isEmpty()) {
                    // When the interface is the only center of its partner group, the center is
                    // reset before the partner links are cleared; the interface is then queued for
                    // removal.
                    if (classPresentation.getCenterPartner() == classPresentation &&
                        classPresentation.getCenterPartnerCount() == 1) {
                        PresentationCleaner.resetCenterPartner(classPresentation);
                    }
                    PresentationCleaner.setPartnerNull(classPresentation);
                    candidatesList.add(classPresentation);
                } else if (classPresentation.getNotationType() == 3) {
                    classPresentation.setNotationType(1);
                }
            }
        }

        // 削除（PresentationCleaner.setPartnerNull()で呼ばれるが、ConnectorPresentationは
        // 取得できないため、ここで.）
        SimpleDiagram simpleDiagram = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
        for (IClassifierPresentation candidate : (List<IClassifierPresentation>)candidatesList) {
            simpleDiagram.removePresentation(candidate);
        }
    }

    /**
     * An interface shape counts as unused when each of its clients is null or a managed
     * dependency; a shape that is not an interface classifier never does.
     */
    private boolean isUnusedInterface(IUPresentation presentation) {
        if (presentation instanceof IClassifierPresentation
                && StereotypeUtil.isInterface(presentation.getModel())) {
            List clients = getClientsExcludingDependencies(
                    (IClassifierPresentation) presentation);
            // クライアントなし
            return clients.isEmpty();
        }
        return false;
    }

    /**
     * Keeps the non-null clients whose model is not a dependency accepted by
     * ClassifierUtil2.isManagedDependency; the result is a new list, so the shape's own client
     * list is not changed.
     */
    private List getClientsExcludingDependencies(IClassifierPresentation presentation) {
        List clients = new ArrayList();
        for (IUPresentation client : (List<IUPresentation>)presentation.getClients()) {
            if (client != null && !isManagedDependency(client)) {
                clients.add(client);
            }
        }
        return clients;
    }

    /**
     * Only a dependency model is checked; any other client, or one without a dependency model,
     * counts as a real client.
     */
    private boolean isManagedDependency(IUPresentation presentation) {
        UModelElement modelElement = presentation.getModel();
        if (modelElement instanceof UDependency) {
            return ClassifierUtil2.isManagedDependency(
                    (UDependency) modelElement);
        }

        return false;
    }

    /**
     * Sets the multiplicity of each recorded end to ""; collectMultiplicityEnds recorded only ends
     * whose range was not already empty.
     */
    private void clearAssociationEndMultiplicity(EntityStore doc, List assocEndList) {
        for (UAssociationEnd assocEnd : (List<UAssociationEnd>)assocEndList) {
            ((SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(assocEnd)).setMultiplicity("");
        }
    }

    /**
     * Sets the name of each recorded association end to ""; collectAssociationEnds recorded only
     * ends with a non-empty name.
     */
    private void clearAssociationEndNames(EntityStore doc, List assocEndList) {
        for (UAssociationEnd assocEnd : (List<UAssociationEnd>)assocEndList) {
            ((SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(assocEnd)).setName("");
        }
    }

    /**
     * Sets the name of each recorded link end to ""; collectLinkEnds recorded only ends with a
     * non-empty name.
     */
    private void clearLinkEndNames(EntityStore doc, List linkEndList) {
        for (ULinkEnd linkEnd : (List<ULinkEnd>)linkEndList) {
            ((SimpleLinkEnd)SimpleUmlUtil.getSimpleUml(linkEnd)).setName("");
        }
    }

    /**
     * Maps each selected role label of an association to its end by comparing it with the role A
     * and role B labels. For example, a selected role B label whose end B is named "owner" adds
     * end B, and its name is cleared later. Ends with an empty name and repeats are left out.
     */
    private List collectAssociationEnds(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof ILabelPresentation) {
                ILabelPresentation labelPresentation =
                    (ILabelPresentation) presentations[i];
                if (labelPresentation.getCompositeParent() instanceof IAssociationPresentation) {
                    IAssociationPresentation associationPresentation =
                        (IAssociationPresentation) labelPresentation.getCompositeParent();
                    UAssociationEnd associationEnd = null;
                    if (associationPresentation.getRoleAPresentation() == labelPresentation) {
                        associationEnd = associationPresentation.getAssociationEndA();
                    } else if (associationPresentation.getRoleBPresentation() == labelPresentation) {
                        associationEnd = associationPresentation.getAssociationEndB();
                    }
                    if (associationEnd != null && !result.contains(associationEnd)) {
                        SimpleAssociationEnd simpleEnd =
                            (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(associationEnd);
                        if (!"".equals(simpleEnd.getName())) {
                            result.add(associationEnd);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same as collectAssociationEnds, but for role labels on object links, giving link end A or B.
     */
    private List collectLinkEnds(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof ILabelPresentation) {
                ILabelPresentation labelPresentation =
                    (ILabelPresentation) presentations[i];
                if (labelPresentation.getCompositeParent() instanceof IObjectLinkPresentation) {
                    IObjectLinkPresentation associationPresentation =
                        (IObjectLinkPresentation) labelPresentation.getCompositeParent();
                    ULinkEnd linkEnd = null;
                    if (associationPresentation.getRoleAPresentation() == labelPresentation) {
                        linkEnd = associationPresentation.getLinkEndA();
                    } else if (associationPresentation.getRoleBPresentation() == labelPresentation) {
                        linkEnd = associationPresentation.getLinkEndB();
                    }
                    if (linkEnd != null && !result.contains(linkEnd)) {
                        SimpleLinkEnd simpleEnd =
                            (SimpleLinkEnd)SimpleUmlUtil.getSimpleUml(linkEnd);
                        if (!"".equals(simpleEnd.getName())) {
                            result.add(linkEnd);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps each selected multiplicity label of an association to end A or B, keeping only ends
     * with a non-empty multiplicity range; a label selected twice adds its end once.
     */
    private List collectMultiplicityEnds(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof ILabelPresentation) {
                ILabelPresentation labelPresentation =
                    (ILabelPresentation) presentations[i];
                if (labelPresentation.getCompositeParent() instanceof IAssociationPresentation) {
                    IAssociationPresentation associationPresentation =
                        (IAssociationPresentation) labelPresentation.getCompositeParent();
                    UAssociationEnd associationEnd = null;
                    if (associationPresentation.getMultiplicityAPresentation() == labelPresentation) {
                        associationEnd = associationPresentation.getAssociationEndA();
                    } else if (associationPresentation.getMultiplicityBPresentation() == labelPresentation) {
                        associationEnd = associationPresentation.getAssociationEndB();
                    }
                    if (associationEnd != null && !result.contains(associationEnd)) {
                        SimpleAssociationEnd simpleEnd =
                            (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(associationEnd);
                        if (!"".equals(simpleEnd.getMultiplicityRangeString())) {
                            result.add(associationEnd);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Takes unowned ports, whether selected or attached to a selected part, out of the target
     * list; their connectors are moved to the part and the port model is removed directly.
     */
    private IUPresentation[] removeUnownedPorts(EntityStore doc, IUPresentation[] presentations2) {
        List result = new ArrayList(Arrays.asList(presentations2));
        Collection unownedPorts = collectUnownedPorts(presentations2);
        result.removeAll(unownedPorts);
        Object[] arrUnownedPorts = unownedPorts.toArray();
        for (int i = 0; i < arrUnownedPorts.length; i++) {
            detachPortConnectors((IPortPresentation) arrUnownedPorts[i]);
            // ポートモデル自身も削除する
            SimpleUmlUtil.getSimpleUml((UPort) ((IPortPresentation) arrUnownedPorts[i]).getModel()).remove();
        }
        return PresentationUtil.toPresentationArray(result);
    }

    /**
     * The part is taken as the port's first server; without one, or when its model is not a
     * connectable element, the connectors are left as they are.
     */
    private void detachPortConnectors(IPortPresentation portPresentation) {
        // ポートに接続されたコネクタの端点をポートのサーバーへ付け替える
        IJomtPresentation partPresentation = (IJomtPresentation) portPresentation.getServer(0);
        if (partPresentation == null ||
            !(partPresentation.getModel() instanceof UConnectableElement)) {
            return;
        }

        // The clients are copied before the loop, so the commands run against the list as it was
        // when the loop began.
        Object[] portClients = portPresentation.getClients().toArray();
        for (int i = 0; i < portClients.length; i++) {
            if (portClients[i] instanceof IConnectorPresentation) {
                IConnectorPresentation connector = (IConnectorPresentation)portClients[i];
                // Each connector end attached to the port is moved to the part by a
                // ModRelationPntsCommand without its own transaction, so the change joins the
                // current one.
                ModRelationPntsCommand command = new ModRelationPntsCommand();
                command.setPresentation(connector);
                if (connector.getSourcePresentation() == portPresentation) {
                    command.setSourcePresentation(partPresentation);
                } else if (connector.getTargetPresentation() == portPresentation) {
                    command.setTargetPresentation(partPresentation);
                }
                command.setUseTransaction(false);
                executeCommand(command);
            }
        }
    }

    /**
     * Collects ports that are targets themselves or are clients of a target part; the HashSet
     * keeps a port that is both selected and on a selected part only once.
     */
    private Collection collectPorts(IUPresentation[] presentations2) {
        Collection ports = new HashSet();
        for (int i = 0; i < presentations2.length; i++) {
            if (presentations2[i] instanceof IPortPresentation) {
                ports.add(presentations2[i]);
            } else if (presentations2[i] instanceof IPartPresentation) {
                Object[] portClients = presentations2[i].getClients().toArray();
                for (int j = 0; j < portClients.length; j++) {
                    if (portClients[j] instanceof IPortPresentation) {
                        ports.add(portClients[j]);
                    }
                }
            }
        }
        return ports;
    }

    /**
     * Keeps only the ports whose model has no owner.
     */
    private Collection collectUnownedPorts(IUPresentation[] presentations2) {
        Collection ports = new HashSet();
        Collection candPorts = collectPorts(presentations2);
        for (Iterator i = candPorts.iterator(); i.hasNext();) {
            IPortPresentation candPortPresentation =
                (IPortPresentation) i.next();
            if (isUnownedPort(candPortPresentation)) {
                ports.add(candPortPresentation);
            }
        }
        return ports;
    }

    private boolean isUnownedPort(IPortPresentation portPresentation) {
        UPort port = (UPort) portPresentation.getModel();
        return port.getOwner() == null;
    }

    /**
     * Hook for subclasses, called after sub-element models are deleted and before any shape is
     * removed; this version does nothing.
     */
    protected void onPresentationsDelete(final EntityStore doc, final UDiagram diagram, final IUPresentation[] presentations) {
        return;
    }

    /**
     * Returns true on the first target outside the simple kinds. RectPresentation is matched by
     * exact class, so a subclass of it counts as non-simple while a RectPresentation itself does
     * not.
     */
    protected boolean hasNonSimplePresentation(IUPresentation[] presentations) {
        for (int i = 0; i < presentations.length; i++) {
            if (!(presentations[i] instanceof IMMTopicPresentation) &&
                !(presentations[i] instanceof IMMLinkPresentation) &&
                !(presentations[i] instanceof ITextPresentation) &&
                !presentations[i].getClass().equals(RectPresentation.class) &&
                !(presentations[i] instanceof ILinePresentation) &&
                !(presentations[i] instanceof IImagePresentation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the model deletion from the targets' models and passes on the current useTransaction
     * value, so under execute it runs without a transaction of its own.
     */
    protected int deleteFromModel() {
        DeleteFromModelCommand command = createModelDeleteCommand();
        command.setUseTransaction(useTransaction);
        command.setDiagram(diagram);
        command.setTargets((Collection) collectModels());
        // On a data-flow diagram a data store or external entity leaves its class in the model.
        command.setDfdMode(DataFlowUtil.isDataFlowDiagram(diagram));
        // Any note anchor among the targets switches on setIncludeRelated for the whole command.
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof INoteAnchorPresentation) {
                command.setIncludeRelated(true);
                break;
            }
        }
        command.setDiagram(diagram);
        executeCommand(command);
        // The end state is returned as is; deleteSelection treats anything but 0 as failure.
        return command.getEndState();
    }

    /**
     * Factory hook, so a subclass can supply its own model deletion command.
     */
    protected DeleteFromModelCommand createModelDeleteCommand() {
        return new DeleteFromModelCommand();
    }

    /**
     * Gathers the distinct models of the targets. A model-less label on a lifeline stands for a
     * state condition, and the constraint at the label's position among the lifeline's state
     * condition labels is taken instead.
     */
    protected Set collectModels() {
        Set models = new HashSet();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation p = presentations[i];
            if (p.getModel() != null) {
                models.add(p.getModel());
            } else if ((p instanceof ILabelPresentation) &&
                       ((ILabelPresentation) p).getCompositeParent()
                       instanceof ILifelinePresentation) {
                ILifelinePresentation cp =
                    (ILifelinePresentation) ((ILabelPresentation) p)
                    .getCompositeParent();
                UConstraint constraint =
                    cp.getConstraintModel(cp.getStateConditionPresentations()
                                          .indexOf(p));
                if (constraint != null) {
                    models.add(constraint);
                }
            }
        }
        return models;
    }

    /**
     * Picks the topic to select once the mind map targets are gone; null when no topic is a
     * target.
     */
    private IMMTopicPresentation findTopicToSelect(IUPresentation[] presentations) {
        IMMTopicPresentation topic = findShallowestTopic(presentations);
        return findNeighborTopic(topic, presentations);
    }

    /**
     * The root's neighbour is the diagram root. Otherwise the nearest sibling that is not itself
     * being deleted is chosen, and the parent when no sibling is left.
     */
    private IMMTopicPresentation findNeighborTopic(IMMTopicPresentation topic, IUPresentation[] presentations) {
        if (topic == null) return null;
        IMMTopicPresentation parent = topic.getParent();
        if (parent == null) return ((UMindMapDiagram)topic.getDiagram()).getRoot();
        List siblings = excludePresentations(parent.getChildren(), presentations);
        IMMTopicPresentation closestTopic = findClosestTopic(topic, siblings);
        if (closestTopic != null) return closestTopic;
        return parent;
    }

    /**
     * Works on a copy, so the topic's child list is not changed.
     */
    private List excludePresentations(List pres, IUPresentation[] exclude) {
        List result = new ArrayList(pres);
        result.removeAll(Arrays.asList(exclude));
        return result;
    }

    /**
     * Returns the candidate whose center is nearest to related, skipping related itself; on a tie
     * the first one found stays, because the test is strict.
     */
    private IMMTopicPresentation findClosestTopic(IMMTopicPresentation related, List candidateList) {
        IMMTopicPresentation closest = null;
        for (IMMTopicPresentation candidate : (List<IMMTopicPresentation>)candidateList) {
            if (candidate != related) {
                if (closest == null ||
                    distanceBetween(candidate, related) < distanceBetween(closest, related)) {
                    closest = candidate;
                }
            }
        }
        return closest;
    }

    /**
     * Straight-line distance between centers; for centers (0, 0) and (3, 4) it is 5. A null topic
     * gives Double.MAX_VALUE, so it never wins.
     */
    private double distanceBetween(IMMTopicPresentation p1, IMMTopicPresentation p2) {
        if (p1 == null || p2 == null) return Double.MAX_VALUE;
        double x1 = p2.getCenterX() - p1.getCenterX();
        double y1 = p2.getCenterY() - p1.getCenterY();
        return Math.sqrt(Math.pow(x1, 2) + Math.pow(y1, 2));
    }

    /**
     * Returns the root at once when it is a target; otherwise the topic with the lowest topic
     * index, and the first such topic on a tie.
     */
    private IMMTopicPresentation findShallowestTopic(IUPresentation[] presentations) {
        IMMTopicPresentation minTopic = null;
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                IMMTopicPresentation candidate =
                    (IMMTopicPresentation) presentations[i];
                if (candidate.isRoot()) {
                    return candidate;
                }
                if (minTopic == null ||
                    candidate.getTopicIndex() < minTopic.getTopicIndex()) {
                    minTopic = candidate;
                }
            }
        }
        return minTopic;
    }

    /**
     * Adds the topic's edge and boundary, and each child with its edge, then recurses into every
     * child; the topic itself is expected to be in the list already. The list is changed in place
     * and returned.
     */
    protected List collectTopicSubtree(List deleteList2, IMMTopicPresentation topic) {
        if (topic.isRoot()) return deleteList2;
        List tmpList = deleteList2;
        List children = topic.getChildren();
        tmpList.add(topic.getEdge());
        if (topic.getBoundary() != null) {
            tmpList.add(topic.getBoundary());
        }
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
            tmpList.add(child);
            tmpList.add(child.getEdge());
            tmpList = collectTopicSubtree(tmpList, child);
        }
        return tmpList;
    }

    /**
     * For a selected association path, an association class goes too only when this path's anchor
     * is its only anchor; every anchor of the path is removed.
     */
    private void collectAssociationPathTargets(List list, AssociationPathPresentation presentation) {
        List acaList = presentation.getAssociationClassAnchorPresentations();
        for (int j = 0; j < acaList.size(); j++) {
            AssociationClassAnchorPresentation aca =
                (AssociationClassAnchorPresentation)acaList.get(j);
            AssociationClassPresentation acPre =
                (AssociationClassPresentation)aca.getAssociationClassPresentation();
            if (acPre.getAssociationClassAnchorPresentations().size() == 1) {
                list.add(acPre);
            }
        }
        list.addAll(acaList);
    }


      /**
       * Public entry for removing a given array of shapes from a diagram in doc, wrapping the
       * diagram for the removal.
       */
      public void removePresentations(EntityStore doc,UDiagram diagram, IUPresentation[] presentations2){
          removePresentationsFromDiagram(doc, diagram, new SimpleDiagram(doc, diagram), Arrays.asList(presentations2));
      }

    /**
     * Same as removePresentations, for a list.
     */
    public void removePresentationList(EntityStore doc,UDiagram diagram, List presentations2){
        removePresentationsFromDiagram(doc, diagram, new SimpleDiagram(doc, diagram), presentations2);
    }

    /**
     * Listeners are told first, while the shapes are still in place. pruneOrphans gets the shapes
     * that are not targets, and whatever it returns is kept; everything else on the diagram, the
     * targets plus anything it left out, becomes leftList and is removed.
     */
    private void removePresentationsFromDiagram(EntityStore doc,UDiagram diagram, SimpleDiagram simpleDiagram, List presentations2){
        DeletionNotifier.getInstance().notifyDeleting((IUPresentation[])presentations2.toArray(new IUPresentation[0]));
        List diagramPresentations = new ArrayList(diagram.getPresentations());
        diagramPresentations.removeAll(presentations2);
        List removeFirstList = PresentationCleaner.pruneOrphans(diagramPresentations, true);

        List leftList = new ArrayList(diagram.getPresentations());
        leftList.removeAll(removeFirstList);
        // 自分以外との関係削除
        for (int j = 0; j < leftList.size(); j++) {
            ((IUPresentation)leftList.get(j)).isolate();
        }
        // Every shape in leftList has already been isolated from the others before the first one
        // is removed.
        SimpleUmlUtil.setEntityStore(doc);
        for (int k = 0; k < leftList.size(); k++) {
            IUPresentation curPre = (IUPresentation)leftList.get(k);
            // Each shape is detached from its container, loses its model element when
            // removeFromModel handles its kind, and is taken off the diagram; qualifier boxes are
            // not removed on their own here.
            JomtPresentation.clearRelationWithContainer(curPre);
            removeFromModel(doc, curPre);
            if(!(curPre instanceof IQualifierBoxPresentation)){
                simpleDiagram.removePresentation(curPre);
            }
        }
        // A mind map is laid out again once its shapes are gone.
        if(DiagramTypeChecker.isMindMapDiagram(diagram)){
            ((UMindMapDiagram)diagram).startLayout();
        }

    }

    /**
     * Overridable: only notes, component instances, node instances, objects and links lose their
     * model element here, and other kinds keep theirs. After each of the four instance-like kinds
     * the clipboard is pruned against doc.
     */
    protected void removeFromModel(EntityStore doc, IUPresentation curPre) {
        if (curPre instanceof INotePresentation) {
            new SimpleComment(doc, (UComment) curPre.getModel()).remove();
        } else if (curPre instanceof IComponentInstancePresentation) {
            new SimpleComponentInstance(doc, (UComponentInstance)curPre.getModel()).remove();
            releaseTemporaryModel(doc);
        } else if (curPre instanceof INodeInstancePresentation) {
            new SimpleNodeInstance(doc, (UNodeInstance)curPre.getModel()).remove();
            releaseTemporaryModel(doc);
        } else if (curPre instanceof IObjectClassPresentation) {
            new SimpleObject(doc, (UObject)curPre.getModel()).remove();
            releaseTemporaryModel(doc);
        } else if (curPre instanceof IObjectLinkPresentation) {
            new SimpleLink(doc, (ULink)curPre.getModel()).remove();
            releaseTemporaryModel(doc);
        }
    }

    /**
     * For each deleted shape it looks at the dependency itself, at dependencies that are its
     * clients, and at dependencies on ports that are its clients; the interfaces collected from
     * them are removed after the scan.
     */
    private static void removeDependencyInterfaces(EntityStore doc, UDiagram diagram, List presentations) {
        // 関係のある依存リンクとインタフェースの削除
        SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);
        List removeSecondList = new ArrayList();
        for (Object obj : presentations) {
            if(!(obj instanceof IUPresentation)){
                continue;
            }
            if (obj instanceof IDependencyPresentation) {
                IDependencyPresentation dPre =
                    (IDependencyPresentation) obj;
                collectDependencyInterface(dPre, removeSecondList);
            } else {
                IUPresentation curPre = (IUPresentation)obj;
                Object[] clients = curPre.getClients().toArray();
                for (int ii = 0; ii < clients.length; ii++) {
                    if (clients[ii] instanceof IDependencyPresentation) {
                        IDependencyPresentation dPre =
                            (IDependencyPresentation) clients[ii];
                        collectDependencyInterface(dPre, removeSecondList);
                    } else if (clients[ii] instanceof IPortPresentation) {
                        IPortPresentation portPre =
                            (IPortPresentation) clients[ii];
                        Object[] subClients = portPre.getClients().toArray();
                        for (int jj = 0; jj < subClients.length; jj++) {
                            if (subClients[jj] instanceof IDependencyPresentation) {
                                IDependencyPresentation dPre =
                                    (IDependencyPresentation) subClients[jj];
                                collectDependencyInterface(dPre, removeSecondList);
                            }
                        }
                    }
                }
            }
        }

        // 削除（PresentationCleaner.setPartnerNull()で呼ばれるが、ConnectorPresentationは
        //       取得できないため、ここで.）
        for (IClassifierPresentation candidate : (List<IClassifierPresentation>)removeSecondList) {
            simpleDiagram.removePresentation(candidate);
        }
    }

    /**
     * Acts only when the dependency's source is an interface classifier whose partnering rests on
     * this dependency alone. Such an interface with partners is unlinked and queued; one without
     * partners only has notation type 3 switched to 1.
     */
    private static void collectDependencyInterface(IDependencyPresentation dPre, List list) {
        if (dPre.getSourcePresentation() instanceof IClassifierPresentation &&
            StereotypeUtil.isInterface(dPre.getSourcePresentation().getModel())) {

            IClassifierPresentation imPre = (IClassifierPresentation)dPre.getSourcePresentation();
            if (!imPre.isPartnerWithRelationOnly(dPre)) {
                return;
            }

            if (!imPre.getPartner().isEmpty()) {
                if (imPre.getCenterPartner() == imPre &&
                    imPre.getCenterPartnerCount() == 1) {
                    PresentationCleaner.resetCenterPartner(imPre);
                }
                PresentationCleaner.setPartnerNull(imPre);
		 	    list.add(imPre);
            } else if (imPre.getNotationType() == 3) {
                imPre.setNotationType(1);
	    	}
	    }
	}

    /**
     * Prunes the shared paste clipboard against doc through PresentationCleaner.pruneClipboard.
     */
    public static void releaseTemporaryModel(EntityStore doc) {
        ModelClipboard clipboard = AppContext.pasteSupport;
        // クリップボードが空の場合は特に調べない.
        if (clipboard != null && !clipboard.isEmpty()) {
            PresentationCleaner.pruneClipboard(clipboard, doc);
        }
    }

    /**
     * Returns a new array without activations, frames, qualifier boxes (parts of their
     * association), state lines and time-unit labels. null stays null.
     */
    protected IUPresentation[] filterDeletable(IUPresentation[] presentations2) {
        if (presentations2 == null) {
            return null;
        }
        List removeList = new ArrayList();
        for (int i = 0; i < presentations2.length; i++) {
            if (presentations2[i] instanceof IActivationPresentation ||
                presentations2[i] instanceof IFramePresentation ||
                presentations2[i] instanceof IQualifierBoxPresentation ||
                presentations2[i] instanceof IStateLinePresentation ||
                isTimeUnitLabel(presentations2[i])) {
                continue;
            }
            removeList.add(presentations2[i]);
        }
        // toArray into a UPresentation array requires every kept element to be a UPresentation, or
        // it throws ArrayStoreException.
        return (IUPresentation[]) removeList.toArray(new UPresentation[0]);
    }

    /**
     * A label is judged by its composite parent. A time-unit shape is excluded only when it is the
     * first client of its first server: with server clients [t1, t2], t1 is kept out of the
     * deletion and t2 stays deletable.
     */
    private boolean isTimeUnitLabel(IUPresentation presentation) {
        IUPresentation curPre = presentation;
        if (presentation instanceof ILabelPresentation) {
            IUPresentation compositeParent =
                ((ILabelPresentation) presentation).getCompositeParent();
            curPre = compositeParent;
        }
        if (curPre instanceof ITimeUnitPresentation) {
            ITimeUnitPresentation tPre = (ITimeUnitPresentation) curPre;
            if (tPre.getServer(0) != null &&
                tPre.getServer(0).getClients().indexOf(curPre) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the same flag execute checks; false makes execute run deleteSelection with no
     * transaction of its own.
     */
    public void setTransactionEnabled(boolean value) {
        useTransaction = value;
    }

    /**
     * Rebuilds presentations without the shapes in the given list, keeping the order of the rest.
     */
    private void removeFromSelection(List second3tageList) {
        List result = new ArrayList(Arrays.asList(presentations));

        for (int i = 0; i < presentations.length; i++) {
            if (second3tageList.contains(presentations[i])) {
                result.remove(presentations[i]);
            }
        }
        presentations = PresentationUtil.toPresentationArray(result);
    }

    /**
     * Collects, once each, the presentations of selected holders whose element is in
     * modelsToDelete; an attribute link is compared through its attribute, as
     * collectElementsToDelete stores it that way.
     */
    private List collectPresentationsOfElements(DiagramView view, Collection modelsToDelete) {
        List second3tageList = new ArrayList();
        if (view != null) {
            Object[] selectedModels =
                view.getSelectedModels();
            for (int j = 0; j < selectedModels.length; j++) {
                if (selectedModels[j] instanceof PresentationHolder) {
                    UElement element =
                        ((PresentationHolder) selectedModels[j]).getElement();
                    if (element instanceof UAttributeLink) {
                        element = ((UAttributeLink) element).getAttribute();
                    }

                    if (modelsToDelete.contains(element)) {
                        IUPresentation curPresentation =
                            ((PresentationHolder) selectedModels[j])
                            .getPresentation();
                        if (!second3tageList.contains(curPresentation)) {
                            second3tageList.add(curPresentation);
                        }
                    }
                }
            }
        }
        return second3tageList;
    }

    /**
     * Turns the selected sub-elements into the model elements to delete; kinds not listed, and
     * listed kinds that fail their test, add nothing. The stereotype branch can also rewrite
     * presentations.
     */
    private Set collectElementsToDelete(DiagramView currentView) {
        Set modelsToDelete = new HashSet();
        if (currentView == null) {
            return modelsToDelete;
        }

        for (Object element : currentView.getSelectedModels()) {
            if (element instanceof PresentationHolder) {
                UElement selectedModel =
                    ((PresentationHolder) element).getElement();
                // Attributes and operations are always collected; an attribute link collects its
                // attribute.
                if (selectedModel instanceof UAttribute ||
                    selectedModel instanceof UOperation) {
                    modelsToDelete.add(selectedModel);
                } else if (selectedModel instanceof UAttributeLink) {
                    modelsToDelete.add(((UAttributeLink) selectedModel).getAttribute());
                } else if (selectedModel instanceof UStereotype) {
                    List second3tageList = new ArrayList();
                    UStereotype stereotype = (UStereotype) selectedModel;
                    // The stereotype's owner is its first extended element; its first
                    // presentation's diagram gives the diagram type used for the requirement
                    // check.
                    Object parent = stereotype.getExtendedElements().get(0);
                    String diaType = null;
                    if(!StereotypeUtil.isUnmodifiable(stereotype)) {
                        if (parent instanceof UModelElement) {
                            second3tageList = ((UModelElement)parent).getPresentations();
                            if (second3tageList.size() > 0) {
                                UDiagram dgm = ((IUPresentation)second3tageList.get(0)).getDiagram();
                                if (dgm != null) diaType = dgm.getDiagramType();
                            }
                         }
                        // Stereotypes on template bindings, includes, extends, and
                        // requirement-named stereotypes on dependencies in a Requirement Diagram
                        // are neither deleted nor change the targets.
                        if (!(parent instanceof UTemplateBinding ||
                              parent instanceof UInclude ||
                              parent instanceof UExtend ||
                             (parent instanceof UDependency &&
                              "Requirement Diagram".equals(diaType) &&
                              isRequirementStereotype((UDependency)parent, stereotype)))) {
                            // A fixed or reserved stereotype that is the classifier's own
                            // stereotype is kept, and every shape of that classifier is also taken
                            // out of presentations, so the classifier is not deleted for it.
                            if (parent instanceof UClassifier &&
                                (ClassifierUtil2.hasFixedStereotype((UClassifier)parent) ||
                                 ClassifierUtil2.hasReservedStereotype((UClassifier)parent)) &&
                                ((UClassifier)parent).getStereotype() == selectedModel) {
                                List result = new ArrayList(Arrays.asList(
                                        presentations));
                                for (int i = 0; i < presentations.length; i++) {
                                    if (!second3tageList.contains(presentations[i])) {
                                        continue;
                                    }
                                    result.remove(presentations[i]);
                                }
                                presentations = PresentationUtil.toPresentationArray(result);
                            } else {
                                modelsToDelete.add(stereotype);
                            }
                        }
                    }
                } else if (selectedModel instanceof UTemplateParameter) {
                    modelsToDelete.add(selectedModel);
                } else if (selectedModel instanceof UExtensionPoint) {
                    modelsToDelete.add(selectedModel);
                } else if (selectedModel instanceof UAction) {
                    modelsToDelete.add(selectedModel);
                } else if (selectedModel instanceof UTransition) {
                    // Only a transition with an internal-transition owner is deleted as a
                    // sub-element.
                    if (((UTransition) selectedModel).getInternalTransitionInv() != null) {
                        modelsToDelete.add(selectedModel);
                    }
                } else if (selectedModel instanceof UTaggedValue) {
                    UModelElement parent =
                        ((UTaggedValue) selectedModel).getInvTaggedValue();
                    // A tagged value is deleted when its owner allows editing or removing tagged
                    // values, when the owner is an object flow state, or when the holder is a
                    // transition weight; otherwise nothing is added.
                    if ((parent instanceof UClassifier &&
                         ClassifierUtil2.hasEditableTaggedValues((UClassifier) parent)) ||
                        ClassifierUtil2.hasRemovableTaggedValues(parent)) {
                        modelsToDelete.add(selectedModel);
                    } else if (parent instanceof UObjectFlowState) {
                        modelsToDelete.add(selectedModel);
                    } else if (parent instanceof UTransition &&
                               JomtUtilities.isTransitionWeight(
                                   (PresentationHolder) element)) {
                        modelsToDelete.add(selectedModel);
                    }
                } else if (selectedModel instanceof UState) {
                    // A state is collected only when getInStatesInv is not empty.
                    if (((UState)selectedModel).getInStatesInv().isEmpty() == false) {
                        modelsToDelete.add(selectedModel);
                    }
                }
            }
        }
        return modelsToDelete;
    }

    /**
     * Only the stereotype's name is checked, against deriveReqt, copy, satisfy, verify, refine and
     * trace.
     */
    private boolean isRequirementStereotype(final UDependency dependency,
                                            final UStereotype stereotype) {
        String sName = stereotype.getNameString();
        if ("deriveReqt".equals(sName) ||
            "copy".equals(sName) || "satisfy".equals(sName) ||
            "verify".equals(sName) || "refine".equals(sName) ||
            "trace".equals(sName)) {
            return true;
        }
        return false;
    }

    private void removeSelectedPresentations(DiagramView currentView, Collection modelsToDelete) {
        // 選択されているもののうちmodelsToDeleteのモデルを持つPresentationを除外する
        removeFromSelection(collectPresentationsOfElements(currentView, modelsToDelete));
    }

    /**
     * Runs a model deletion for the collected sub-elements with no transaction of its own, so it
     * joins the current one; nothing happens when removeRelated is off or the set is empty.
     */
    private void deleteModels(Set modelsToDelete) {
        if (!removeRelated || modelsToDelete == null || modelsToDelete.isEmpty()) {
            return;
        }
        // 削除コマンド発行
        DeleteFromModelCommand modelDeleteCommand =
            new DeleteFromModelCommand();
        modelDeleteCommand.setUseTransaction(false);
        modelDeleteCommand.setTargets((Collection) modelsToDelete);
        executeCommand(modelDeleteCommand);
    }

    /**
     * true only for a non-null collection with at least one element.
     */
    private boolean isNotEmpty(Collection col) {
        return ((col != null) && (!col.isEmpty()));
    }

    /**
     * For each selected label whose parent is a data-flow transition, the transition's guard is
     * set to null.
     */
    private void clearTransitionGuards(final EntityStore doc) {
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            if (!(presentation instanceof ILabelPresentation)) {
                continue;
            }
            ILabelPresentation label = (ILabelPresentation) presentation;
            IUPresentation pre = label.getCompositeParent();
            if (pre instanceof ITransitionPresentation &&
                ClassifierUtil2.isDataFlow((ITransitionPresentation) pre)) {
                SimpleTransition simpleTransition = (SimpleTransition)SimpleUmlUtil.getSimpleUml((UTransition)pre.getModel());
                simpleTransition.setGuard((UGuard)null);
            }
        }
    }

    /**
     * true after a non-zero model deletion result or a BadTransactionException.
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * true after any other exception caught by deleteSelection.
     */
    public boolean isErrored() {
        return errored;
    }

    /**
     * Clears the targets, the diagram and the inherited context; the failed and errored flags,
     * skipConfirm and removeRelated keep their values.
     */
    public void reset() {
        presentations = null;
        diagram = null;
        context = null;
    }

}
