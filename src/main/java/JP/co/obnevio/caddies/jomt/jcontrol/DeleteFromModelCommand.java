/*
 * Deletes model elements from the open project, working out dependent edits to views, ER data and
 * sequence layouts first. Targets come from setTargets or, when none were given, from the current
 * selection; a non-empty argument can swap the first target for one of its features, literals,
 * template parameters or qualifiers by index. After an optional confirmation, presentations among
 * the targets go to DeleteFromDgmCommand, each model element is first unlinked from messages,
 * activations and connectors in the diagram and then removed through its SimpleUml wrapper, with
 * ER, domain and DFD kinds handled apart. Afterwards diagrams are corrected, indexes or partitions
 * realigned, note anchors detached and dead views closed, all in one transaction when
 * useTransaction is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelClipboard;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationContainer;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationEditorView;
import JP.co.obnevio.caddies.jomt.jview.TableView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTimingDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

/**
 * モデルから要素を削除する処理のコマンド
 */
public class DeleteFromModelCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(DeleteFromModelCommand.class);

    /**
     * Cleared by reset together with the other inputs; execute reads targets and diagram instead.
     */
    protected IUPresentation[] presentationArray = null;

    /**
     * Elements to delete. It is either a copy from setTargets or, when null at the start of
     * execute, the result of loadTargets. execute narrows it in place, then replaces it with only
     * the model elements actually removed, which later loops cast to UModelElement and
     * removeFromTreeLists reads.
     */
    Set targets = null;

    /**
     * Diagram that decides how messages, activations and partitions are repaired. It comes from
     * setDiagram, else from the current diagram view, and is overwritten by the diagram of any
     * presentation found among the targets.
     */
    private UDiagram diagram;

    /**
     * Raw command argument: either a mode name compared by string equality in execute and
     * hasBlockingDependents, or a sub-item token followed by an index, such as "attribute" then a
     * number.
     */
    protected String argument = null;

    /**
     * When set, execute collects the selected note anchors even when targets were supplied by
     * setTargets.
     */
    private boolean includeRelated = false;

    /**
     * Only when set are data-store and external-entity tagged values stripped from object flow
     * states before those states are removed.
     */
    private boolean dfdMode = false;

    /**
     * Read once at construction from MessageDialogs.isSuppressed; when false, execute skips
     * confirmDeletion and goes straight to deleting.
     */
    private boolean confirmEnabled = !MessageDialogs.isSuppressed();

    /**
     * Set only when a BadTransactionException aborted the transaction; the exception is not passed
     * on.
     */
    private boolean failed = false;

    /**
     * Set when any other exception reached the outer handler of execute, after it was logged and
     * shown.
     */
    private boolean errored = false;

    @Override
    public void setArgumentString(String arg) {
        // Stored as given; parsing waits until execute, loadTargets or hasBlockingDependents read
        // it.
        argument = arg;
    }

    public void reset() {
        // Clears the inputs so the command can be reused; includeRelated, dfdMode, confirmEnabled
        // and the result flags keep their values. selection is inherited from AbstractCommand.
        presentationArray = null;
        targets = null;
        diagram = null;
        selection = null;
    }

    public void setDiagram(UDiagram view) {
        // When left null, execute falls back to the diagram of the current diagram view.
        diagram = view;
    }

    public void setTargets(Collection targets) {
        // Copied into a new HashSet so execute can add and remove entries without touching the
        // caller's collection; duplicates collapse to one entry.
        this.targets = new HashSet(targets);
    }

    // Parses the index that follows the literal at the start of the argument.
    private int parseIndexAfter(String args, String literal) {
        // Returns -1 when the literal appears nowhere in the argument, so each token can be tried
        // in turn without effect.
        if (args.indexOf(literal) == -1) {
            return -1;
        }
        // The text after the literal's length is parsed, so the literal must lead the argument;
        // "attribute3" with "attribute" gives substring "3" and index 3, and "qualifier0" with
        // "qualifier" gives 0.
        return Integer.parseInt(args.substring(literal.length()));
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        // The outer try logs and shows any exception and sets errored; the inner try owns the
        // transaction and aborts it on failure.
        try {
            // The current project's document is the store all wrappers write to; with no document
            // open, nothing happens.
            EntityStore entityStore = AppContext.modelManager.getCurrentProject().doc;

            if (entityStore == null) {
                return;
            }

            // primaryTargets gathers note anchor presentations to detach at the end, states
            // gathers submachine states whose submachine link is cleared, and taggedValues gathers
            // tagged values removed after everything else.
            Set primaryTargets = new HashSet();
            List states = new ArrayList();
            List taggedValues = new ArrayList();
            // With no preset targets the selection drives everything: the selected models, the
            // selected note anchors and the submachine states the controller reports.
            if (targets == null) {
                targets = loadTargets();
                primaryTargets.addAll(AppContext.controller.getSelectedNoteAnchors(argument));
                states = AppContext.controller.getSubmachineStates();
            }
            // With targets preset by setTargets, anchors still come from the selection; when
            // targets were loaded, the same anchors are added again, which the set absorbs.
            if (includeRelated) {
                primaryTargets.addAll(AppContext.controller.getSelectedNoteAnchors(argument));
            }

            if (diagram == null) {
                diagram = getCurrentDiagram();
            }

            // Partition levels and span sums are captured before anything is deleted, so
            // realignPartitions can rebuild the swimlanes from the layout as it was; for other
            // diagrams the -1 and 0.0 defaults are never read.
            int verticalLevel = -1;
            int horizontalLevel = -1;
            double allSpanLength = 0.0;
            double allSpanWidth = 0.0;

            if (diagram instanceof UActivityDiagram) {
                verticalLevel = ((UActivityDiagram) diagram).getVerticalMaxLevel();
                horizontalLevel = ((UActivityDiagram) diagram).getHorizontalMaxLevel();

                allSpanLength = PartitionUtil.getAllSpanSum((UActivityDiagram) diagram, false);
                allSpanWidth = PartitionUtil.getAllSpanSum((UActivityDiagram) diagram, true);
            }

            // One read-only model element stops the whole command before confirmation and before
            // any change; entries that are not model elements are ignored here.
            for (Object model : targets) {
                if (!(model instanceof UModelElement)) {
                    continue;
                }

                UModelElement targetModel = (UModelElement) model;
                if (isReadOnlyElement(targetModel)) {
                    MessageDialogs.showError("app", "read_only_error.message");
                    return;
                }
            }

            // Runs for any argument other than the search-panel one. Only the first element the
            // set's iterator yields is examined, and it is dropped whenever it is one of the four
            // kinds below; something is added back only for a token the argument actually leads
            // with.
            if (argument != null && !argument.equals("DeleteFromSearchPanel")) {
                // The first target is replaced by the sub item the argument points to.
                Iterator first = targets.iterator();
                if (first.hasNext()) {
                    UModelElement targetModel = (UModelElement) first.next();
                    // Tested before the plain classifier and association branches, which an
                    // association class could also match.
                    if (targetModel instanceof UAssociationClass) {
                        targets.remove(targetModel);
                        // Each token is tried independently and its index picks an entry by
                        // position, so "attribute2" adds the third structural feature of the
                        // association class.
                        int index = parseIndexAfter(argument, "attribute");
                        if (index != -1) {
                            List attributes = ((UAssociationClass) targetModel)
                                    .getStructuralFeatures();
                            targets.add(attributes.get(index));
                        }
                        index = parseIndexAfter(argument, "method");
                        if (index != -1) {
                            List methods = ((UAssociationClass) targetModel)
                                    .getBehavioralFeatures();
                            targets.add(methods.get(index));
                        }
                        index = parseIndexAfter(argument, "parameter");
                        if (index != -1) {
                            List parameters = ((UAssociationClass) targetModel)
                                    .getOwnedTemplateSignature().getOwnedParameters();
                            targets.add(parameters.get(index));
                        }
                        // The click point is converted from view to model coordinates so the
                        // association end nearest the click can be found; only the qualifier token
                        // uses that end.
                        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                        Point clickPoint = getClickPoint();
                        DefaultViewSettings settings = view.getViewSettings();
                        double x = settings.toModelX(clickPoint.x);
                        double y = settings.toModelY(clickPoint.y);

                        List associationPresentations = ((UAssociationClass) targetModel)
                                .getPresentations();
                        IAssociationPresentation associationPresentation = null;
                        // When several association presentations exist, the last one in the list
                        // is the one used.
                        for (int i = 0; i < associationPresentations.size(); i++) {
                            if (associationPresentations.get(i) instanceof IAssociationPresentation) {
                                associationPresentation = (IAssociationPresentation) (associationPresentations
                                        .get(i));
                            }
                        }
                        // The outer points of that path, with the click position, let
                        // JomtUtilities.getAssociationEnd choose which end was clicked.
                        Pnt2d[] points = associationPresentation.getOuterPoints();

                        UAssociationEnd end = JomtUtilities.getAssociationEnd(
                                (UAssociationClass) targetModel, new Pnt2d(x, y), points);
                        index = parseIndexAfter(argument, "qualifier");
                        if (index != -1) {
                            List qualifiers = end.getQualifiers();
                            targets.add(qualifiers.get(index));
                        }
                    } else if (targetModel instanceof UClassifier) {
                        targets.remove(targetModel);
                        UClassifier classifier = (UClassifier) targetModel;
                        // Attributes and enumeration literals are read through the
                        // SimpleClassifier wrapper, while methods and template parameters are read
                        // from the model directly.
                        SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil
                                .getSimpleUml(classifier);
                        // Example: an argument "enumeration_literal1" matches only the literal
                        // token and adds the second enumeration literal in place of the
                        // classifier.
                        int index = parseIndexAfter(argument, "attribute");
                        if (index != -1) {
                            List attributes = simpleClassifier.getAttributes();
                            targets.add(attributes.get(index));
                        }

                        index = parseIndexAfter(argument, "enumeration_literal");
                        if (index != -1) {
                            List enums = simpleClassifier.getEnumerationLiterals();
                            targets.add(enums.get(index));
                        }

                        index = parseIndexAfter(argument, "method");
                        if (index != -1) {
                            List methods = classifier.getBehavioralFeatures();
                            targets.add(methods.get(index));
                        }

                        index = parseIndexAfter(argument, "parameter");
                        if (index != -1) {
                            List parameters = classifier.getOwnedTemplateSignature()
                                    .getOwnedParameters();
                            targets.add(parameters.get(index));
                        }

                    } else if (targetModel instanceof UAssociationEnd) {
                        targets.remove(targetModel);
                        // A selected association end can only be swapped for one of its own
                        // qualifiers; no click position is needed.
                        int index = parseIndexAfter(argument, "qualifier");
                        if (index != -1) {
                            List qualifiers = ((UAssociationEnd) targetModel).getQualifiers();
                            targets.add(qualifiers.get(index));
                        }

                    } else if (targetModel instanceof UAssociation) {
                        // For a plain association the first presentation is taken as its path; the
                        // outer points fall back to all points when none are reported.
                        List associationPresentations = ((UAssociation) targetModel)
                                .getPresentations();
                        IAssociationPresentation associationPresentation = (IAssociationPresentation) (associationPresentations
                                .get(0));

                        targets.remove(targetModel);
                        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                        Point clickPoint = getClickPoint();
                        DefaultViewSettings settings = view.getViewSettings();
                        double x = settings.toModelX(clickPoint.x);
                        double y = settings.toModelY(clickPoint.y);
                        Pnt2d[] points = associationPresentation.getOuterPoints();

                        if (points == null) {
                            points = associationPresentation.getAllPoints();
                        }

                        UAssociationEnd end = JomtUtilities.getAssociationEnd(
                                (UAssociation) targetModel, new Pnt2d(x, y), points);
                        int index = parseIndexAfter(argument, "qualifier");
                        if (index != -1) {
                            List qualifiers = end.getQualifiers();
                            targets.add(qualifiers.get(index));
                        }
                    }
                }
            }

            // Any answer other than 0 from the dialogs ends the command with result 2 before any
            // change is made.
            if (confirmEnabled) {
                int result = confirmDeletion(targets);
                if (result != 0) {
                    setResult(2);
                    return;
                }
            }

            // Collects note anchors that point at features or at ER foreign keys, so those links
            // can be detached once the elements are gone; a foreign-key attribute target is
            // skipped whole, including its own dependent keys.
            for (Iterator i = targets.iterator(); i.hasNext();) {
                Object elem = i.next();
                if (elem instanceof UFeature) {
                    if (elem instanceof ERAttribute && ((ERAttribute) elem).isForeignKey()) {
                        continue;
                    }
                    primaryTargets.addAll(getAnnotationPresentations((UFeature) elem));
                }

                // For an entity this walks from its primary keys, so anchors on every foreign key
                // that depends on it are gathered as well.
                Collection tempFKs = collectForeignKeys(elem);

                for (Iterator iter = tempFKs.iterator(); iter.hasNext();) {
                    ERAttribute element = (ERAttribute) iter.next();
                    primaryTargets.addAll(getAnnotationPresentations(element));
                }
            }

            // Presentations are split off to be deleted from their diagrams; the diagram field
            // takes the diagram of each one seen, so with several the last in iteration order
            // wins.
            Set targetPresentations = new HashSet();
            for (Iterator i = targets.iterator(); i.hasNext();) {
                Object target = i.next();
                if (!(target instanceof IUPresentation)) {
                    continue;
                }
                targetPresentations.add(target);
                diagram = ((IUPresentation) target).getDiagram();
            }
            targets.removeAll(targetPresentations);

            try {
                // When useTransaction is false the caller is expected to hold the transaction, and
                // no begin, commit or abort happens here except on failure.
                if (useTransaction) {
                    entityStore.beginTransaction();
                }

                // Related removal is off and confirmation is skipped, since this command already
                // asked and handles model elements itself.
                if (targetPresentations.size() != 0) {
                    DeleteFromDgmCommand deleteCommand = new DeleteFromDgmCommand();
                    deleteCommand.setPresentations((IUPresentation[]) targetPresentations
                            .toArray(new UPresentation[targetPresentations.size()]));
                    deleteCommand.setDiagram(diagram);
                    deleteCommand.setRemoveRelated(false);
                    deleteCommand.setSkipConfirm(true);
                    executeCommand(deleteCommand);
                }

                // Wrappers created through SimpleUmlUtil from here on act on this store.
                SimpleUmlUtil.setEntityStore(entityStore);

                Set deleteTargets = new HashSet();
                HashSet elementSet = new HashSet();
                // Adds interaction fragments every one of whose covered lifelines is being
                // deleted, so they go along with those lifelines.
                Collection withFragments = collectWithFragments(targets);

                UElement[] elements = toElementArray(withFragments);

                // The elements are registered with DeletionCache before any of them is removed or
                // unlinked.
                DeletionCache.getInstance().add(elements);

                // Filters the candidates: attribute links and top-level partitions are left alone,
                // uninterpreted values only blank the definition they belong to, and the default
                // namespace is never deleted; every other model element has its views repaired and
                // its related hook run before it is kept.
                for (Iterator iterator = withFragments.iterator(); iterator.hasNext();) {
                    Object element = iterator.next();
                    if (element instanceof UAttributeLink) {
                        continue;
                    }

                    if (element instanceof UPartition
                            && ((UPartition) element).getSuperPartition() == null) {
                        continue;
                    }

                    if (element instanceof UUninterpreted) {
                        // Instead of deleting the value, the definition of the element that holds
                        // it is set to an empty string.
                        if (((UUninterpreted) element).getDefinitionInv() != null)
                            new SimpleModelElement(entityStore,
                                    ((UUninterpreted) element).getDefinitionInv())
                                    .setDefinition("");
                        continue;
                    }

                    if (element instanceof UModelElement) {
                        // Kept out of the deletion even if selected, so the project keeps its
                        // default namespace.
                        if (((UModelElement) element)
                                .equals(DefaultNamespaceProvider.getDefaultNamespace())) {
                            continue;
                        }

                        // Runs while the element is still in the store, since updateViewForElement
                        // returns early for elements the store no longer contains.
                        updateViewForElement(entityStore, (UModelElement) element);
                        onDeleteRelated((UModelElement) element, elementSet);

                        deleteTargets.add(element);
                    }

                    if (element instanceof UTaggedValue) {
                        taggedValues.add(element);
                    }
                }

                // From here on targets holds only the model elements that passed the filter above.
                targets = deleteTargets;

                // The classifiers that keep their boxes while features of theirs go, whose boxes
                // are fitted to the rows left once the features are gone.
                Set featureOwners = new HashSet();
                // Example: deleting attribute a of class C puts C in the set; deleting C and a
                // together leaves C out after removeAll, since its box goes too.
                for (Iterator i = targets.iterator(); i.hasNext();) {
                    Object target = i.next();
                    if (target instanceof UFeature && ((UFeature) target).getOwner() != null) {
                        featureOwners.add(((UFeature) target).getOwner());
                    }
                }
                featureOwners.removeAll(targets);

                // Diagrams showing any target are gathered before removal, while the presentations
                // still exist; each diagram is listed once and presentations without a diagram are
                // ignored.
                List diagrams = new ArrayList();
                for (Iterator i = targets.iterator(); i.hasNext();) {
                    UModelElement model = (UModelElement) i.next();
                    for (Iterator j = model.getPresentations().iterator(); j.hasNext();) {
                        IUPresentation target = (IUPresentation) j.next();
                        if (target.getDiagram() == null) {
                            continue;
                        }

                        if (!diagrams.contains(target.getDiagram())) {
                            diagrams.add(target.getDiagram());
                        }
                    }
                }

                // Connectors ending on a port being deleted are moved onto the presentation that
                // owns the port first, so they survive the port's removal.
                disconnectPortConnectors(targets);

                // Keeps the foreign-key warning to a single dialog per run however many ER
                // attributes are refused.
                boolean hasError = false;
                for (Iterator i = targets.iterator(); i.hasNext();) {
                    UModelElement target = (UModelElement) i.next();
                    // Hook for subclasses, called for every target before its type-specific
                    // removal.
                    prepareElement(target);
                    // State machines are left in the model by this branch.
                    if (target instanceof UStateMachine) {
                        // not impl.
                    } else if (target instanceof UProperty) {
                        if (target instanceof UAssociationEnd) {
                            // An association end is not removed alone: removeAssociationUml
                            // removes the whole association it belongs to.
                            removeAssociationUml((UAssociationEnd) target);
                        } else if (target instanceof ERAttribute) {
                            // An ER attribute that other attributes are identified from is kept
                            // and a warning shown; a foreign key is never removed here, and the
                            // warning is raised unless its referenced primary key is also a
                            // target; only other attributes are unlinked and removed.
                            if (!(SimpleERAttribute.getIdentifiedInv(((ERAttribute) target))
                                            .isEmpty())) {
                                if (!hasError) {
                                    MessageDialogs.showWarning("er", "forbid_er_fk_delete.message");
                                    hasError = true;
                                }
                            } else if (((ERAttribute) target).isForeignKey()) {
                                if (!hasError
                                        && !(targets.contains(((ERAttribute) target)
                                                .getReferencedPrimaryKey()))) {
                                    MessageDialogs.showWarning("er", "forbid_er_fk_delete.message");
                                    hasError = true;
                                }

                            } else {
                                // The identified-attribute link is reset before removal so no
                                // attribute keeps pointing at the removed one.
                                SimpleERAttribute.resetIdentifiedAttribute(
                                        (ERAttribute) target, 0);
                                SimpleUml targetMl = SimpleUmlUtil.getSimpleUml(target);
                                targetMl.remove();
                            }
                            // Runs for every ER attribute in this branch, including those kept
                            // above.
                            StyleSupport.clearSubItemIdInStyleMap(target);
                        } else {
                            // The association end of a qualifier is read before removal so the
                            // qualifier boxes on that end can be refitted afterwards; for other
                            // properties it is null.
                            UAssociationEnd qualified = target instanceof UAttribute
                                    ? ((UAttribute) target).getAssociationEnd() : null;
                            SimpleUml targetMl = SimpleUmlUtil.getSimpleUml(target);
                            targetMl.remove();
                            AddQualifierCommand.updateQualifierBoxes(qualified);

                            StyleSupport.clearSubItemIdInStyleMap(target);
                        }
                    } else if (target instanceof ERRelationship) {
                        // ER relationships and subtype relationships are removed through their own
                        // ER wrappers rather than the generic SimpleUml one.
                        SimpleERRelationship rel = new SimpleERRelationship(entityStore,
                                (ERRelationship) target);
                        rel.remove();
                    } else if (target instanceof ERSubtypeRelationship) {
                        SimpleERSubtypeRelationship rel = new SimpleERSubtypeRelationship(
                                entityStore, (ERSubtypeRelationship) target);
                        rel.remove();
                    } else if (target instanceof EREntity) {
                        // Primary keys that are not identified from another attribute get their
                        // identified links reset before the entity goes; the keys are copied to an
                        // array so the loop does not walk the live list while resetting.
                        Object[] objs = ((EREntity) target).getPrimaryKeys().toArray();
                        for (int index = 0; index < objs.length; index++) {
                            ERAttribute pk = (ERAttribute) objs[index];
                            if (pk.getIdentifiedAttribute() == null) {
                                SimpleERAttribute.resetIdentifiedAttribute(pk, 0);
                            }
                        }
                        SimpleEREntity entity = new SimpleEREntity(entityStore,
                                (EREntity) target);
                        entity.remove();
                    } else if (target instanceof UClassifier
                            && ClassifierUtil2.isDomain((UClassifier) target)) {
                        // Every ER attribute typed by the domain gets its type reset to the ER
                        // data type derived from the domain's ER domain type, then the domain is
                        // removed; this is the change hasTypedDomainClassifier asks about.
                        UClassifier model = (UClassifier) target;
                        SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil
                                .getSimpleUml(model);
                        Object[] types = model.getTypeInv().toArray();
                        for (int index = 0; index < types.length; index++) {
                            Object col1 = types[index];
                            if (col1 instanceof ERAttribute) {
                                SimpleERAttribute attr = (SimpleERAttribute) SimpleUmlUtil
                                        .getSimpleUml((ERAttribute) col1);
                                attr.setType(ERUtilities.getERDataType(simple
                                        .getERDomainType()));
                            }
                        }
                        simple.remove();
                    } else {

                        // remove DFD Tagged Value
                        boolean dfd_store = false;
                        boolean dfd_external = false;
                        UDiagram targetDiagram = null;
                        // The diagram of the first presentation is noted before removal, so the
                        // remaining data stores or external entities on that diagram can be
                        // updated afterwards.
                        if (dfdMode && target instanceof UObjectFlowState
                                && ClassifierUtil2.isDataStore(target)) {
                            SimpleModelElement se = (SimpleModelElement) SimpleUmlUtil
                                    .getSimpleUml(target);
                            se.removeTaggedValue("jude.dfd.kind.datastore");
                            dfd_store = true;
                            targetDiagram = ((IUPresentation) ((UObjectFlowState) target)
                                    .getPresentations().get(0)).getDiagram();
                        } else if (dfdMode && target instanceof UObjectFlowState
                                && ClassifierUtil2.isExternalEntity(target)) {
                            SimpleModelElement se = (SimpleModelElement) SimpleUmlUtil
                                    .getSimpleUml(target);
                            se.removeTaggedValue("jude.dfd.kind.external_entity");
                            dfd_external = true;
                            targetDiagram = ((IUPresentation) ((UObjectFlowState) target)
                                    .getPresentations().get(0)).getDiagram();
                        }

                        // Models that report themselves as ER domain models are skipped entirely,
                        // including the style and DFD steps below.
                        SimpleUml targetUml = SimpleUmlUtil.getSimpleUml(target);
                        if (isErDomainModel(targetUml)) {
                            continue;
                        }
                        // Overridable so subclasses can change how the wrapper removes the
                        // element.
                        removeUml(targetUml, target);
                        StyleSupport.clearSubItemIdInStyleMap(target);

                        // After a data store is removed, every other data-store presentation on
                        // the same diagram gets update(null, null) to redraw.
                        if (dfd_store) {
                            List preList = targetDiagram.getPresentations();
                            for (Iterator j = preList.iterator(); j.hasNext();) {
                                UPresentation oPre = (UPresentation) j.next();
                                UModelElement pModel = oPre.getModel();
                                if (pModel instanceof UObjectFlowState
                                        && ClassifierUtil2
                                                .isDataStore(pModel)) {
                                    oPre.update(null, null);
                                }
                            }
                        }

                        if (dfd_external) {
                            List preList = targetDiagram.getPresentations();
                            for (Iterator j = preList.iterator(); j.hasNext();) {
                                UPresentation oPre = (UPresentation) j.next();
                                UModelElement pModel = oPre.getModel();
                                if (pModel instanceof UObjectFlowState
                                        && ClassifierUtil2
                                                .isExternalEntity(pModel)) {
                                    oPre.update(null, null);
                                }
                            }
                        }
                    }

                }

                // Owners are fitted after every feature has been removed, so their boxes match the
                // rows that remain.
                for (Iterator i = featureOwners.iterator(); i.hasNext();) {
                    CreateAttributeFromPrjCommand.fitPresentations((UModelElement) i.next());
                }

                if (!diagrams.isEmpty()) {
                    for (Iterator i = diagrams.iterator(); i.hasNext();) {
                        UDiagram target = (UDiagram) i.next();

                        // Diagrams left with no presentations are skipped; the rest get
                        // correctPresentations through a SimpleDiagram wrapper.
                        if (target.getPresentations() == null
                                || target.getPresentations().size() == 0) {
                            continue;
                        }

                        SimpleDiagram simpleDgm = new SimpleDiagram(entityStore, target);
                        simpleDgm.correctPresentations();
                    }
                }

                // Only when the working diagram survived the deletion: sequence and collaboration
                // diagrams get their message numbers reassigned, timing diagrams their time units,
                // and activity diagrams their partitions.
                if (diagram != null && entityStore.contains(diagram)) {
                    if (diagram instanceof USequenceDiagram) {
                        SequenceDiagramUtil.setAllMessageIndex(
                                (USequenceDiagram) diagram);
                    } else if (diagram instanceof UCollaborationDiagram) {
                        UCollaborationDiagram targetDiagram = (UCollaborationDiagram) diagram;
                        SimpleCollaborationDiagram simpleCoDgm = new SimpleCollaborationDiagram(
                                entityStore, targetDiagram);
                        simpleCoDgm.setAllMessageIndex();
                    } else if (diagram instanceof UTimingDiagram) {
                        UTimingDiagram targetDiagram = (UTimingDiagram) diagram;
                        SimpleTimingDiagram simpleTimingDgm = new SimpleTimingDiagram(
                                entityStore, targetDiagram);
                        simpleTimingDgm.setAllTimeUnitIndex();
                    } else if (diagram instanceof UActivityDiagram) {
                        realignPartitions((UActivityDiagram) diagram, verticalLevel,
                                horizontalLevel, allSpanLength, allSpanWidth);
                    }
                }

                INoteAnchorPresentation anchor;
                // Each anchor is unlinked from the annotated element's comment list, taken off its
                // diagram and cleared; anchors without an element or note are skipped, and anchors
                // without a diagram only lose the annotation link.
                for (Iterator i = primaryTargets.iterator(); i.hasNext();) {
                    anchor = (INoteAnchorPresentation) i.next();
                    IUPresentation commentPre = anchor.getNotePresentation();
                    if (anchor.getAnnotatedElement() == null || commentPre == null) {
                        continue;
                    }

                    UComment comment = (UComment) commentPre.getModel();

                    UModelElement oAnnotatedElement = anchor.getAnnotatedElement();
                    SimpleModelElement oSimpleELe = (SimpleModelElement) SimpleUmlUtil
                            .getSimpleUml(oAnnotatedElement);
                    oSimpleELe.removeAnnotatedElementInv(comment);

                    if (anchor.getDiagram() == null) {
                        continue;
                    }

                    SimpleDiagram diagramModel = new SimpleDiagram(entityStore, anchor
                            .getDiagram());
                    diagramModel.removePresentation(anchor);

                    anchor.setAnnotatedElement(null);
                }

                // Order matters: submachine links and tagged values are cleared, the subclass hook
                // sees the collected related set, dead views close, and the clipboard is pruned,
                // all before the transaction ends.
                clearSubmachines(states);
                removeTaggedValues(taggedValues);
                onDeleteSet(elementSet);
                refreshDiagrams();
                flushPending(entityStore);
                if (useTransaction) {
                    // A run that changed nothing aborts the transaction rather than committing an
                    // empty one.
                    if (entityStore.isModified()) {
                        entityStore.commitTransaction();
                    } else {
                        entityStore.abortTransaction();
                    }
                }

                // Recent-view lists are cleaned after the transaction, since they are not part of
                // the store.
                removeFromTreeLists();
            } catch (BadTransactionException e) {
                logger.error("error has occurred.", e);
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
                failed = true;
            } catch (Exception e) {
                entityStore.abortTransaction();
                throw e;
            }

        } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
            errored = true;
        }
    }

    private Collection collectForeignKeys(Object elem) {
        // Walks foreign keys transitively: an attribute yields the keys referencing it, an entity
        // yields those of all its primary keys, and each key found is walked again. Example:
        // primary key p referenced by f1, and f1 referenced by f2, gives {f1, f2}.
        Collection fks = new HashSet();
        if (elem instanceof ERAttribute) {
            fks.addAll(((ERAttribute) elem).getReferencedForeignKeys());
        } else if (elem instanceof ERSubtypeRelationship) {
            fks.addAll(((ERSubtypeRelationship) elem).getSubTypeFKs());
        } else if (elem instanceof ERRelationship) {
            fks.addAll(((ERRelationship) elem).getFKs());
        } else if (elem instanceof EREntity) {
            Collection pks = ((EREntity) elem).getPrimaryKeys();
            for (Iterator i = pks.iterator(); i.hasNext();) {
                fks.addAll(collectForeignKeys(i.next()));
            }
        }
        // A snapshot array is walked so the set can grow during the loop; each entry is assumed to
        // be an ER attribute.
        ERAttribute[] array = ((ERAttribute[]) fks.toArray(new ERAttribute[0]));
        for (int i = 0; i < array.length; ++i) {
            fks.addAll(collectForeignKeys((Object) array[i]));
        }
        return fks;
    }

    private Set getAnnotationPresentations(UFeature elem) {
        // Looks at each comment annotating the feature through the first presentation of that
        // comment and keeps the anchors whose annotated element is this very feature, compared by
        // identity; anchors from the same note to other elements stay.
        Set annotations = new HashSet();
        annotations.addAll(elem.getAnnotatedElementInv());
        Set presentations = new HashSet();
        for (Iterator i = annotations.iterator(); i.hasNext();) {
            UComment annotation = (UComment) i.next();
            List clients = ((INotePresentation) (annotation.getPresentations().get(0)))
                    .getClients();
            for (Iterator i2 = clients.iterator(); i2.hasNext();) {
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) i2.next();
                if (anchor.getAnnotatedElement() == elem) {
                    presentations.add(anchor);
                }
            }
        }
        return presentations;
    }

    /**
     * Keeps only UElement entries, without duplicates; the order of the returned array is not
     * defined.
     */
    private UElement[] toElementArray(Collection elements) {
        Object model = null;
        Collection collection = new HashSet();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            model = i.next();
            if (model instanceof UElement) {
                collection.add(model);
            }
        }
        return (UElement[]) collection.toArray(new UElement[0]);

    }

    protected void removeUml(SimpleUml targetUml, UModelElement target) {

        // Default removal through the wrapper; subclasses may override it.
        targetUml.remove();
    }

    protected void removeAssociationUml(UAssociationEnd end) {

        // Removes the association the end belongs to; when no wrapper is found nothing is removed.
        SimpleUml neighborUml = SimpleUmlUtil.getSimpleUml(end.getAssociation());
        if (neighborUml != null) {
            neighborUml.remove();
        }
    }

    /**
     * Hook for subclasses, called for every target just before it is removed.
     */
    protected void prepareElement(UModelElement target) {

        // Nothing to do.
    }

    protected boolean isReadOnlyElement(UModelElement target) {
        // Checked in execute for every target before confirmation; the first hit ends the command.
        if (target.isReadOnly()) {
            return true;
        }

        if (target instanceof UPort) {
            // A port is also read-only when its owner is.
            UClassifier owner = ((UPort) target).getOwner();
            if (owner != null && owner.isReadOnly()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only for a SimpleModel wrapper that reports itself as an ER domain model; such targets
     * are skipped rather than removed.
     */
    protected boolean isErDomainModel(SimpleUml targetUml) {
        return targetUml instanceof SimpleModel && ((SimpleModel) targetUml).isERDomainModel();
    }

    private void removeTaggedValues(List taggedValues) {
        // The parent is read before the value is removed, then its dependent data stores are
        // refreshed.
        for (Iterator i = taggedValues.iterator(); i.hasNext();) {
            UTaggedValue taggedValue = (UTaggedValue) i.next();
            SimpleTaggedValue simpleValue = (SimpleTaggedValue) SimpleUmlUtil
                    .getSimpleUml(taggedValue);
            UModelElement parent = taggedValue.getInvTaggedValue();
            simpleValue.remove();
            refreshPresentations(parent);
        }
    }

    private void refreshPresentations(UModelElement parent) {
        // Only classifiers have dependents refreshed here.
        if (parent == null || !(parent instanceof UClassifier)) {
            return;
        }

        // Follows the type inverse two levels down. Example: for classifier T, each classifier C
        // typed by T is visited, and every data store typed by C has all its presentations
        // updated.
        List collech = ((UClassifier) parent).getTypeInv();
        for (int i = 0; i < collech.size(); i++) {
            List col = ((UClassifier) collech.get(i)).getTypeInv();
            for (int j = 0; j < col.size(); j++) {
                UModelElement element = (UModelElement) col.get(j);
                if (!ClassifierUtil2.isDataStore(element)) {
                    continue;
                }

                List pres = element.getPresentations();
                for (int k = 0; k < pres.size(); k++) {
                    ((IUPresentation) pres.get(k)).update(null, null);
                }
            }
        }

    }

    private int confirmDeletion(Set models) {
        // Shows up to three confirmations in turn and returns the first nonzero answer; 0 means
        // deletion may go ahead. The last one appears only when the preference is on and
        // hasBlockingDependents finds a blocking dependent.
        int result;
        if (hasDomainClassifier(models)) {
            result = MessageDialogs.showConfirm("app", "delete_domain_confirm.message");
            if (result != 0) {
                return result;
            }
        }

        if (hasTypedDomainClassifier(models)) {
            result = MessageDialogs.showConfirm("app", "reset_type_to_domain_type_confirm.message");
            if (result != 0) {
                return result;
            }
        }

        if (AppContext.preferences.getBoolean("basic.confirm_modifying_elements_on_diagram")
                && hasBlockingDependents(models)) {
            result = MessageDialogs.showConfirmWithCheck("app", "confirm_before_model_modification.message");

            if (result != 0) {
                return result;
            }
        }

        return 0;
    }

    private boolean hasDomainClassifier(Set models) {
        // True as soon as any target classifier is a domain.
        for (Iterator i = models.iterator(); i.hasNext();) {
            Object model = i.next();
            if (!(model instanceof UClassifier)) {
                continue;
            }

            if (ClassifierUtil2.isDomain((UClassifier) model)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasTypedDomainClassifier(Set models) {
        // True when a target domain classifier types at least one element, since deleting it
        // changes those elements' types.
        for (Iterator i = models.iterator(); i.hasNext();) {
            Object model = i.next();
            if (!(model instanceof UClassifier)) {
                continue;
            }

            if (!ClassifierUtil2.isDomain((UClassifier) model)) {
                continue;
            }

            List erAttributes = ((UClassifier) model).getTypeInv();
            if (erAttributes != null && !erAttributes.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private Collection collectWithFragments(Set models) {
        // A fragment is added only when every lifeline it covers is among the models. Example: a
        // fragment covering roles A and B is kept when only A is deleted and included when both
        // are. The returned collection also holds all the models.
        Collection fragments = new HashSet();
        for (Iterator i = models.iterator(); i.hasNext();) {
            UClassifierRole target = null;

            Object classifierRole = i.next();
            if (!(classifierRole instanceof UClassifierRole)) {
                continue;
            }

            target = (UClassifierRole) classifierRole;

            List fs = target.getConveredBy();
            for (Iterator j = fs.iterator(); j.hasNext();) {
                UInteractionFragment f = (UInteractionFragment) j.next();
                if (models.containsAll(f.getCovereds())) {
                    fragments.add(f);
                }
            }
        }
        fragments.addAll(models);
        return fragments;
    }

    private void disconnectPortConnectors(Collection models) {
        // For each port presentation whose first server shows a connectable element, every
        // connector ending on the port is re-pointed at that server, at the source or target end
        // matching the port.
        for (Iterator i = models.iterator(); i.hasNext();) {
            Object model = i.next();
            if (!(model instanceof UPort)) {
                continue;
            }

            List pres = ((UPort) model).getPresentations();
            for (Iterator j = pres.iterator(); j.hasNext();) {
                IPortPresentation pp = (IPortPresentation) j.next();
                IJomtPresentation server = (IJomtPresentation) pp.getServer(0);
                if (server == null || !(server.getModel() instanceof UConnectableElement)) {
                    continue;
                }

                // The clients are copied to an array so changes the command makes do not disturb
                // the loop.
                Object[] clients = pp.getClients().toArray();
                for (int ci = 0; ci < clients.length; ++ci) {
                    if (!(clients[ci] instanceof IConnectorPresentation)) {
                        continue;
                    }

                    IConnectorPresentation cp = (IConnectorPresentation) clients[ci];

                    ModRelationPntsCommand com = new ModRelationPntsCommand();

                    com.setPresentation(cp);

                    if (cp.getSourcePresentation() == pp) {
                        com.setSourcePresentation(server);
                    } else if (cp.getTargetPresentation() == pp) {
                        com.setTargetPresentation(server);
                    }

                    // The move runs inside the transaction opened by execute.
                    com.setUseTransaction(false);
                    executeCommand(com);
                }
            }
        }
    }

    private void clearSubmachines(List states) {
        // Each submachine state the controller reported loses its submachine link.
        for (Iterator i = states.iterator(); i.hasNext();) {
            USubmachineState state = (USubmachineState) i.next();
            SimpleSubmachineState simple = (SimpleSubmachineState) SimpleUmlUtil
                    .getSimpleUml(state);
            simple.setSubmachine(null);
        }
    }

    private void removeFromTreeLists() {

        if (AppContext.viewManager == null) {
            return;
        }
        List diagrams = AppContext.viewManager.getRecentViews().getDiagramIds();
        List exports = AppContext.viewManager.getRecentViews().getEditorIds();

        // Recent diagram and editor ids that start with the id of a deleted diagram or use case
        // are dropped; walking from the end keeps the lower indices valid as entries are removed.
        for (Iterator i = targets.iterator(); i.hasNext();) {
            UElement target = (UElement) i.next();

            if (target instanceof UDiagram || target instanceof UUseCase) {
                for (int index = diagrams.size() - 1; index >= 0; --index) {
                    String id = (String) diagrams.get(index);
                    if (id.startsWith(target.getId())) {
                        AppContext.viewManager.getRecentViews().removeDiagramId(index);

                    }
                }
                for (int index = exports.size() - 1; index >= 0; --index) {
                    String id = (String) exports.get(index);
                    if (id.startsWith(target.getId())) {
                        AppContext.viewManager.getRecentViews().removeEditorId(index);

                    }
                }
            }
        }

    }

    /**
     * Hook for subclasses, called for each element kept for deletion with the set onDeleteSet
     * later receives; the default does nothing.
     */
    protected void onDeleteRelated(UModelElement target, Set primaryTargets) {

        // Nothing to do.
    }

    /**
     * Hook for subclasses, called once after all removals with the set onDeleteRelated filled; the
     * default does nothing.
     */
    protected void onDeleteSet(Set primaryTargets) {

        // Nothing to do.
    }

    protected Set loadTargets() {
        // The controller's selection is the base; the corrections below apply only when there is
        // no argument, a diagram view is open and the project view is not active.
        Set selected = AppContext.controller.getSelectedModels(argument);
        // A qualifier box stands for its association end only to the items of its menu, which
        // name a qualifier: the end alone would take its whole association with it.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (argument == null && view != null && !AppContext.controller.isProjectViewActive()) {
            for (IUPresentation presentation : view.getSelectedPresentations()) {
                if (presentation instanceof IQualifierBoxPresentation) {
                    selected.remove(presentation.getModel());
                }
            }
            // A feature row selected without its box stands for the feature, not the box's model.
            Set boxes = new HashSet();
            List rows = new ArrayList();
            // Example: selecting the attribute row of class C without C's box replaces C with that
            // attribute; selecting both leaves C in place, so the whole class is deleted.
            for (Object each : view.getSelectedModels()) {
                PresentationHolder holder = (PresentationHolder) each;
                if (holder.getContent() instanceof UFeature) {
                    rows.add(holder);
                } else {
                    boxes.add(holder.getPresentation());
                }
            }
            for (Object each : rows) {
                PresentationHolder row = (PresentationHolder) each;
                if (!boxes.contains(row.getPresentation())) {
                    selected.remove(row.getPresentation().getModel());
                    selected.add(row.getElement());
                }
            }
        }
        return selected;
    }

    /**
     * Includes checkings for presentations related elements.
     */
    protected boolean hasBlockingDependents(Set targetToDel) {
        // Namespaces bring in everything they own, nested at any depth, and their diagrams, so
        // checks treat these as deleted too.
        Set targets = new HashSet(targetToDel);
        for (Iterator iter = targetToDel.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (element instanceof UNamespace) {
                SimpleNamespace namespace = (SimpleNamespace) SimpleUmlUtil
                        .getSimpleUml((UNamespace) element);
                targets.addAll(namespace.getAllSubOwnedElements(new ArrayList()));
                targets.addAll(namespace.getDiagrams(true));
            }
        }
        // Adds instances shown in the targets, roles of interaction diagrams, classifiers-in-state
        // of activity diagrams, operation parameters and qualifiers.
        Set allTargets = expandWithRelated(targets);
        // Elements that lose a reference when inheritance is removed, from the targets and from
        // their bindings, generalizations and supplier dependencies; their presentations are added
        // to every element's check below.
        List extendGens = SimpleClassifier
                .getModelsWithReferenceRemovedByInheritanceRemoval(allTargets);
        extendGens.addAll(SimpleClassifier
                .getModelsWithReferenceRemovedByInheritanceRemoval(getClassifierRelations(allTargets)));

        List extendPres = new ArrayList();

        Object extendGen = null;
        for (Iterator i = extendGens.iterator(); i.hasNext();) {
            extendGen = i.next();
            if (extendGen instanceof UAttributeLink) {
                extendPres.addAll(JomtUtilities.cast(UPresentation.class,
                        ((UAttributeLink) extendGen).getInstance().getPresentations()));
                continue;
            }

            if (extendGen instanceof UAction) {
                extendPres.addAll(JomtUtilities.cast(UPresentation.class,
                        ((UAction) extendGen).getMessage().getPresentations()));
                continue;
            }
        }

        Object target = null;
        // Returns true at the first element whose removal would reach beyond the deletion set;
        // false means nothing was found.
        for (Iterator i = allTargets.iterator(); i.hasNext();) {
            target = i.next();
            if (!(target instanceof UModelElement)) {
                continue;
            }
            // Domain classifiers are left to their own dialogs in confirmDeletion.
            if (target instanceof UClassifier && ClassifierUtil2.isDomain((UClassifier) target)) {
                continue;
            }
            UModelElement e = (UModelElement) target;
            // A classifier blocks unless all of its classified, base, typed, bound and
            // template-using elements are also being deleted.
            if (e instanceof UClassifier && !(e instanceof UClassifierInState)) {
                UClassifier classifier = (UClassifier) e;
                if (!allTargets.containsAll(classifier.getClassifierInv())
                        || !allTargets.containsAll(classifier.getBaseInv())
                        || !allTargets.containsAll(classifier.getTypeInv())
                        || !allTargets.containsAll(SimpleClassifier
                                .getBoundClassifiers(classifier))
                        || !allTargets.containsAll(SimpleClassifier
                                .collectTemplateInvClassfiers(classifier))) {
                    return true;
                }
                List associationEnds = classifier.getAssociationEnds();
                // Each association end blocks unless the end, its opposite, the association or the
                // opposite type is being deleted, and also when any presentation of the end lies
                // on a diagram that is not being deleted.
                for (Iterator j = associationEnds.iterator(); j.hasNext();) {
                    UAssociationEnd associationEnd = (UAssociationEnd) j.next();

                    UAssociationEnd parentEnd = SimpleAssociationEnd
                            .getOppositeAssociationEnd(associationEnd);
                    List elements = new ArrayList(Arrays.asList(new UModelElement[] {associationEnd, parentEnd,
                            associationEnd.getAssociation(), parentEnd.getType()}));
                    if (!elements.stream().anyMatch(x -> allTargets.contains(x))) {
                        return true;
                    }

                    List presentations = associationEnd.getPresentations();

                    for (IUPresentation pre : ((List<IUPresentation>) presentations)) {
                        if (!allTargets.contains(pre.getDiagram())) {
                            return true;
                        }
                    }
                }
            }

            // A template parameter blocks unless every element bound through its signature's
            // bindings is also being deleted.
            if (e instanceof UTemplateParameter) {
                List bindtemplates = ((UTemplateParameter) e).getSignatrue()
                        .getTemplateBindings();
                List undepends = new ArrayList();

                UModelElement bound = null;
                for (int j = 0; j < bindtemplates.size(); j++) {
                    bound = ((UTemplateBinding) bindtemplates.get(j)).getBoundElement();
                    undepends.add(bound);
                }

                if (!allTargets.containsAll(undepends)) {
                    return true;
                }

            }

            // The inheritance-related presentations found above are appended to each element's own
            // related presentations.
            List pres = getRelatedPresentations(e);
            pres.addAll(extendPres);

            if (pres == null || pres.isEmpty()) {
                continue;
            }

            final UModelElement ele = e;

            // The presentations that show something other than the element itself.
            List remainPres = (List) pres.stream().filter(
                    p -> ((IUPresentation) p).getModel() != ele).collect(
                    Collectors.toList());

            // Deletions from the project view, thumbnails, editor tabs or a diagram command block
            // when any related presentation sits on a diagram that is not being deleted;
            // presentations without a diagram are ignored.
            if (AppContext.controller.isProjectViewActive() || "DeleteFromThumbnail".equals(argument)
                    || "DeleteDiagramFromEditorTab".equals(argument) || "DeleteDiagramFromDgm".equals(argument)) {
                if (!allDiagramsIn(allTargets, pres)) {
                    return true;
                }

            } else if (argument != null && argument.equals("DeleteFromSearchPanel")) {
                // From the search panel, top-level elements count all related presentations,
                // others only those not showing the element itself.
                if (isTopLevelElement(e)) {
                    if (!allDiagramsIn(allTargets, pres)) {
                        return true;
                    }
                } else {
                    if (!allDiagramsIn(allTargets, remainPres)) {
                        return true;
                    }
                }

            } else {
                // Otherwise the deletion comes from the active view, and several branches below
                // return at once, so the first element reaching them decides the result for all.
                DiagramView activeView = AppContext.viewManager.getCurrentDiagramView();
                ExportView activeExport = AppContext.viewManager.getCurrentView();
                if (activeView == null) {
                    if (activeExport instanceof DiagramEditorView) {
                        return !((DiagramEditorView) activeExport).getTarget()
                                .getPresentations().containsAll(pres);
                    } else {
                        // Here pres is already non-empty, so this returns true.
                        return !pres.isEmpty();
                    }
                } else {
                    UDiagram view = activeView.getDiagram();
                    List viewPres = Arrays.asList(activeView.getPresentations());
                    // Instances and classifier roles block when any presentation not showing them
                    // lies outside the active view.
                    if (e instanceof UInstance || e instanceof UClassifierRole) {
                        if (!viewPres.containsAll(remainPres)) {
                            return true;
                        }
                    } else if (view instanceof UInteractionDiagram
                            || view instanceof UStateChartDiagram) {

                        // With an interaction or state chart diagram active, false is returned at
                        // once and no further element is checked.
                        return false;

                    } else if (e instanceof UAssociationClass) {
                        // For an association class the result depends on whether the view, with
                        // its association class parts, covers every related presentation.
                        return hasUnmatchedAssociationParts(viewPres, pres);
                    } else {
                        // Any other element blocks when a related presentation lies outside the
                        // active view.
                        if (!viewPres.containsAll(pres)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private Set expandWithRelated(Set targetToDel) {
        // Adds related elements to a copy of the targets; the input set is not changed.
        Set targets = new HashSet(targetToDel);
        for (Iterator iter = targetToDel.iterator(); iter.hasNext();) {
            Object element = iter.next();
            targets.addAll(getInstancePresentations(element));
            targets.addAll(getInteractionClassifierRoles(element));
            targets.addAll(getStateClassifiers(element));
            targets.addAll(getOperationParameters(element));
            targets.addAll(getQualifiers(element));
        }
        return targets;
    }

    protected List getRelatedPresentations(UModelElement element) {
        // Duplicates between the two lists are kept; anything that is not a UPresentation is
        // dropped.
        List pres = new ArrayList();
        pres.addAll(PresentationUtil.getAllRelatedPresentations(element));
        pres.addAll(PresentationUtil.getAllRefferredModelPresentations(element));

        List elements = (List) pres.stream().filter(e -> e instanceof UPresentation).map(
                e -> (UPresentation) e).collect(Collectors.toList());

        return elements;
    }

    private boolean allDiagramsIn(Set targetToDel, List pres) {
        // True when every diagram holding one of the presentations is itself being deleted.
        // Example: presentations on diagrams D1 and D2 with only D1 deleted gives false;
        // presentations without a diagram are ignored.
        Set diagrams = new HashSet();
        for (Iterator i = pres.iterator(); i.hasNext();) {
            IUPresentation target = (IUPresentation) i.next();
            UDiagram diagram = target.getDiagram();
            if (diagram == null) {
                continue;
            }
            diagrams.add(diagram);
        }
        if (!targetToDel.containsAll(diagrams)) {
            return false;
        }

        return true;
    }

    private Set getOperationParameters(Object element) {
        // Empty for anything but an operation; otherwise its parameters that are UParameter.
        Set parameters = new HashSet();
        if (!(element instanceof UOperation)) {
            return parameters;
        }

        for (Iterator iter = ((UOperation) element).getParameters().iterator(); iter
                .hasNext();) {
            Object parameter = iter.next();
            if (!(parameter instanceof UParameter)) {
                continue;
            }

            parameters.add((UParameter) parameter);
        }

        return parameters;
    }

    private Set getInstancePresentations(Object element) {
        // For a diagram its own presentations are used; for other elements, container
        // presentations contribute all their nested presentations while the containers themselves
        // are not added. The result is the set of instances those presentations show.
        Collection pres = new HashSet();
        if (element instanceof UModelElement) {

            List presentations = ((UModelElement) element).getPresentations();
            if (element instanceof UDiagram) {
                pres.addAll(JomtUtilities.cast(IUPresentation.class, presentations));
            } else {
                List containers = JomtUtilities.cast(PresentationContainer.class,
                        presentations);

                for (Iterator iter = containers.iterator(); iter.hasNext();) {
                    collectSubPresentations((PresentationContainer) iter.next(), pres);
                }
            }
        }

        return (Set) pres.stream().map(p -> ((IUPresentation) p).getModel()).filter(
                e -> e instanceof UInstance).map(e -> (UInstance) e).collect(
                        Collectors.toSet());
    }

    private Set getClassifierRelations(Set targetToDel) {
        // Template bindings, generalizations and supplier dependencies of every target classifier.
        Set relations = new HashSet();
        for (Iterator iter = targetToDel.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (!(element instanceof UClassifier)) {
                continue;
            }

            relations.addAll(((UClassifier) element).getTemplateBinding());

            relations.addAll(((UClassifier) element).getGeneralizations());
            relations.addAll(((UClassifier) element).getSupplierDependencys());
        }

        return relations;
    }

    private Set getQualifiers(Object element) {

        // A classifier contributes its association ends, an association its connections and an end
        // itself; other elements give an empty set, which callers only read.
        List ends = null;
        if (element instanceof UClassifier) {
            ends = ((UClassifier) element).getAssociationEnds();
        } else if (element instanceof UAssociation) {
            ends = ((UAssociation) element).getConnections();
        } else if (element instanceof UAssociationEnd) {
            ends = List.of((UAssociationEnd) element);
        } else {
            return Set.of();
        }

        Set qualifiers = new HashSet();
        for (Iterator iter = ends.iterator(); iter.hasNext();) {
            Object end = iter.next();
            if (!(end instanceof UAssociationEnd)) {
                continue;
            }

            UAssociationEnd assoEnd = (UAssociationEnd) end;

            // Qualifiers on both the end and its opposite end are included.
            qualifiers.addAll(assoEnd.getQualifiers());

            UAssociationEnd op = SimpleAssociationEnd.getOppositeAssociationEnd(assoEnd);
            if (op == null) {
                continue;
            }
            qualifiers.addAll(op.getQualifiers());
        }

        return qualifiers;
    }

    private void collectSubPresentations(PresentationContainer container,
            Collection presentations) {
        // Adds every sub-element, then recurses into those that are containers themselves, depth
        // first.
        List subPresentations = JomtUtilities.cast(IUPresentation.class, container
                .getAllSubElements());
        presentations.addAll(subPresentations);

        Collection containers = JomtUtilities.cast(PresentationContainer.class,
                subPresentations);

        for (Iterator iter = containers.iterator(); iter.hasNext();) {
            collectSubPresentations((PresentationContainer) iter.next(), presentations);
        }
    }

    private Set getInteractionClassifierRoles(Object element) {
        // Empty for anything but an interaction diagram; otherwise every classifier role its
        // collaboration owns at any depth.
        Set roles = new HashSet();
        if (!(element instanceof UInteractionDiagram)) {
            return roles;
        }

        for (Iterator iter = ((UInteractionDiagram) element).getCollaboration()
                .getAllOwnedElements().iterator(); iter.hasNext();) {
            Object role = iter.next();
            if (!(role instanceof UClassifierRole)) {
                continue;
            }

            roles.add((UClassifierRole) role);
        }

        return roles;
    }

    private Set getStateClassifiers(Object element) {
        // Empty unless the element is an activity diagram whose top state is composite; then the
        // classifier-in-state types of the object flow states directly in that top state.
        Set states = new HashSet();
        if (!(element instanceof UActivityDiagram)) {
            return states;
        }

        UActivityDiagram diagram = (UActivityDiagram) element;
        Object top = diagram.getStateMachine().getTop();
        if (!(top instanceof UCompositeState)) {
            return states;
        }

        for (Iterator iter = ((UCompositeState) top).getSubvertexes().iterator(); iter
                .hasNext();) {
            Object vertex = iter.next();
            if (!(vertex instanceof UObjectFlowState)) {
                continue;
            }

            UClassifier type = ((UObjectFlowState) vertex).getType();
            if (!(type instanceof UClassifierInState)) {
                continue;
            }

            states.add((UClassifierInState) type);
        }

        return states;
    }

    private boolean isTopLevelElement(UModelElement modelElement) {

        if (modelElement instanceof UPackage) {
            return true;
        } else if (modelElement instanceof UClassifier) {
            if (modelElement instanceof UClassifierInState
                    || modelElement instanceof UClassifierRole
                    || modelElement instanceof UDataType
                    || modelElement instanceof USignal) {
                return false;
            }

            return true;
        }

        return false;
    }

    // True if the presentations, together with their association class parts, do not cover rush.
    private boolean hasUnmatchedAssociationParts(List pres, List rush) {

        // diagramObjects starts with the given presentations; the association class boxes, anchors
        // and paths linked to them are added once each, then every presentation in rush must be
        // among them.
        List diagramObjects = new ArrayList();
        List diagramPres = new ArrayList();

        for (Iterator iterator = pres.iterator(); iterator.hasNext();) {
            IUPresentation pre = (IUPresentation) iterator.next();
            diagramObjects.add(pre);
            // A class box brings its anchors and each anchor's association path; a path brings its
            // anchors and each anchor's class box. Example: a view showing only the box still
            // covers the path reached through its anchor.
            if (pre instanceof IAssociationClassPresentation) {
                List currAnchors = ((IAssociationClassPresentation) pre)
                        .getAssociationClassAnchorPresentations();
                diagramPres.addAll(currAnchors);

                for (Iterator iterator2 = currAnchors.iterator(); iterator2.hasNext();) {
                    IAssociationClassAnchorPresentation anchorPre = (IAssociationClassAnchorPresentation) iterator2
                            .next();

                    diagramPres
                            .add(anchorPre.getAssociationPathPresentation());

                }
            } else if (pre instanceof IAssociationPathPresentation) {
                List currAnchors = ((IAssociationPathPresentation) pre)
                        .getAssociationClassAnchorPresentations();
                diagramPres.addAll(currAnchors);

                for (Iterator iterator2 = currAnchors.iterator(); iterator2.hasNext();) {

                    IAssociationClassAnchorPresentation anchorPre = (IAssociationClassAnchorPresentation) iterator2
                            .next();

                    diagramPres.add(anchorPre.getAssociationClassPresentation());

                }
            }
        }

        for (Iterator iterator = diagramPres.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            if (!diagramObjects.contains(element)) {
                diagramObjects.add(element);
            }
        }

        if (!diagramObjects.containsAll(rush)) {
            return true;
        }

        return false;

    }

    protected void realignPartitions(UActivityDiagram diagram, int vertival, int horizontal,
            double allLenth, double allWidth) {

        // Order matters: partitions are moved using the levels saved before deletion, then empty
        // ones resized, then lengths aligned first by the saved span sums and then by the saved
        // levels.
        PartitionUtil.movePartitionAfetrDelete(diagram, vertival, horizontal);

        PartitionUtil.resizeAllPartitionPsHavingNoChild(diagram);

        PartitionUtil.alignLengthOfSwimlanesBySpanAfterDelete(diagram, allLenth, allWidth);

        PartitionUtil.alignLengthOfSwimlanesByLevelAfterDelete(diagram, vertival, horizontal);

    }

    protected void updateViewForElement(EntityStore entityStore, UModelElement target) {
        // Skipped with no working diagram, for elements already gone from the store, and for
        // timing diagrams.
        if (diagram == null || !entityStore.contains(target)
                || diagram instanceof UTimingDiagram) {
            return;
        }

        // On sequence diagrams a role's activations lose their messages; on collaboration diagrams
        // the messages on its association roles lose their activator links, and the messages on
        // links at its first presentation lose their link.
        if (target instanceof UClassifierRole) {
            if (diagram instanceof USequenceDiagram) {
                removeRoleClients(target, diagram, entityStore);
            } else if (diagram instanceof UCollaborationDiagram) {
                UClassifierRole role = (UClassifierRole) target;
                removeRoleAssociations(role);

                List roleClients = ((IObjectPresentation) role.getPresentations().get(0))
                        .getClients();
                for (int i = 0; i < roleClients.size(); i++) {
                    if (roleClients.get(i) instanceof ILinkPresentation) {
                        UAssociationRole associationRole = (UAssociationRole) ((ILinkPresentation) roleClients
                                .get(i)).getModel();
                        clearMessageLinks(associationRole);
                    }
                }
            }
        } else if (target instanceof UInteractionUse) {
            // An interaction use is handled like a lifeline, by removing the messages of the
            // activations attached to it.
            removeRoleClients(target, diagram, entityStore);
        } else if (target instanceof UMessage) {
            // The first presentation decides the case: a termination needs nothing, a destroy
            // message first takes the receiver's termination, and the message is then removed as a
            // return, a self message or an ordinary one.
            UMessage message = (UMessage) target;
            IUPresentation messagePre = (IUPresentation) message.getPresentations().get(0);
            if (messagePre instanceof ITerminationPresentation) {
                return; // A termination presentation has nothing to do.
            } else if (!entityStore.contains(message)) {
                return;
            }

            if (message.isDestroyMsg()) {
                removeReceiverTermination(message);
            }

            if (message.isReturnMsg()) {
                removeReturnMessage(message);
            } else if (message.isSelfMsg()) {
                removeMessagePresentation(message, diagram);
            } else {
                removeMessage(message, diagram);
            }
        } else if (target instanceof UAssociationRole
                && diagram instanceof UCollaborationDiagram) {
            removeRoleMessages((UAssociationRole) target);
            clearMessageLinks((UAssociationRole) target);
        }

    }

    private void clearMessageLinks(UAssociationRole associationRole) {
        // Each message's first presentation is taken as a collaboration-line message and detached
        // from its link.
        for (Iterator iter = associationRole.getMessages().iterator(); iter.hasNext();) {
            UMessage message = (UMessage) iter.next();
            IMessageCLPresentation clPre = (IMessageCLPresentation) message
                    .getPresentations().get(0);
            clPre.setLinkPresentation(null);
        }
    }

    protected void removeRoleAssociations(UClassifierRole role) {
        // Each association end of the role leads to its association role, whose messages lose
        // activator links.
        List associationEnds = role.getAssociationEnds();
        for (Iterator i = associationEnds.iterator(); i.hasNext();) {
            removeRoleMessages((UAssociationRole) ((UAssociationEndRole) i.next())
                    .getAssociation());
        }
    }

    protected void removeRoleMessages(UAssociationRole associationRole) {
        // For every message on the association role, messages activated by it lose that activator.
        for (Iterator i = associationRole.getMessages().iterator(); i.hasNext();) {
            removeActivatorLinks((UMessage) i.next());
        }
    }

    public void removeReceiverTermination(UMessage messageModel) {
        // Only receivers that are classifier roles have a termination; with none, nothing is done.
        if (!(messageModel.getReceiver() instanceof UClassifierRole))
            return;

        UClassifierRole receiver = messageModel.getReceiver();
        if (receiver == null) {
            return;
        }

        IClassifierRolePresentation receiverPre = (IClassifierRolePresentation) receiver
                .getPresentations().get(0);
        ITerminationPresentation terminationPresentation = receiverPre.getTermination();
        // The termination is unlinked from its activation and from the receiver's presentation
        // before it is removed and taken out of the store.
        if (terminationPresentation != null) {
            IActivationPresentation activation = terminationPresentation.getRelatedAp();
            if (activation != null) {
                activation.setRelatedTp(null);
            }

            terminationPresentation.removeServer(receiverPre);
            EntityStore entityStore = AppContext.modelManager.getCurrentProject().doc;
            terminationPresentation.remove();
            entityStore.removeEntity(terminationPresentation);
        }
    }

    public void flushPending(EntityStore entityStore) {
        // Nothing to prune when no clipboard exists or it is empty; otherwise the clipboard is
        // pruned against the store.
        ModelClipboard clipboard = AppContext.pasteSupport;
        if (clipboard == null || clipboard.isEmpty()) {
            return;
        }

        PresentationCleaner.pruneClipboard(clipboard, entityStore);
    }

    /**
     * Views are collected first and closed afterwards, since closing while iterating could change
     * the view list. A diagram with no namespace and no parent has been deleted, so has a table
     * or a matrix with no namespace.
     */
    private void refreshDiagrams() {
        List dgms = new ArrayList();
        if (AppContext.viewManager == null) {
            return;
        }

        for (Iterator i = AppContext.viewManager.getDiagramViews().iterator(); i.hasNext();) {
            DiagramView view = (DiagramView) i.next();
            UDiagram diagram = view.getDiagram();
            // A view whose diagram still has a namespace, or whose wrapper reports a parent, stays
            // open.
            if (diagram.getNamespace() != null) {
                continue;
            }

            SimpleUml targetMl = SimpleUmlUtil.getSimpleUml(diagram);
            if (targetMl != null && ((SimpleDiagram) targetMl).getParent() != null) {
                continue;
            }

            dgms.add(view);
        }
        for (Iterator i = dgms.iterator(); i.hasNext();) {
            AppContext.viewManager.close((DiagramView) i.next());
        }
        // Table views and DiagramView2 views whose model has no namespace close too; && binds
        // tighter than || here, so each instanceof test pairs with its own namespace test.
        for (Object view : AppContext.viewManager.getOpenViews()) {
            if (view instanceof TableView && ((TableView) view).getModel().getNamespace() == null
                    || view instanceof DiagramView2
                    && ((DiagramView2) view).getDiagram().getNamespace() == null) {
                AppContext.viewManager.close((ExportView) view);
            }
        }
        // Editors whose presentation is no longer in the store close as well.
        for (Iterator iterator = getOrphanPresentations().iterator(); iterator.hasNext();) {
            AppContext.viewManager.close((ExportView) iterator.next());
        }
    }

    private void removeRoleClients(UModelElement target, UDiagram diagram,
            EntityStore entityStore) {

        // Only the first presentation's clients are used; nothing happens without a presentation.
        if (target == null || target.getPresentations().isEmpty()) {
            return;
        }

        IUPresentation targetPre = (IUPresentation) target.getPresentations().get(0);
        // The clients are copied first, and each is checked against the store, since removing one
        // activation's messages can remove other clients before the loop reaches them.
        Object[] clients = targetPre.getClients().toArray();
        for (int i = 0; i < clients.length; i++) {
            IUPresentation pre = (IUPresentation) clients[i];
            if (!entityStore.contains(pre)) {
                continue;
            }

            if (pre instanceof IActivationPresentation) {
                removeActivationMessages((IActivationPresentation) pre, diagram);
            } else if (pre instanceof IInteractionUsePresentation) {
                // An interaction use on the lifeline has its own clients cleared recursively.
                removeRoleClients(pre.getModel(), diagram, entityStore);
            }
        }
    }

    public void removeActivationMessages(IActivationPresentation activation, UDiagram diagram) {
        // Without a diagram no message is touched.
        if (diagram == null) {
            return;
        }

        Object[] messages = activation.getAllIncomeMessages().toArray();
        // Repeats until no incoming messages remain, re-reading the list each pass since removals
        // can move messages onto this activation. Example: two incoming messages go in the first
        // pass, the re-read gives 0 and the loop ends.
        for (int j = messages.length; j > 0; j = activation.getAllIncomeMessages().toArray().length) {

            messages = activation.getAllIncomeMessages().toArray();
            for (int i = 0; i < messages.length; i++) {
                IMessagePresentation curPre = (IMessagePresentation) messages[i];
                if (curPre.isReturnMsgPresentation()) {
                    removeReturnMessage((UMessage) curPre.getModel());
                } else if (curPre.isSelfMsgPresentation()) {
                    removeMessagePresentation((UMessage) curPre.getModel(), diagram);
                } else {
                    removeMessage((UMessage) curPre.getModel(), diagram);
                }
            }
        }

        messages = activation.getAllOutMessages().toArray();
        // Same repeat for outgoing messages, each removed by its kind.
        for (int k = messages.length; k > 0; k = activation.getAllOutMessages().toArray().length) {

            messages = activation.getAllOutMessages().toArray();
            for (int i = 0; i < messages.length; i++) {
                IMessagePresentation curPre = (IMessagePresentation) messages[i];
                if (curPre.isReturnMsgPresentation()) {
                    removeReturnMessage((UMessage) curPre.getModel());
                } else if (curPre.isSelfMsgPresentation()) {
                    removeMessagePresentation((UMessage) curPre.getModel(), diagram);
                } else {
                    removeMessage((UMessage) curPre.getModel(), diagram);
                }
            }
        }
    }

    private void removeMessagePresentation(UMessage message, UDiagram targetDiagram) {

        JomtEntityStore entityStore = AppContext.modelManager.getCurrentProject().doc;

        IUPresentation messagePresentation = (IUPresentation) message.getPresentations()
                .get(0);

        IActivationPresentation source;
        IActivationPresentation target;

        // A sequence self message is unlinked from both activations; its return goes first.
        if (messagePresentation instanceof IMessagePresentation) {
            IMessagePresentation pre = (IMessagePresentation) message.getPresentations()
                    .get(0);
            source = (IActivationPresentation) pre.getSourcePresentation();
            target = (IActivationPresentation) pre.getTargetPresentation();

            if (targetDiagram == null) {
                return;
            }

            SimpleDiagram simpleDiagram = new SimpleDiagram(entityStore, targetDiagram);

            removeMatchingReturn(pre);

            source.removeOutMessage(pre);
            target.removeIncomeMessage(pre);

            // When both activations are left empty the source activation goes; otherwise the
            // target's outgoing messages take the source's activator and all of the target's
            // messages move onto the source.
            if (source.getAllMessages().size() == 0 && target.getAllMessages().size() == 0) {
                removeActivation(source, simpleDiagram);
            } else {
                setActivatorOfOutMessages(entityStore, target, source.getActivator());
                moveMessagesTo(target, source);
            }

            // A message with branches hands them to its first branch; a branch with none of its
            // own is detached from its parents.
            if (pre.hasBranchMessage()) {
                joinBranchMessages(pre);
            } else if (pre.isBranchMessage() && !pre.hasBranchMessage()) {
                pre.removeAllBrachParentMessage();
            }

            // The self message's target activation is removed in every sequence case.
            removeActivation(target, simpleDiagram);
        } else if (messagePresentation instanceof IMessageCLPresentation) {
            // A collaboration-line message clears activator links and leaves its link.
            removeActivatorLinks(message);
            ((IMessageCLPresentation) messagePresentation).setLinkPresentation(null);
        }

        // The message model is removed in both presentation cases.
        SimpleMessage simple = new SimpleMessage(entityStore, message);
        simple.remove();

    }

    private void moveMessagesTo(IActivationPresentation target, IActivationPresentation source) {
        // Outgoing messages move from target to source; an asynchronous self message's target
        // activation is moved left by its own width, so width 10 moves it by (-10, 0).
        Object[] messages = target.getAllOutMessages().toArray();
        IMessagePresentation message;
        for (int i = 0; i < messages.length; i++) {
            message = (IMessagePresentation) messages[i];
            target.removeOutMessage(message);

            source.addOutMessage(message);
            message.setSourcePresentation(source);

            if (message.isSelfMsgPresentation()
                    && message.getMessage().getAction().isAsynchronous()) {
                IActivationPresentation selfTarget = (IActivationPresentation) message
                        .getTargetPresentation();
                selfTarget.move(new Vec2d(-selfTarget.getWidth(), 0.0));
            }
        }

        // Incoming messages then move as well, so the target is left with no messages.
        messages = target.getAllIncomeMessages().toArray();
        for (int i = 0; i < messages.length; i++) {
            message = (IMessagePresentation) messages[i];
            target.removeIncomeMessage(message);
            source.addIncomeMessage(message);
            message.setTargetPresentation(source);
        }
    }

    private void removeReturnMessage(UMessage targetMessage) {
        JomtEntityStore entityStore = AppContext.modelManager.getCurrentProject().doc;
        // The return message is unlinked from both activations before its model is removed; the
        // activations stay.
        IMessagePresentation pre = (IMessagePresentation) targetMessage.getPresentations()
                .get(0);
        IActivationPresentation source = (IActivationPresentation) pre.getSourcePresentation();
        IActivationPresentation target = (IActivationPresentation) pre.getTargetPresentation();
        source.removeOutMessage(pre);
        target.removeIncomeMessage(pre);

        SimpleMessage simple = new SimpleMessage(entityStore, targetMessage);
        simple.remove();
    }

    private void removeMessage(UMessage message, UDiagram targetDiagram) {
        JomtEntityStore entityStore = AppContext.modelManager.getCurrentProject().doc;
        if (message == null) {
            return;
        }

        // Without presentations only the model is removed.
        if (message.getPresentations() == null) {
            SimpleMessage simple = new SimpleMessage(entityStore, message);
            simple.remove();
            return;
        }
        Object msg = message.getPresentations().get(0);
        IActivationPresentation source = null, target = null;
        IMessagePresentation pre;

        IUPresentation Targetpre;

        if (msg instanceof IMessagePresentation) {
            pre = (IMessagePresentation) msg;
            source = (IActivationPresentation) pre.getSourcePresentation();

            Targetpre = pre.getTargetPresentation();

            if (targetDiagram == null) {
                return;
            }

            SimpleDiagram simpleDiagram = new SimpleDiagram(entityStore, targetDiagram);

            // The matching return goes first, while the source still lists it as incoming.
            removeMatchingReturn(pre);

            source.removeOutMessage(pre);

            // An emptied source activation is removed; otherwise activations to its right that the
            // message chain reaches are shifted back.
            if (source.getAllMessages().size() == 0) {
                removeActivation(source, simpleDiagram);
            } else {
                reattachRightActivations(pre);
            }

            // After a create message the receiver's presentation is aligned to the top.
            if (message.isCreateMsg()) {
                alignReceiverToTop(message);
            }

            target = (IActivationPresentation) Targetpre;

            target.removeIncomeMessage(pre);

            // An emptied target activation is removed; otherwise it and its outgoing messages lose
            // their activator.
            if (target.getAllMessages().size() == 0) {
                removeActivation(target, simpleDiagram);
            } else {
                target.setActivator(null);
                setActivatorOfOutMessages(entityStore, target, null);
            }

            if (pre.hasBranchMessage()) {
                joinBranchMessages(pre);
            } else if (pre.isBranchMessage() && !pre.hasBranchMessage()) {
                pre.removeAllBrachParentMessage();
            }
        } else if (msg instanceof IMessageCLPresentation) {
            // A collaboration-line message clears activator links and then its link.
            removeActivatorLinks(message);
            IMessageCLPresentation clPre = (IMessageCLPresentation) msg;
            clPre.setLinkPresentation(null);
        }

        SimpleMessage simple = new SimpleMessage(entityStore, message);
        simple.remove();
    }

    private void setActivatorOfOutMessages(EntityStore entityStore,
            IActivationPresentation target, UMessage value) {

        // Every outgoing message of the activation gets the given activator, which may be null.
        List messages = target.getAllOutMessages();
        UMessage message;
        for (int i = 0; i < messages.size(); i++) {
            message = ((IMessagePresentation) messages.get(i)).getMessage();
            SimpleMessage simple = new SimpleMessage(entityStore, message);
            simple.setActivator(value);
        }
    }

    private void removeMatchingReturn(IMessagePresentation pre) {
        // Removes at most one return: the first one arriving at the source whose activator is this
        // message.
        IActivationPresentation source = (IActivationPresentation) pre.getSourcePresentation();
        Object[] returns = source.getAllIncomeMessages().toArray();
        for (int j = 0; j < returns.length; j++) {
            IMessagePresentation messagePre = (IMessagePresentation) returns[j];
            if (messagePre.isReturnMsgPresentation()
                    && messagePre.getMessage().getActivator() == pre.getModel()) {
                removeReturnMessage(messagePre.getMessage());
                break;
            }
        }
    }

    private void alignReceiverToTop(UMessage message) {
        // Uses the first presentation of the receiver.
        IClassifierRolePresentation receiver = (IClassifierRolePresentation) message
                .getReceiver().getPresentations().get(0);
        receiver.alignToTop();
    }

    private void removeActivation(IActivationPresentation activation,
            SimpleDiagram simpleDiagram) {
        // Order matters: the activator is cleared and right neighbours shifted while the links
        // still exist, then the activation is isolated and taken off the diagram.
        activation.setActivator(null);
        shiftRightActivations(activation);
        activation.isolate();
        simpleDiagram.removePresentation(activation);
    }

    private void shiftRightActivations(IActivationPresentation source) {
        // Right neighbours are relinked to the first left activation, if any, and moved left by
        // the removed width. Example: width 8 moves each neighbour by (-8, 0).
        Iterator right = source.getAllRightActivations().iterator();
        IActivationPresentation left = getParentActivation(source);
        if (left != null) {
            left.removeRightActivation(source);
        }

        IActivationPresentation r;
        double dx = source.getWidth();
        while (right.hasNext()) {
            r = (IActivationPresentation) right.next();
            r.removeLeftActivation(source);
            if (left != null) {
                r.addLeftActivation(left);
                left.addRightActivation(r);
            }

            r.moveRightActivationPs(new Vec2d(-dx, 0.0));
        }
    }

    private void reattachRightActivations(IMessagePresentation pre) {

        IActivationPresentation source = (IActivationPresentation) pre
                .getSourcePresentation();
        IActivationPresentation target = (IActivationPresentation) pre
                .getTargetPresentation();

        // The target's own chain is detached from its parents first.
        reattachOutMessages(target, (IMessagePresentation) null);

        // Right activations of the source that the message chain reaches are unlinked and moved
        // left by the source width.
        IActivationPresentation[] rights = (IActivationPresentation[]) source
                .getAllRightActivations().toArray(new IActivationPresentation[0]);
        for (int i = 0; i < rights.length; ++i) {
            IActivationPresentation r = rights[i];
            if (reachesActivation(pre, r)) {
                r.removeLeftActivation(source);
                source.removeRightActivation(r);
                r.moveRightActivationPs(new Vec2d(-source.getWidth(), 0.0));
            }
        }
    }

    private void reattachOutMessages(IActivationPresentation activation,
            IMessagePresentation first) {
        // With a parent, right activations are shifted back by the total parent width before the
        // parent link is cut.
        IActivationPresentation parent = getParentActivation(activation);
        if (parent != null) {
            shiftRightActivationsByWidth(activation);

            parent.removeRightActivation(activation);
            activation.removeLeftActivation(parent);
        }
        List messages = activation.getAllOutMessages();
        // Self and return messages are skipped; the first other outgoing message anchors the walk,
        // and targets whose parent that message already reaches are left attached.
        for (Iterator i = messages.iterator(); i.hasNext();) {
            IMessagePresentation message = (IMessagePresentation) i.next();
            if (message.isSelfMsgPresentation() || message.isReturnMsgPresentation()) {
                continue;
            }
            if (first == null) {
                first = message;
            }
            IActivationPresentation target = (IActivationPresentation) message
                    .getTargetPresentation();
            IActivationPresentation targetParent = getParentActivation(target);
            if (reachesActivation(first, targetParent)) {
                continue;
            }
            reattachOutMessages(target, first);
        }
    }

    private void shiftRightActivationsByWidth(IActivationPresentation activation) {
        // Shift by the total width of the parent activations.
        double parentWidth = 0;
        IActivationPresentation parent = activation;
        while ((parent = getParentActivation(parent)) != null) {
            parentWidth += parent.getWidth();
        }
        activation.moveRightActivationPs(new Vec2d(-parentWidth, 0.0));
    }

    private IActivationPresentation getParentActivation(IActivationPresentation activation) {
        // The first left activation counts as the parent; null when there is none.
        List parents = activation.getAllLeftActivation();
        if (parents != null && parents.size() > 0) {
            return (IActivationPresentation) parents.get(0);
        } else {
            return null;
        }
    }

    /**
     * Determines a sequence of messages reach to an activation
     *
     * @param message
     *            a message initiates a sequence
     * @param activation
     *            a target activation which a sequence reaches
     * @return true if required activation is reached.
     */
    private boolean reachesActivation(IMessagePresentation message,
            IActivationPresentation activation) {

        // Depth first along outgoing messages; a return message ends the path, and the source or
        // target matching the activation ends the walk with true.
        if (message.isReturnMsgPresentation()) {
            return false;
        } else if (activation == (IActivationPresentation) message.getSourcePresentation()) {
            return true;
        }

        IActivationPresentation target = (IActivationPresentation) message
                .getTargetPresentation();
        if (activation == target) {
            return true;
        }

        List afters = target.getAllOutMessages();
        for (Iterator i = afters.iterator(); i.hasNext();) {
            IMessagePresentation after = (IMessagePresentation) i.next();
            if (reachesActivation(after, activation)) {
                return true;
            }
        }

        return false;
    }

    protected void joinBranchMessages(IMessagePresentation msgToDel) {
        // The first branch in sorted order becomes the main branch and adopts the rest. Example:
        // [b1, b2, b3] leaves b2 and b3 under b1.
        List brachmessagelist = msgToDel.getSortBranchMessage();
        IMessagePresentation mainBranch = (IMessagePresentation) brachmessagelist.get(0);
        msgToDel.removeAllBrachMessage();
        for (int m = 1; m < brachmessagelist.size(); m++) {
            IMessagePresentation brachMessage = (IMessagePresentation) brachmessagelist.get(m);
            mainBranch.addBrachMessage(brachMessage);
            brachMessage.addBrachParentMessage(mainBranch);
        }
    }

    private UDiagram getCurrentDiagram() {
        // Null when no view manager exists or no diagram view is current.
        if (AppContext.viewManager == null) {
            return null;
        }

        DiagramView currentView = AppContext.viewManager.getCurrentDiagramView();
        if (currentView != null) {
            return currentView.getDiagram();
        } else {
            return null;
        }
    }

    protected void removeActivatorLinks(UMessage targetMessage) {

        JomtEntityStore entityStore = AppContext.modelManager.getCurrentProject().doc;
        // Messages in the receiver's getSenderInvs list whose activator is the target message lose
        // that activator.
        List messages = targetMessage.getReceiver().getSenderInvs();

        for (Iterator i = messages.iterator(); i.hasNext();) {
            UMessage message = (UMessage) i.next();

            if (message.getActivator() != null && message.getActivator().equals(targetMessage)) {
                SimpleMessage simple = new SimpleMessage(entityStore, message);
                simple.setActivator(null);
            }
        }
    }

    private List getOrphanPresentations() {
        // Open presentation editors whose presentation the store no longer contains.
        List orphans = new ArrayList();
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        for (ExportView v : (List<ExportView>) AppContext.viewManager.getOpenViews()) {
            if (!(v instanceof PresentationEditorView)) {
                continue;
            }
            if (!(store.contains(((PresentationEditorView) v).getPresentation()))) {
                orphans.add(v);
            }
        }
        return orphans;
    }

    public void setConfirmEnabled(boolean enabled) {
        // With false, execute deletes without asking.
        confirmEnabled = enabled;
    }

    public void setIncludeRelated(boolean include) {
        // With true, note anchors from the selection are collected even when targets were preset.
        includeRelated = include;
    }

    public void setDfdMode(boolean on) {
        // With true, data-store and external-entity object flow states lose their kind tagged
        // value and their peers on the diagram are redrawn.
        dfdMode = on;
    }

    public boolean getFailed() {
        // True only after a transaction failure inside execute.
        return failed;
    }

    public boolean getErrored() {
        // True after any other exception in execute.
        return errored;
    }
}
