/*
 * Copies a selected or preset model element of the current project inside the same entity store,
 * along with the model elements it owns and the diagrams beneath it, and then opens an editor on a
 * copied diagram. execute wraps each attempt in a transaction and retries up to 100 times when a
 * semantic or ER check fails, relying on the static name counter to produce fresh suffixes on each
 * try. copyElement first creates the model copies and records each original/copy pair in the
 * ModelCopier tables and the use case maps. It then runs a fixed series of relink passes that
 * point references inside the copies at other copies, and only after that copies diagrams, whose
 * presentations are moved onto the model copies. The tables are cleared at the start of every
 * attempt, and observableIndex is set only while execute runs, so hyperlink relinking depends on
 * being reached from execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.CopyingState;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttributeLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleElementResidence;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.MapUtils;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

/**
 * モデルプロジェクトからのモデルの複製。
 */
public class CloneModelFromPrjCommand extends AbstractCommand {
    /**
     * Shared by every instance and reset to zero by each constructor. Each generated name or alias
     * takes the current value and then advances it. A failed attempt in execute does not rewind
     * it, so a retry produces different suffixes, e.g. "Order_0" on the first attempt and
     * "Order_1" or later on the next.
     */
    public static int copyNameCounter = 0; // 複製名に付ける連番

    /**
     * Read only after a successful commit. When false, a copied diagram is not opened in an
     * editor, but a copied matrix diagram still opens in its matrix editor because that branch
     * returns before this setting is read.
     */
    private boolean cloneDiagrams = true;

    /**
     * Set from the current project at the start of execute. Every new element, relation and
     * presentation is created in this store, and its contains checks decide which relations and
     * ends are still present during the relink passes.
     */
    protected EntityStore entityStore; //コピー元と同じentitystore。

    /**
     * When set, it replaces the controller's selection as the element to copy, and getCopyMap maps
     * it to copiedElement.
     */
    private UModelElement presetElement = null; //コピーする要素

    /**
     * Holds the result of the latest copyElement. The post-copy checks, removeStaleRelations and
     * getCopyMap read it.
     */
    protected UModelElement copiedElement; // コピー(クローン)した要素

    /**
     * Filled by copyUseCase. remapPresentations checks it before any other table when moving a
     * presentation, and relinkIncludes and relinkExtends use it to find the copy of a relation's
     * base.
     */
    protected Map copiedUseCases = new HashMap(); // key:original, value: copy

    /**
     * Its key set is the list of use case copies whose include and extend relations relinkIncludes
     * and relinkExtends walk.
     */
    protected Map originalUseCases = new HashMap(); // key:copy, value: original

    /**
     * Holds the original/copy tables used by the copy and relink passes. execute empties every
     * table at the start of each attempt.
     */
    protected ModelCopier mappings = new ModelCopier();

    /**
     * Built from the project root before the first attempt and set back to null when execute ends.
     * Hyperlink targets are looked up here by the id stored in the hyperlink name.
     */
    protected Map observableIndex; // key:id, value: 要素またはプレゼンテーション

    /**
     * Resetting the static counter here restarts suffix numbering for each new command, so the
     * first unique name becomes "X_0" unless a sibling already uses that name.
     */
    public CloneModelFromPrjCommand() {
        copyNameCounter = 0;
    }

    /**
     * Runs the whole copy. It resolves the target, validates the target and its container, then
     * makes up to 100 attempts to copy, check, tidy and commit. The first successful attempt opens
     * an editor and returns. A semantic or ER failure silently aborts that attempt and retries,
     * while a bad transaction or any other exception is shown to the user and ends the command.
     */
    @Override
    public void execute() {
        entityStore = AppContext.modelManager.getCurrentProject().doc;
        UModelElement element = resolveTargetElement();
        // Without a project store or a target element the command does nothing.
        if (entityStore == null || element == null) {
            return;
        }
        // A malformed element or container stops the command once isWellFormed has shown the
        // error, before any transaction is opened.
        if (!isWellFormed(element)) {
            return;
        }
        // Indexed before any copy exists, so hyperlink ids resolved later point to elements and
        // presentations that existed when the command started.
        observableIndex = DefaultNamespaceProvider.buildIdIndex(entityStore.getRoot());
        try {
            // Turned off for the duration of the copy and restored in the finally block, whatever
            // the outcome.
            FramePresentation.NEED_UPDATED = false;
            // 名前の衝突などで失敗した場合は、新しい連番で複製をやり直す (up to 100 attempts)
            for (int i = 100; i-- > 0; ) {
                try {
                    if (useTransaction) {
                        entityStore.beginTransaction();
                    }
                    // Marks the copy as in progress for other code that consults CopyingState. The
                    // flag is cleared after removeStaleRelations and again in the finally block.
                    CopyingState.getInstance().setCopying(true);
                    // Every table is emptied so that an attempt never sees original/copy pairs
                    // recorded by an earlier, aborted attempt.
                    mappings.getAssociationClassCopies().clear();
                    mappings.getAssociationClassOrigins().clear();
                    mappings.getCopySource().clear();
                    mappings.getReplacedCopies().clear();
                    mappings.getPendingCopies().clear();
                    mappings.getPendingOrigins().clear();
                    mappings.getOriginalToCopy().clear();
                    mappings.getCopyToOriginal().clear();
                    copiedUseCases.clear();
                    originalUseCases.clear();
                    // The presentation copier is a shared instance, so it is reset together with
                    // the tables.
                    PresentationCopier.getInstance().reset();
                    // Captured before copying so that the container can be checked for
                    // well-formedness afterwards, together with the original and the copy.
                    UModelElement container = getContainer(element);
                    // SimpleUmlUtil is pointed at this store before the copy creates any Simple
                    // wrapper.
                    SimpleUmlUtil.setEntityStore(entityStore);
                    // copyElement creates the copy, runs every relink pass and copies the
                    // diagrams. The IllegalModelTypeException it declares is reported by the
                    // generic catch below.
                    copiedElement = copyElement(element);
                    // These checks can throw UMLSemanticsException or ERException, for example on
                    // a name clash that the unique-name search did not avoid. Both catches abort,
                    // and the loop tries again with the advanced counter.
                    container.ensureWellFormed();
                    element.ensureWellFormed();
                    copiedElement.ensureWellFormed();
                    // A copied state chart that is not a data-flow diagram must not share its name
                    // with the diagram of any other state machine among the container's behaviors.
                    // A clash throws UMLSemanticsException, so the attempt is redone with a new
                    // suffix, e.g. a clash on "Flow_0" leads to "Flow_1" or later.
                    if (copiedElement instanceof UStateChartDiagram
                            && !DataFlowUtil.isDataFlowDiagram((UStateChartDiagram) copiedElement)) {
                        // Each behavior is cast to UStateMachine, so the container's behaviors are
                        // expected to be state machines.
                        List behaviors = container.getBehavior();
                        UStateMachine stateMachine;
                        for (Iterator iterator = behaviors.iterator(); iterator.hasNext();) {
                            stateMachine = (UStateMachine) iterator.next();
                            UDiagram diagram = stateMachine.getDiagram();
                            if (diagram != copiedElement
                                    && diagram.getNameString().equals(copiedElement.getNameString())) {
                                throw new UMLSemanticsException();
                            }
                        }

                    }
                    // Runs before the commit, so the removal of mismatched relation presentations
                    // becomes part of the same transaction.
                    removeStaleRelations();
                    CopyingState.getInstance().setCopying(false);
                    // Controller updates are suppressed during the commit and re-enabled in the
                    // finally block, even if the commit throws.
                    if (useTransaction) {
                        try {
                            if (AppContext.controller != null) {
                                AppContext.controller.setSuppressUpdate(true);
                            }
                            entityStore.commitTransaction();
                        } finally {
                            if (AppContext.controller != null) {
                                AppContext.controller.setSuppressUpdate(false);
                            }
                        }
                    }
                    // A matrix copy opens in the matrix editor and returns at once, without going
                    // through openDiagramEditor or the cloneDiagrams setting.
                    if (copiedElement instanceof UMatrixDiagram) {
                        OpenMatrixEditorCommand matrixEditorCommand = new OpenMatrixEditorCommand();
                        matrixEditorCommand.setDiagram((UMatrixDiagram) copiedElement);
                        matrixEditorCommand.execute();
                        return;
                    }
                    // Other diagrams open only when cloneDiagrams is true. Copies that are not
                    // diagrams open nothing.
                    if (copiedElement instanceof UDiagram && isCloneDiagrams()) {
                        openDiagramEditor((UDiagram) copiedElement);
                    }
                    // Returning after the first successful attempt ends the retry loop.
                    return;
                } catch (UMLSemanticsException usemanticsexception) {
                    // A semantic failure aborts quietly and falls through to the next attempt.
                    // After 100 such failures the loop simply ends, with no message.
                    entityStore.abortTransaction();
                } catch (BadTransactionException badtransactionexception) {
                    // A transaction problem is shown to the user and ends the command instead of
                    // retrying.
                    MessageDialogs.showException(badtransactionexception);
                    entityStore.abortTransaction();
                    return;
                } catch (ERException erexception) {
                    // ER failures are handled like semantic ones: the attempt is aborted and the
                    // loop retries.
                    entityStore.abortTransaction();
                } catch (Exception exception) {
                    // Any other failure, including IllegalModelTypeException, is aborted and
                    // shown, and it ends the command.
                    entityStore.abortTransaction();
                    MessageDialogs.showException(exception);
                    return;
                }
            }
        } finally {
            // Runs on every exit path, including the returns inside the loop. It restores frame
            // updates, clears the copying flag and drops the index, so the next execute rebuilds
            // the index.
            FramePresentation.NEED_UPDATED = true;
            CopyingState.getInstance().setCopying(false);
            observableIndex = null;
        }
    }

    /**
     * 複製したダイアグラム上で、端点がモデルの関係と一致しない関係のプレゼンテーションを取り除く。
     */
    private void removeStaleRelations() {
        // Walks every diagram beneath the copy, nested ones included, because recursive listing is
        // requested.
        Iterator iterator = SimpleUmlUtil.getSimpleUml(copiedElement).getDiagrams(true).iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            UDiagram diagram = (UDiagram) iterator.next();
            // A snapshot array is used because remove() changes the diagram's presentation list
            // during the scan.
            Object presentations[] = diagram.getPresentations().toArray();
            int count = presentations.length;
            for (int j = 0; j < count; j++) {
                Object presentation = presentations[j];
                if (presentation instanceof IBinaryRelationPresentation) {
                    IBinaryRelationPresentation relationPresentation = (IBinaryRelationPresentation) presentation;
                    // Presentations already gone from the store are skipped. Any other relation
                    // whose drawn ends no longer match its model ends is removed, e.g. a
                    // generalization line drawn from A to B whose model now has supertype A_0
                    // fails the check and goes.
                    if (entityStore.contains(relationPresentation) && !isRelationPreserved(relationPresentation)) {
                        relationPresentation.remove();
                    }
                }
            }

        } while (true);
    }

    /**
     * Compares a relation presentation's drawn ends with the model. The supplier side (supertype,
     * dependency supplier, include base or extend base) must be the source presentation's model,
     * and the client side must be the target's. Relations of any other kind, or with a missing
     * end, count as preserved.
     */
    private boolean isRelationPreserved(IBinaryRelationPresentation relationPresentation) {
        UModelElement relation = relationPresentation.getModel();
        UModelElement supplier = getRelationSupplier(relation);
        UModelElement client = getRelationClient(relation);
        if (supplier == null || client == null) {
            return true;
        }
        UModelElement sourceModel = relationPresentation.getSourcePresentation().getModel();
        UModelElement targetModel = relationPresentation.getTargetPresentation().getModel();
        return supplier == sourceModel && client == targetModel;
    }

    /**
     * Gives the client side used by isRelationPreserved: the subtype, the first dependency client,
     * the include addition or the extension. For any other model it returns null, which makes the
     * relation count as preserved.
     */
    private UModelElement getRelationClient(UModelElement relation) {
        if (relation instanceof UGeneralization) {
            return ((UGeneralization) relation).getSubtype();
        }
        if (relation instanceof UDependency) {
            return (UModelElement) ((UDependency) relation).getClient().get(0);
        }
        if (relation instanceof UInclude) {
            return ((UInclude) relation).getAddition();
        }
        if (relation instanceof UExtend) {
            return ((UExtend) relation).getExtension();
        }
        return null;
    }

    /**
     * Gives the supplier side matching getRelationClient: the supertype, the first dependency
     * supplier, or the base of an include or extend. For any other model it returns null.
     */
    private UModelElement getRelationSupplier(UModelElement relation) {
        if (relation instanceof UGeneralization) {
            return ((UGeneralization) relation).getSupertype();
        }
        if (relation instanceof UDependency) {
            return (UModelElement) ((UDependency) relation).getSupplier().get(0);
        }
        if (relation instanceof UInclude) {
            return ((UInclude) relation).getBase();
        }
        if (relation instanceof UExtend) {
            return ((UExtend) relation).getBase();
        }
        return null;
    }

    private void openDiagramEditor(UDiagram diagram) {
        // A diagram without a diagram type is not opened. Otherwise an editor is opened through
        // executeCommand with fresh default view settings.
        if (diagram.getDiagramType() == null) {
            return;
        }
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        DefaultViewSettings viewSettings = new DefaultViewSettings();
        DiagramViewInfo viewInfo = new DiagramViewInfo(diagram, viewSettings);
        command.setViewInfo(viewInfo);
        executeCommand(command);
    }

    protected UModelElement resolveTargetElement() {
        // A preset element takes precedence, so a caller can copy an element that is not selected.
        // Otherwise the controller's current selection is used.
        return presetElement != null ? presetElement : AppContext.controller.getSelectedElement();
    }

    /**
     * Must be called before execute to take effect. The element also becomes the key for
     * copiedElement in getCopyMap.
     */
    public void setPresetElement(UModelElement element) {
        presetElement = element;
    }

    /**
     * Dispatches on the kind of element, then runs the relink passes in a fixed order and copies
     * the diagrams. Association classes, use cases, nodes, components and artifacts are tested
     * before the general classifier case because each of them is also a classifier. An element of
     * any other kind leaves copy null, yet the later passes still run.
     */
    protected UModelElement copyElement(UModelElement element) throws IllegalModelTypeException {
        UModelElement copy = null;
        if (element instanceof UAttribute) {
            copy = copyAttribute((UAttribute) element, true);
        } else if (element instanceof UOperation) {
            copy = copyOperation((UOperation) element, true);
        } else if (element instanceof UAssociationEnd) {
            copy = copyAssociationEnd((UAssociationEnd) element, null, true);
        } else if (element instanceof UAssociationClass) {
            copy = copyAssociationClass((UAssociationClass) element, null, true);
        } else if (element instanceof UUseCase) {
            copy = copyUseCase((UUseCase) element, null, true);
        } else if (element instanceof UNode) {
            copy = copyNode((UNode) element, null, true);
        } else if (element instanceof UComponent) {
            copy = copyComponent((UComponent) element, null, true);
        } else if (element instanceof UArtifact) {
            copy = copyArtifact((UArtifact) element, null, true);
        } else if (element instanceof UClassifier) {
            copy = copyClassifier((UClassifier) element, null, true);
        } else if (element instanceof UDiagram) {
            copy = copyDiagram((UDiagram) element, null, true);
        } else if (element instanceof UPackage) {
            copy = copyPackage((UPackage) element, null, true);
        }
        // Attributes and operations are excluded by isTopLevel. Other copies made here, with no
        // target namespace, get the original's details and, when they have an alias, a suffixed
        // alias.
        if (copy != null && isTopLevel(copy)) {
            ModelCopier.copyModelElementDetails(copy, element);
            appendAlias(copy);
        }
        // Each pass reads the tables filled by the copy methods above, so all model copies must
        // exist before any of these passes runs.
        relinkNamespaces();
        relinkFeatureTypes();
        relinkParameterTypes();
        relinkTemplates();
        relinkGeneralizations();
        relinkDependencies();
        relinkAssociationEnds();
        relinkAssociationQualifiers();
        relinkPrimaryKeys();
        relinkIncludes();
        relinkExtends();
        relinkHyperlinks();
        // Diagrams are copied after the model relinks. copyDiagrams looks up each diagram's
        // container copy, and remapPresentations moves presentations onto model copies, both
        // through the tables filled above.
        copyDiagrams(element, copy);
        // Runs once all diagrams, tables included, have been copied.
        cleanupClassifierPresentations();
        // copyDiagram never copies traceability maps. Instead, a traceability view is opened for
        // the copy of each map's container.
        openTraceabilityViews(element);
        return copy;
    }

    private void copyDiagrams(UModelElement element, UModelElement copy) throws IllegalModelTypeException {
        // Copies every diagram listed under the original into the copy of its container, remaps
        // its presentations onto copies and adds component residences. Table diagrams are not
        // copied in this loop; instead they trigger relinkOwnedClassifiers.
        SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
        boolean recursive = true;
        if (simpleElement.getElement() instanceof UClassifier) {
            // Table owners get diagrams listed with recursive false; all other elements get true.
            recursive = !ClassifierUtil2.isTableOwner((UClassifier) simpleElement.getElement());
        }
        List diagrams = simpleElement.getDiagrams(recursive);
        Iterator iterator = diagrams.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Object diagram = iterator.next();
            // A table in the list makes relinkOwnedClassifiers copy the owner's tables. Repeated
            // calls copy nothing twice, because tables already in originalToCopy are skipped.
            if (diagram instanceof UModelElementTable) {
                relinkOwnedClassifiers(element, copy);
            } else {
                UDiagram originalDiagram = (UDiagram) diagram;
                // The container copy is null when the diagram's container was not copied.
                // createDiagramShell then places the copy in the original container.
                UModelElement containerCopy = (UModelElement) mappings.getOriginalToCopy().get(
                        getContainer(originalDiagram));
                // uniqueName is false, so nested diagram copies keep their original names.
                UDiagram diagramCopy = copyDiagram((UDiagram) diagram, containerCopy, false);
                remapPresentations((UDiagram) diagram, diagramCopy);
                relinkComponentDiagram(diagramCopy);
            }
        } while (true);
    }

    /**
     * Moves each presentation of a freshly pasted diagram from an original model onto its copy,
     * then fixes classifier references and note links. Lookups are tried in order: use case
     * copies, then classifier copies other than association classes, then replaced copies, then
     * part copies.
     */
    protected void remapPresentations(UDiagram original, UDiagram copy) throws IllegalModelTypeException {
        if (original == null || copy == null) {
            return;
        }
        // copySource maps copy to original. Inverting it here gives original to copy for the part
        // lookup below.
        Map partCopies = new HashMap();
        Iterator iterator = mappings.getCopySource().keySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Object partCopy = iterator.next();
            partCopies.put(mappings.getCopySource().get(partCopy), partCopy);
        } while (true);
        List presentations = copy.getPresentations();
        // A snapshot array, because movePresentation changes the links between models and
        // presentations during the iteration.
        IUPresentation snapshot[] = (IUPresentation[]) presentations
                .toArray(new IUPresentation[presentations.size()]);
        for (int i = 0; i < snapshot.length; i++) {
            IUPresentation presentation = snapshot[i];
            UModelElement model = presentation.getModel();
            boolean unwrapped = false;
            // Object nodes and pins are typed through a classifier-in-state. Their classifier is
            // used for the lookup instead, and unwrapped records that the presentation itself
            // stays on the object flow state.
            if ((model instanceof UObjectFlowState)
                    && (ClassifierUtil2.isObjectNode((UModelElement) (UObjectFlowState) model) || ClassifierUtil2
                            .isObjectPin((UModelElement) (UObjectFlowState) model))) {
                model = ((UClassifierInState) ((UObjectFlowState) model).getType())
                        .getType();
                unwrapped = true;
            }
            if (copiedUseCases.containsKey(model)) {
                movePresentation(presentation, (UModelElement) copiedUseCases.get(model));
            } else if (!(model instanceof UAssociationClass)
                    && mappings.getAssociationClassCopies().containsKey(model)) {
                // For an unwrapped object node or pin, the object flow state keeps the
                // presentation and only its type is replaced with the classifier copy.
                if (unwrapped) {
                    replaceObjectFlowType(
                            presentation,
                            (UModelElement) mappings.getAssociationClassCopies().get(model));
                } else {
                    movePresentation(presentation,
                            (UModelElement) mappings.getAssociationClassCopies().get(model));
                }
            } else if (mappings.getReplacedCopies().containsKey(model)) {
                movePresentation(presentation, (UModelElement) mappings.getReplacedCopies().get(model));
            } else if (partCopies.containsKey(model)) {
                movePresentation(presentation, (UModelElement) partCopies.get(model));
            }
            // model is still the original, or the unwrapped classifier, while
            // presentation.getModel() is what the presentation now shows, so the represented
            // classifier is carried over from the original to the current model.
            applyRelatedType(model, presentation.getModel());
            // An anchor that points at a copied element is re-pointed to the copy. Anchors on
            // elements without a copy stay on the original.
            if (presentation instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) presentation;
                UModelElement annotated = anchor
                        .getAnnotatedElement();
                if (mappings.getOriginalToCopy().containsKey(annotated)) {
                    UModelElement annotatedCopy = (UModelElement) mappings
                            .getOriginalToCopy().get(annotated);
                    anchor.setAnnotatedElement(annotatedCopy);
                }
            } else if (presentation instanceof INotePresentation) {
                // For a note, each annotated original that has a copy is replaced by that copy in
                // the comment. The scan runs over a snapshot array, so the replacements do not
                // disturb it.
                UComment comment = (UComment) presentation.getModel();
                Object annotatedElements[] = comment.getAnnotatedElement().toArray();
                int count = annotatedElements.length;
                for (int k = 0; k < count; k++) {
                    Object annotated = annotatedElements[k];
                    if (mappings.getOriginalToCopy().containsKey(annotated)) {
                        UModelElement annotatedCopy = (UModelElement) mappings.getOriginalToCopy().get(annotated);
                        SimpleComment simpleComment = (SimpleComment) SimpleUmlUtil
                                .getSimpleUml(comment);
                        simpleComment.replaceFirstAnnotatedElement((UModelElement) annotated,
                                annotatedCopy);
                    }
                }

            }
        }

    }

    /**
     * Gives target the classifier represented by source. It uses the mapped copy when
     * findMappedElement returns one. Otherwise it uses the original classifier, which is assigned
     * only when target does not already represent it. For example, an instance of class A whose A
     * was copied to A_0 becomes an instance of A_0. If A was not copied and the target already has
     * A, nothing changes.
     */
    protected void applyRelatedType(UModelElement source, UModelElement target) {
        UModelElement classifier = getRepresentedClassifier(source);
        if (classifier != null) {
            UModelElement classifierCopy = findMappedElement(classifier);
            if (classifierCopy != null) {
                assignType(target, classifierCopy);
            } else if (classifier != getRepresentedClassifier(target)) {
                assignType(target, classifier);
            }
        }
    }

    private UModelElement findMappedElement(UModelElement element) {
        // A role or instance is mapped through its first presentation: the pasted copy of that
        // presentation gives the copied role or instance. Anything else, or a role without a
        // presentation copy, falls back to the classifier copy table, which may return null.
        if ((element instanceof UClassifierRole || element instanceof UInstance)
                && !element.getPresentations().isEmpty()) {
            Object firstPresentation = element.getPresentations().get(0);
            IUPresentation presentationCopy = (IUPresentation) mappings.getPendingCopies().get(firstPresentation);
            if (presentationCopy != null) {
                return presentationCopy.getModel();
            }
        }
        return (UModelElement) mappings.getAssociationClassCopies().get(element);
    }

    private void assignType(UModelElement target, UModelElement type) {
        // A partition accepts any element as what it represents. Other targets change only when
        // the new type is a classifier.
        if (target instanceof UPartition) {
            ((SimplePartition) SimpleUmlUtil.getSimpleUml(target))
                    .setRepresents(type);
        } else if (type instanceof UClassifier) {
            applyClassifier(target, (UClassifier) type);
        }
    }

    /**
     * Sets the classifier on the target according to its kind; instances, object flow states,
     * roles and ports are handled, and other targets are left unchanged. Slot values of an
     * instance and message operations of a role are recorded before the change and reapplied
     * afterwards.
     */
    private void applyClassifier(UModelElement target, UClassifier classifier) {
        if (target instanceof UInstance) {
            UInstance instance = (UInstance) target;
            // Slot values are captured by name before addClassifier and written back by position
            // afterwards.
            List slotValues = collectSlotValues(instance, classifier);
            ((SimpleInstance) SimpleUmlUtil.getSimpleUml(instance)).addClassifier(classifier);
            restoreSlotValues(instance, slotValues);
        } else if (target instanceof UObjectFlowState) {
            UObjectFlowState objectFlowState = (UObjectFlowState) target;
            ((SimpleClassifierInState) SimpleUmlUtil.getSimpleUml(objectFlowState.getType()))
                    .setType(classifier);
        } else if (target instanceof UClassifierRole) {
            UClassifierRole role = (UClassifierRole) target;
            // The operations called by incoming messages are recorded before setBase, so they can
            // be matched against the new base afterwards.
            Map messageOperations = mapMessageOperations((UClassifierRole) target);
            ((SimpleClassifierRole) SimpleUmlUtil.getSimpleUml(target)).setBase(classifier);
            relinkRoleOperations(role, messageOperations);
        } else if (target instanceof UPort) {
            ((SimplePort) SimpleUmlUtil.getSimpleUml(target)).setType(classifier);
        }
    }

    /**
     * Records slot values only when classifier is the copy of the instance's current classifier,
     * e.g. when an instance of A moves to A_0. Any other change returns an empty list. Each entry
     * is the value instance's name, or an empty string for a slot with no value.
     */
    private List collectSlotValues(UInstance instance, UClassifier classifier) {
        if (mappings.getAssociationClassOrigins().get(classifier) != getRepresentedClassifier(instance)) {
            return Collections.emptyList();
        }
        List slotValues = new ArrayList();
        for (Iterator iterator = Iterables.filter(instance.getAllSlots(), UAttributeLink.class).iterator(); iterator
                .hasNext();) {
            UAttributeLink slot = (UAttributeLink) iterator.next();
            UInstance value = slot.getValue();
            slotValues.add(value != null ? value.getNameString() : "");
        }

        return slotValues;
    }

    /**
     * Writes names back by position, but only when the slot count is unchanged. With three slots
     * and an empty list nothing is written; with two slots and two names, each slot gets the name
     * at its own index.
     */
    private void restoreSlotValues(UInstance instance, List slotValues) {
        if (instance.getAllSlots().size() != slotValues.size()) {
            return;
        }
        for (int i = 0; i < slotValues.size(); i++) {
            SimpleAttributeLink slot = (SimpleAttributeLink) SimpleUmlUtil
                    .getSimpleUml((UAttributeLink) instance.getAllSlots().get(i));
            slot.setValue((String) slotValues.get(i));
        }

    }

    /**
     * Points each incoming message's action at the new base's operation equivalent to the one it
     * called before. A role without a base, a message without an action or a recorded operation,
     * and an operation with no equivalent are all left as they are.
     */
    private void relinkRoleOperations(UClassifierRole role, Map messageOperations) {
        UClassifier base = role.getBase();
        if (base == null) {
            return;
        }
        SimpleClassifier simpleBase = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(base);
        Iterator iterator = role.getReceiverInvs().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Object message = iterator.next();
            if (message instanceof UMessage) {
                UAction action = ((UMessage) message).getAction();
                if (action != null) {
                    UOperation operation = (UOperation) messageOperations.get(message);
                    if (operation != null) {
                        UOperation equivalent = simpleBase.getEquivalentOperation(operation);
                        if (equivalent != null) {
                            ((SimpleAction) SimpleUmlUtil.getSimpleUml(action))
                                    .setOperation(equivalent);
                        }
                    }
                }
            }
        } while (true);
    }

    /**
     * Builds a map from message to operation for the role's incoming messages that have an action.
     * The operation may be null, and relinkRoleOperations then skips that message.
     */
    private Map mapMessageOperations(UClassifierRole role) {
        Map messageOperations = new HashMap();
        Iterator iterator = role.getReceiverInvs().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Object message = iterator.next();
            if (message instanceof UMessage) {
                UAction action = ((UMessage) message).getAction();
                if (action != null) {
                    messageOperations.put(message, action.getOperation());
                }
            }
        } while (true);
        return messageOperations;
    }

    /**
     * Returns the classifier an element stands for: the first classifier of an instance, the type
     * inside an object flow state's classifier-in-state, a role's base, a port's type, or what a
     * partition represents. It returns null for other kinds of element, or when none is set.
     */
    private UModelElement getRepresentedClassifier(UModelElement element) {
        if (element instanceof UInstance) {
            UInstance instance = (UInstance) element;
            if (!instance.getAllClassifiers().isEmpty()) {
                return (UModelElement) instance.getAllClassifiers().get(0);
            }
        } else if (element instanceof UObjectFlowState) {
            UObjectFlowState objectFlowState = (UObjectFlowState) element;
            if (objectFlowState.getType() instanceof UClassifierInState) {
                return ((UClassifierInState) objectFlowState.getType()).getType();
            }
        } else {
            if ((element instanceof UClassifierRole)) {
                return ((UClassifierRole) element).getBase();
            }
            if (element instanceof UPort) {
                return ((UPort) element).getType();
            }
            if (element instanceof UPartition) {
                return ((UPartition) element).getRepresents();
            }
        }
        return null;
    }

    /**
     * プレゼンテーションのモデルを複製先の要素に付け替え、非表示の属性・操作も引き継ぐ。
     */
    protected void movePresentation(IUPresentation presentation,
            UModelElement newModel) throws IllegalModelTypeException {
        UModelElement oldModel = presentation.getModel();
        // The presentation is detached from its old model and attached to the new one first.
        // oldModel is kept so that hidden features and font colors can be translated.
        oldModel.removePresentation(presentation);
        newModel.addPresentation(presentation);
        List hiddenFeatures = new ArrayList();
        // Hidden features are stored by id, and the copy's features have different ids, so each
        // hidden id is translated by position. The index of the id among the old structural
        // features, or failing that among the behavioral features, selects the feature at the same
        // index in the copy. For example, a hidden second attribute of A hides the second
        // attribute of A_0.
        if ((presentation instanceof IClassifierPresentation)
                && (oldModel instanceof UClassifier) && (newModel instanceof UClassifier)) {
            IClassifierPresentation classifierPresentation = (IClassifierPresentation) presentation;
            List invisibleIds = classifierPresentation.getInvisibleFeatures();
            if (invisibleIds != null) {
                for (Iterator iterator = invisibleIds.iterator(); iterator.hasNext();) {
                    String featureId = (String) iterator.next();
                    List oldFeatures = ((UClassifier) oldModel).getStructuralFeatures();
                    List newFeatures = ((UClassifier) newModel).getStructuralFeatures();
                    int index = indexOfFeature(featureId, oldFeatures);
                    // A missing id, or an index past the end of the copy's structural list, sends
                    // the search on to the behavioral features.
                    if (index >= 0 && index < newFeatures.size()) {
                        hiddenFeatures.add(newFeatures.get(index));
                    } else {
                        oldFeatures = ((UClassifier) oldModel).getBehavioralFeatures();
                        newFeatures = ((UClassifier) newModel).getBehavioralFeatures();
                        index = indexOfFeature(featureId, oldFeatures);
                        if (index >= 0 && index < newFeatures.size()) {
                            hiddenFeatures.add(newFeatures.get(index));
                        }
                    }
                }

            }
        }
        // setFeatureVisibility is called only after the presentation shows the new model, whose
        // features are the ones being hidden.
        presentation.setModel(newModel);
        for (Iterator iterator = hiddenFeatures.iterator(); iterator.hasNext();) {
            UFeature feature = (UFeature) iterator.next();
            IClassifierPresentation classifierPresentation = (IClassifierPresentation) presentation;
            classifierPresentation.setFeatureVisibility(feature, false);
        }

        presentation.setModel(newModel);
        // Font colors keyed by old features are moved to the matching new features.
        replaceFeatureFontColors(presentation, newModel, oldModel);
    }

    private int indexOfFeature(String featureId, List features) {
        // Linear search by id; returns -1 when no feature has that id.
        for (int i = 0; i < features.size(); i++) {
            UFeature feature = (UFeature) features.get(i);
            if (feature.getId().equals(featureId)) {
                return i;
            }
        }

        return -1;
    }

    private void replaceFeatureFontColors(IUPresentation presentation, UModelElement newModel,
            UModelElement oldModel) {
        // Pairs the attributes and the operations of the two classifiers by position and moves
        // each old feature's font color to the new feature. It expects both models to be
        // classifiers whose feature lists line up, and does nothing when the new model is not a
        // classifier.
        if (newModel instanceof UClassifier) {
            UClassifier newClassifier = (UClassifier) newModel;
            UClassifier oldClassifier = (UClassifier) oldModel;
            List newAttributes = newClassifier.getStructuralFeatures();
            List oldAttributes = oldClassifier.getStructuralFeatures();
            for (int i = 0; i < newAttributes.size(); i++) {
                UAttribute newAttribute = (UAttribute) newAttributes.get(i);
                UAttribute oldAttribute = (UAttribute) oldAttributes.get(i);
                presentation.replaceSubItemFontColorId(oldAttribute, newAttribute);
            }

            List newOperations = newClassifier.getBehavioralFeatures();
            List oldOperations = oldClassifier.getBehavioralFeatures();
            for (int j = 0; j < newOperations.size(); j++) {
                UOperation newOperation = (UOperation) newOperations.get(j);
                UOperation oldOperation = (UOperation) oldOperations.get(j);
                presentation.replaceSubItemFontColorId(oldOperation, newOperation);
            }

        }
    }

    protected void replaceObjectFlowType(IUPresentation presentation,
            UModelElement copy) throws IllegalModelTypeException {
        // Replaces the object flow state's classifier-in-state rather than editing it. The old one
        // is detached from the state and removed, and a new unnamed one, typed by the copy, is
        // linked to the state in both directions.
        UObjectFlowState objectFlowState = (UObjectFlowState) presentation.getModel();
        UClassifierInState oldClassifierInState = (UClassifierInState) objectFlowState.getType();
        SimpleClassifierInState simpleOld = new SimpleClassifierInState(entityStore,
                oldClassifierInState);
        simpleOld.removeTypeInv(objectFlowState);
        simpleOld.remove();
        SimpleClassifierInState simpleNew = new SimpleClassifierInState(entityStore);
        UClassifierInState newClassifierInState = simpleNew
                .createClassifierInState(null, "");
        simpleNew.setType((UClassifier) copy);
        newClassifierInState.addTypeInv(objectFlowState);
        objectFlowState.setType(newClassifierInState);
    }

    protected void relinkOwnedClassifiers(UModelElement element, UModelElement copy) {
        // Acts only on a table-owning copy. Each table owned by the original that has no copy yet
        // is copied into the copy under its own name. Nested table-owning classifiers are handled
        // by recursion with their copies; a nested owner without a copy passes null, which makes
        // the recursive call return at this check.
        if (!(copy instanceof UClassifier)
                || !ClassifierUtil2.isTableOwner((UClassifier) copy)) {
            return;
        }
        Object ownedElements[] = ((UClassifier) element).getAllOwnedElements().toArray();
        int count = ownedElements.length;
        for (int j = 0; j < count; j++) {
            Object owned = ownedElements[j];
            if (owned instanceof UModelElementTable) {
                if (!mappings.getOriginalToCopy().containsKey(owned)) {
                    copyDiagram((UDiagram) owned, copy, false);
                }
            } else if ((owned instanceof UClassifier)
                    && ClassifierUtil2.isTableOwner((UClassifier) owned)) {
                UModelElement ownedCopy = (UModelElement) mappings.getOriginalToCopy().get(owned);
                relinkOwnedClassifiers((UModelElement) owned, ownedCopy);
            }
        }

    }

    protected void relinkHyperlinks() {
        // Rewrites model-type hyperlinks that target an original with a copy: first the
        // tagged-value hyperlinks on every model copy, then the hyperlinks stored on pasted
        // presentation copies. In this first loop the body is in the update clause, so
        // relinkTaggedHyperlinks runs once for each copied element.
        for (Iterator iterator = mappings.getCopyToOriginal().keySet().iterator(); iterator.hasNext(); relinkTaggedHyperlinks((UModelElement) iterator
                .next())) {
        }
        // pendingOrigins is keyed by the pasted presentation copies that copyDiagram recorded.
        for (Iterator iterator = mappings.getPendingOrigins().keySet().iterator(); iterator.hasNext();) {
            Object copy = iterator.next();
            if (copy instanceof IUPresentation) {
                relinkPresentationHyperlinks((UPresentation) copy);
            }
        }

    }

    protected void cleanupClassifierPresentations() {
        // Removes the presentations of classifier copies that sit on table diagrams, then has each
        // table-owning copy notify its tables.
        for (Iterator iterator = mappings.getAssociationClassOrigins().keySet().iterator(); iterator.hasNext();) {
            UClassifier classifierCopy = (UClassifier) iterator.next();
            // A snapshot array, because removing presentations changes the classifier's list.
            Object presentations[] = classifierCopy.getPresentations().toArray();
            for (int i = 0; i < presentations.length; i++) {
                IUPresentation presentation = (IUPresentation) presentations[i];
                UDiagram diagram = presentation.getDiagram();
                if (diagram != null && (diagram instanceof UModelElementTable)) {
                    ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                            .removePresentation(presentation);
                }
            }

            if (ClassifierUtil2.isTableOwner(classifierCopy)) {
                SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil
                        .getSimpleUml(classifierCopy);
                simpleClassifier.notifyUModelElementTables();
            }
        }

    }

    private void relinkPresentationHyperlinks(UPresentation presentation) {
        // Only model hyperlinks whose target is found in the index are changed. An element target
        // is renamed in place to its copy's id. A presentation target is replaced by a new
        // hyperlink that carries the same value and the copy's id, after the presentation has been
        // marked modified.
        List hyperlinks = presentation.getHyperlinks();
        // Walking backwards means that removing the entry at the current index leaves the entries
        // still to visit in place.
        for (int i = hyperlinks.size() - 1; i >= 0; i--) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            if (hyperlink.getType().equals("model")) {
                IExObservable target = resolveHyperlinkTarget(hyperlink);
                if (target == null) {
                    continue;
                }
                if ((target instanceof UModelElement)
                        || (target instanceof IUPresentation)) {
                    if (target instanceof UModelElement) {
                        UModelElement targetElement = (UModelElement) target;
                        if (mappings.getOriginalToCopy().containsKey(targetElement)) {
                            UModelElement targetCopy = (UModelElement) mappings.getOriginalToCopy().get(
                                    targetElement);
                            hyperlink.setName(targetCopy.getId());
                        }
                    } else {
                        UPresentation targetPresentation = (UPresentation) target;
                        if (mappings.getPendingCopies().containsKey(targetPresentation)) {
                            UPresentation targetCopy = (UPresentation) mappings.getPendingCopies().get(
                                    targetPresentation);
                            Hyperlink replacement = new Hyperlink();
                            replacement.setValue(hyperlink);
                            replacement.setName(targetCopy.getId());
                            EntityStore.markModified(presentation);
                            presentation.removeHyperlink(hyperlink);
                            presentation.addHyperlink(replacement);
                        }
                    }
                }
            }
        }

    }

    private IExObservable resolveHyperlinkTarget(Hyperlink hyperlink) {
        // Returns null for ids that were not present when execute built the index. observableIndex
        // must be set, so this works only during execute.
        return (IExObservable) observableIndex.get(hyperlink.getName());
    }

    private void relinkTaggedHyperlinks(UModelElement element) {
        // Scans a snapshot of the element's tagged values, backwards, for hyperlink tags. Those of
        // model type whose target resolves to an element or a presentation are relinked.
        Object taggedValues[] = element.getTaggedValue().toArray();
        for (int i = taggedValues.length - 1; i >= 0; i--) {
            UTaggedValue taggedValue = (UTaggedValue) taggedValues[i];
            // The tag is compared by its string form; tagged values with any other tag are
            // skipped.
            if (taggedValue.getTag().toString().equals("jude.hyperlink")) {
                Hyperlink hyperlink = HyperlinkHelper.parseHyperlink(taggedValue);
                if (hyperlink.getType().equals("model")) {
                    IExObservable target = resolveHyperlinkTarget(hyperlink);
                    if (target != null
                            && ((target instanceof UModelElement) || (target instanceof IUPresentation))) {
                        relinkTaggedValue(element, taggedValue, hyperlink, entityStore,
                                target);
                    }
                }
            }
        }

    }

    protected void relinkTaggedValue(UModelElement element, UTaggedValue taggedValue,
            Hyperlink hyperlink, EntityStore entitystore, IExObservable target) {
        // Only targets with a copy are rewritten: the hyperlink name becomes the copy's id, and
        // the tagged value receives the hyperlink's serialized form. A target without a copy keeps
        // the original reference.
        SimpleTaggedValue simpleTaggedValue = (SimpleTaggedValue) SimpleUmlUtil
                .getSimpleUml(taggedValue);
        if (target instanceof UModelElement) {
            UModelElement targetElement = (UModelElement) target;
            if (mappings.getOriginalToCopy().containsKey(targetElement)) {
                UModelElement targetCopy = (UModelElement) mappings.getOriginalToCopy().get(targetElement);
                hyperlink.setName(targetCopy.getId());
                simpleTaggedValue.setValue(hyperlink.getTaggedValueString());
            }
        } else {
            UPresentation targetPresentation = (UPresentation) target;
            if (mappings.getPendingCopies().containsKey(targetPresentation)) {
                UPresentation targetCopy = (UPresentation) mappings.getPendingCopies().get(targetPresentation);
                hyperlink.setName(targetCopy.getId());
                simpleTaggedValue.setValue(hyperlink.getTaggedValueString());
            }
        }
    }

    protected UModelElement copyAssociationEnd(UAssociationEnd end, UNamespace namespace, boolean uniqueName) {
        // Copies the association that the end belongs to, registers the end pairs with
        // ModelCopier, and returns the new end that corresponds to end.
        UAssociation association = end.getAssociation();
        UAssociationEnd firstEnd = association.getConnection(0);
        UAssociationEnd secondEnd = association.getConnection(1);
        UClassifier endTypes[] = new UClassifier[2];
        endTypes[0] = firstEnd.getType();
        endTypes[1] = secondEnd.getType();
        // The new association connects the same two classifiers as the original.
        UAssociation newAssociation = (new SimpleAssociation(entityStore))
                .createAssociation(endTypes);
        UAssociationEnd newFirstEnd = newAssociation.getConnection(0);
        UAssociationEnd newSecondEnd = newAssociation.getConnection(1);
        // createAssociation may order the ends differently, so the pairing is chosen by comparing
        // the first new end's type with the original first end's type. With ends typed A and B, a
        // new first end typed A pairs straight across; otherwise the pairs cross. For a
        // self-association both types are equal, so the pairing is straight.
        if (newFirstEnd.getType() == endTypes[0]) {
            mappings.copyAssociationEnd(firstEnd, newFirstEnd);
            mappings.copyAssociationEnd(secondEnd, newSecondEnd);
        } else {
            mappings.copyAssociationEnd(firstEnd, newSecondEnd);
            mappings.copyAssociationEnd(secondEnd, newFirstEnd);
        }
        UAssociationEnd endCopy = null;
        // The end returned is picked by owner: the new first end if its owner equals the original
        // end's owner, otherwise the new second end.
        if (newFirstEnd.getOwner() == end.getOwner()) {
            endCopy = newFirstEnd;
        } else {
            endCopy = newSecondEnd;
        }
        // Only a named end gets a generated name. A null or empty name stays as created.
        if (end.getNameString() != null
                && !end.getNameString().equals("")) {
            String name = generateCopyName(end, uniqueName);
            SimpleAssociationEnd simpleEndCopy = (SimpleAssociationEnd) SimpleUmlUtil
                    .getSimpleUml(endCopy);
            simpleEndCopy.setName(name);
        }
        // Association-level settings come from the original association. Only the end itself is
        // put into the general tables.
        newAssociation.copyAttributes(association);
        mappings.getOriginalToCopy().put(end, endCopy);
        mappings.getCopyToOriginal().put(endCopy, end);
        return endCopy;
    }

    protected UModelElement copyUseCase(UUseCase useCase, UPackage targetPackage, boolean uniqueName) {
        // Creates a use case in targetPackage or, when that is null, in the original's namespace.
        // It registers the copy in the four ModelCopier tables and both use case maps before
        // ModelCopier receives the pair. Details are copied here only for nested copies;
        // copyElement covers the top-level case.
        String name = generateCopyName(useCase, uniqueName);
        UNamespace namespace = targetPackage != null ? targetPackage : useCase.getNamespace();
        UUseCase copy = (new SimpleUseCase(entityStore)).createUseCase(namespace, name);
        if (targetPackage != null) {
            ModelCopier.copyModelElementDetails(copy, useCase);
        }
        mappings.getAssociationClassCopies().put(useCase, copy);
        mappings.getAssociationClassOrigins().put(copy, useCase);
        mappings.getOriginalToCopy().put(useCase, copy);
        mappings.getCopyToOriginal().put(copy, useCase);
        copiedUseCases.put(useCase, copy);
        originalUseCases.put(copy, useCase);
        mappings.copyUseCase(useCase, copy, uniqueName);
        return copy;
    }

    protected void openTraceabilityViews(UModelElement element) {
        // For each traceability map anywhere beneath element, opens a traceability view on the
        // copy of the map's container. That copy may be null when the container was not copied.
        SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
        List diagrams = simpleElement.getDiagrams(true);
        for (Iterator iterator = diagrams.iterator(); iterator.hasNext();) {
            UDiagram diagram = (UDiagram) iterator.next();
            if (ClassifierUtil2.isTraceabilityMap(diagram)) {
                UModelElement containerCopy = (UModelElement) mappings.getOriginalToCopy().get(
                        getContainer(diagram));
                openTraceabilityView(containerCopy);
            }
        }

    }

    private void openTraceabilityView(UModelElement target) {
        // Runs inside the copy's own transaction and without user interaction.
        ShowTraceabilityViewCommand command = new ShowTraceabilityViewCommand();
        command.setUseTransaction(false);
        command.setTarget(target);
        command.setInteractive(false);
        executeCommand(command);
    }

    public UDiagram copyDiagram(UDiagram diagram, UModelElement container, boolean uniqueName) {
        // Creates an empty diagram of the same kind in container, or in the original's container
        // when that is null. It names the copy, copies kind-specific settings and attributes, then
        // copies and pastes the presentations and records every pair. Returns null for
        // traceability maps; tables are registered without copying any presentations.
        if (ClassifierUtil2.isTraceabilityMap(diagram)) {
            return null;
        }
        UDiagram copy = createDiagramShell(diagram, entityStore, container);
        copy.setDiagramType(diagram.getDiagramType());
        copy.setNameString(generateCopyName(diagram, uniqueName));
        if (diagram instanceof UStateChartDiagram) {
            UStateChartDiagram stateChart = (UStateChartDiagram) diagram;
            UStateChartDiagram stateChartCopy = (UStateChartDiagram) copy;
            // With uniqueName, the state machine takes the same number as the diagram: a diagram
            // "Flow" renamed "Flow_3" gives machine "SM" the name "SM_3". Without uniqueName the
            // machine keeps its name.
            String stateMachineName = suffixedName(stateChart.getStateMachine(), uniqueName);
            stateChartCopy.getStateMachine().setNameString(stateMachineName);
        } else if (diagram instanceof UInteractionDiagram) {
            UInteractionDiagram interactionDiagram = (UInteractionDiagram) diagram;
            UInteractionDiagram interactionCopy = (UInteractionDiagram) copy;
            interactionCopy.setArgument(interactionDiagram.getArgument());
        } else if (diagram instanceof UERDiagram) {
            UERDiagram erDiagram = (UERDiagram) diagram;
            UERDiagram erCopy = (UERDiagram) copy;
            erCopy.setNotation(erDiagram.getNotation());
            erCopy.setModelType(erDiagram.getModelType());
            erCopy.setDisplayLevel(erDiagram.getDisplayLevel());
        }
        // Details are copied only for nested diagrams; a top-level diagram gets them in
        // copyElement.
        if (container != null) {
            ModelCopier.copyModelElementDetails(copy, diagram);
        }
        copy.copyAttributes(diagram);
        // A table is registered and returned without presentations.
        if (diagram instanceof UModelElementTable) {
            mappings.getOriginalToCopy().put(diagram, copy);
            mappings.getCopyToOriginal().put(copy, diagram);
            return copy;
        }
        IUPresentation presentations[] = (IUPresentation[]) diagram.getPresentations().toArray(
                new IUPresentation[0]);
        // The presentation list is widened before copying. Invalid association class presentations
        // are filtered out, then association class parts and groups are added, so related
        // presentations are copied together.
        presentations = PresentationUtil.getValidAssociationClass(presentations);
        presentations = PresentationUtil.addAssociationClassParts(presentations);
        presentations = PresentationUtil.addGroup(presentations);
        // copyOrigins maps each presentation copy to its original.
        Map copyOrigins = PresentationUtil.getCopiesWithOriginal(PresentationCopier
                .getInstance().copyPresentations(diagram, presentations));
        presentations = PresentationCleaner.collectCopies(copyOrigins);
        // Pasting receives both model tables, so the pasted presentations can refer to the model
        // copies made earlier.
        presentations = PresentationCopier.getInstance().pastePresentations(entityStore, diagram, copy,
                presentations, mappings.getOriginalToCopy(), mappings.getCopyToOriginal());
        // Copies that did not survive pasting are dropped from copyOrigins. The key set is first
        // turned into an array, so the removals do not disturb the stream.
        HashSet pasted = Sets.newHashSet(presentations);
        Stream.of(copyOrigins.keySet().toArray()).filter(presentation -> !pasted.contains(presentation))
                .forEach(presentation -> copyOrigins.remove(presentation));
        // pendingCopies maps original to copy and pendingOrigins maps copy to original.
        // relinkDependencies, relinkHyperlinks and findMappedElement read them later.
        mappings.getPendingCopies().putAll(MapUtils.invertMap(copyOrigins));
        mappings.getPendingOrigins().putAll(copyOrigins);
        // A mind map copy needs its root and floating topics pointed at their copies. A floating
        // topic with no copy is left out.
        if (copy instanceof UMindMapDiagram) {
            UMindMapDiagram mindMapCopy = (UMindMapDiagram) copy;
            UMindMapDiagram mindMap = (UMindMapDiagram) diagram;
            if (mindMap.getRoot() != null) {
                mindMapCopy.setRoot((IMMTopicPresentation) mappings
                        .getPendingCopies().get(mindMap.getRoot()));
            }
            for (Iterator iterator = mindMap.getFloatingTopics().iterator(); iterator
                    .hasNext();) {
                IMMTopicPresentation topic = (IMMTopicPresentation) iterator.next();
                IMMTopicPresentation topicCopy = (IMMTopicPresentation) mappings.getPendingCopies().get(
                        topic);
                if (topicCopy != null) {
                    mindMapCopy.addFloatingTopic(topicCopy);
                }
            }

            // When the preference is on, root topics take the copied diagram's new name as their
            // label.
            if (AppContext.preferences
                    .getBoolean("basic.synchronize_root_with_mindmap")) {
                for (int i = 0; i < presentations.length; i++) {
                    if ((presentations[i] instanceof MMTopicPresentation)
                            && ((MMTopicPresentation) presentations[i]).isRoot()) {
                        ((MMTopicPresentation) presentations[i]).setLabel(copy.getName()
                                .toString());
                    }
                }

            }
            mindMapCopy.startLayout();
        }
        for (int j = 0; j < presentations.length; j++) {
            // Process boxes lose their submachine when shouldClearSubmachine allows it, and they
            // skip the pin check.
            if (DataFlowUtil.isProcessBox(presentations[j])) {
                USubactivityState subactivityState = (USubactivityState) ((ISubactivityStatePresentation) presentations[j])
                        .getModel();
                SimpleSubactivityState simpleSubactivityState = (SimpleSubactivityState) SimpleUmlUtil
                        .getSimpleUml(subactivityState);
                if (shouldClearSubmachine()) {
                    simpleSubactivityState.setSubmachine(null);
                }
                continue;
            }
            // For each pasted pin, a dependency is created from its first server's model to the
            // pin's model and tagged as owned.
            if (presentations[j] instanceof IPinPresentation) {
                UModelElement serverModel = presentations[j].getServer(0).getModel();
                SimpleDependency simpleDependency = new SimpleDependency(entityStore);
                simpleDependency.createDependency(serverModel,
                        presentations[j].getModel());
                simpleDependency.setTaggedValue("jude.uml.owned_element", String.valueOf(true));
            }
        }

        // Diagrams other than tables are registered only after pasting, in both directions, so
        // getCopyMap includes them.
        mappings.getOriginalToCopy().put(diagram, copy);
        mappings.getCopyToOriginal().put(copy, diagram);
        return copy;
    }

    /**
     * Hook for subclasses. Returning true makes copyDiagram clear the submachine of each copied
     * process box.
     */
    protected boolean shouldClearSubmachine() {
        return true;
    }

    /**
     * Creates the empty diagram through the Simple wrapper matching the original's kind. State
     * charts are tested first, then interaction diagrams, generic diagrams, ER, matrix and table
     * diagrams, with a plain diagram as the fallback.
     */
    private UDiagram createDiagramShell(UDiagram diagram, EntityStore entitystore, UModelElement container) {
        UDiagram shell = null;
        // A null container places the copy beside the original.
        if (container == null) {
            container = getContainer(diagram);
        }
        // The state machine name is copied into the new shell here. copyDiagram later overwrites
        // it with a suffixed name when uniqueName is set.
        if (diagram instanceof UStateChartDiagram) {
            shell = ((SimpleStateChartDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                    .createDiagram(container);
            String stateMachineName = ((UStateChartDiagram) diagram).getStateMachine().getNameString();
            ((UStateChartDiagram) shell).getStateMachine().setNameString(stateMachineName);
        } else if (diagram instanceof UInteractionDiagram) {
            shell = ((SimpleInteractionDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                    .createDiagram(container);
        } else if (DiagramTypeChecker.isGenericDiagram(diagram)) {
            shell = ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                    .createDiagram((UNamespace) container);
        } else if (diagram instanceof UERDiagram) {
            shell = ((SimpleERDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                    .createDiagram((UNamespace) container);
        } else if (diagram instanceof UMatrixDiagram) {
            shell = ((SimpleMatrixDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                    .createDiagram((UNamespace) container);
        } else if (diagram instanceof UModelElementTable) {
            shell = ((SimpleUModelElementTable) SimpleUmlUtil.getSimpleUml(diagram))
                    .createTable((UNamespace) container);
        } else {
            shell = ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                    .createDiagram((UNamespace) container);
        }
        return shell;
    }

    /**
     * A diagram's container is its parent, taken from the Simple wrapper. Any other element's
     * container is its namespace.
     */
    protected UModelElement getContainer(UModelElement element) {
        if (element instanceof UDiagram) {
            SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(element);
            return simpleDiagram.getParent();
        } else {
            return element.getNamespace();
        }
    }

    /**
     * Copies an operation into the same owner under a generated name. The pair goes only into the
     * general tables, so the classifier-only passes do not visit it.
     */
    private UModelElement copyOperation(UOperation operation, boolean uniqueName) {
        String name = generateCopyName(operation, uniqueName);
        UOperation copy = ModelCopier.createOperation(name,
                operation.getOwner(), operation);
        mappings.getOriginalToCopy().put(operation, copy);
        mappings.getCopyToOriginal().put(copy, operation);
        return copy;
    }

    /**
     * Copies an attribute into the same owner under a generated name. As with operations, the pair
     * goes only into the general tables.
     */
    private UAttribute copyAttribute(UAttribute attribute, boolean uniqueName) {
        String name = generateCopyName(attribute, uniqueName);
        UAttribute copy = ModelCopier.createAttribute(name,
                attribute.getOwner(), attribute);
        mappings.getOriginalToCopy().put(attribute, copy);
        mappings.getCopyToOriginal().put(copy, attribute);
        return copy;
    }

    protected UClassifier copyClassifier(UClassifier classifier, UNamespace namespace, boolean uniqueName) {
        // Returns null without copying when the classifier is an original that already has a copy,
        // or is itself a copy. This stops double copies and stops copies created during a package
        // walk from being copied again.
        if (mappings.getAssociationClassCopies().containsKey(classifier) || mappings.getOriginalToCopy().containsKey(classifier)
                || mappings.getAssociationClassOrigins().containsKey(classifier) || mappings.getCopyToOriginal().containsKey(classifier)) {
            return null;
        }
        String name = generateCopyName(classifier, uniqueName);
        UNamespace targetNamespace = namespace != null ? namespace : classifier.getNamespace();
        UClassifier copy = null;
        // Classifiers that need factory creation become ER entities; all others become plain
        // classes.
        if (ClassifierUtil2.requiresFactoryCreation(classifier)) {
            copy = PresentationInitializer.createEREntity(entityStore, targetNamespace, name);
        } else {
            SimpleClass simpleClass = new SimpleClass(entityStore);
            copy = simpleClass.createClass(targetNamespace, name);
        }
        if (namespace != null) {
            ModelCopier.copyModelElementDetails(copy, classifier);
        }
        // The pair is registered in all four tables before ModelCopier receives it and before
        // copyOwnedElements fills the copy with nested classifiers.
        mappings.getAssociationClassCopies().put(classifier, copy);
        mappings.getAssociationClassOrigins().put(copy, classifier);
        mappings.getOriginalToCopy().put(classifier, copy);
        mappings.getCopyToOriginal().put(copy, classifier);
        mappings.copyClassifier(classifier, copy, uniqueName);
        copyOwnedElements(classifier, (UNamespace) copy);
        return copy;
    }

    /**
     * Tries name_counter candidates, advancing the static counter on every try, and returns the
     * first candidate no sibling uses. For a diagram, the siblings are the names of the parent's
     * diagrams; for any other element, they are elements of that name owned by its namespace.
     * Example: with the counter at 4 and a sibling "Main_4", "Main_4" clashes and "Main_5" is
     * returned, leaving the counter at 6. After 100 clashes, or with no namespace, the original
     * name is returned.
     */
    protected String generateCopyName(UModelElement element, boolean uniqueName) {
        // With uniqueName false, or for an anonymous bound class, the original name is kept. Nested
        // copies go through this path and live in a new namespace, where the old name does not
        // clash.
        if (uniqueName
                && (!(element instanceof UClassifier) || !ClassifierUtil
                        .isAnonymousBoundClass((UClassifier) element))) {
            UNamespace namespace = element.getNamespace();
            if (element instanceof UDiagram) {
                SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil
                        .getSimpleUml(element);
                List siblingNames = ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(simpleDiagram.getParent()))
                        .getDiagrams().stream().map(diagram -> ((UModelElement) diagram).getNameString()).toList();
                for (int i = 0; i < 100; i++) {
                    String candidate = String.format("%s_%d", new Object[] {
                            element.getNameString(), Integer.valueOf(copyNameCounter++)
                    });
                    if (!siblingNames.contains(candidate)) {
                        return candidate;
                    }
                }

            } else if (namespace != null) {
                for (int j = 0; j < 100; j++) {
                    String candidate = String.format("%s_%d", new Object[] {
                            element.getNameString(), Integer.valueOf(copyNameCounter++)
                    });
                    UName candidateName = new UName(candidate);
                    List clashes = namespace.getOwnedElements(candidateName);
                    if (clashes.isEmpty()) {
                        return candidate;
                    }
                }

            }
        }
        return element.getNameString();
    }

    private String suffixedName(UModelElement element, boolean uniqueName) {
        // Reuses the number of the last generated name, copyNameCounter - 1, so it must follow the
        // generateCopyName call it pairs with. Without uniqueName the name is unchanged.
        String name = element.getNameString();
        if (uniqueName) {
            name += "_" + (copyNameCounter - 1);
        }
        return name;
    }

    protected UAssociationClass copyAssociationClass(UAssociationClass associationClass, UNamespace namespace, boolean uniqueName) {
        // Uses the same duplicate guard as copyClassifier. Each end's type becomes its copy when
        // one already exists and otherwise stays the original: with ends A and B where only A was
        // copied to A_0, the copy connects A_0 and B. The namespace defaults to the original's
        // parent package.
        if (mappings.getAssociationClassCopies().containsKey(associationClass)
                || mappings.getOriginalToCopy().containsKey(associationClass)
                || mappings.getAssociationClassOrigins().containsKey(associationClass)
                || mappings.getCopyToOriginal().containsKey(associationClass)) {
            return null;
        }
        String name = null;
        SimpleAssociationClass simpleAssociationClass = new SimpleAssociationClass(entityStore);
        UClassifier endTypes[] = new UClassifier[2];
        for (int i = 0; i < 2; i++) {
            UClassifier endType = associationClass.getConnection(i).getType();
            UClassifier endTypeCopy = (UClassifier) mappings.getOriginalToCopy().get(endType);
            if (endTypeCopy != null) {
                endTypes[i] = endTypeCopy;
            } else {
                endTypes[i] = endType;
            }
        }

        name = generateCopyName(associationClass, uniqueName);
        UAssociationClass copy = simpleAssociationClass.createAssociationClass(
                namespace != null ? namespace : SimpleModelElement
                        .getParentPackage(associationClass),
                endTypes);
        // The name is set after creation, because createAssociationClass takes no name.
        copy.setNameString(name);
        if (namespace != null) {
            ModelCopier.copyModelElementDetails(copy, associationClass);
        }
        mappings.getAssociationClassCopies().put(associationClass, copy);
        mappings.getAssociationClassOrigins().put(copy, associationClass);
        mappings.getOriginalToCopy().put(associationClass, copy);
        mappings.getCopyToOriginal().put(copy, associationClass);
        // Ends are paired by position. copyOwnedElements then fills the copy found through the
        // classifier copy table, which is the one just registered.
        List copyEnds = copy.getConnections();
        UAssociationEnd end = associationClass.getConnection(0);
        UAssociationEnd firstEndCopy = (UAssociationEnd) copyEnds.get(0);
        mappings.copyAssociationEnd(end, firstEndCopy);
        end = associationClass.getConnection(1);
        UAssociationEnd secondEndCopy = (UAssociationEnd) copyEnds.get(1);
        mappings.copyAssociationEnd(end, secondEndCopy);
        mappings.copyClassifier(associationClass, copy, uniqueName);
        copyOwnedElements(associationClass, (UNamespace) getCopyOf(associationClass));
        return copy;
    }

    private UModelElement getCopyOf(UModelElement element) {
        return (UModelElement) mappings.getAssociationClassCopies().get(element);
    }

    /**
     * Copies the package into the package given (into its own namespace when null), with copies
     * of the packages, classifiers and use cases it owns, which keep their names.
     */
    protected UPackage copyPackage(UPackage original, UPackage target, boolean uniqueName) {
        String name = generateCopyName(original, uniqueName);
        UPackage copy = new SimplePackage(entityStore).createPackage(
                target != null ? target : (UPackage) original.getNamespace(), name);
        if (target != null) {
            ModelCopier.copyModelElementDetails(copy, original);
        }
        // Also a namespace copy, for the relink of the copies made in the original package.
        mappings.getAssociationClassCopies().put(original, copy);
        mappings.getOriginalToCopy().put(original, copy);
        mappings.getCopyToOriginal().put(copy, original);
        // A snapshot: some copies are made in the original's namespace before they are relinked.
        for (Object owned : new ArrayList(original.getAllOwnedElements())) {
            if (owned instanceof UAssociationClass) {
                copyAssociationClass((UAssociationClass) owned, copy, false);
            } else if (owned instanceof UUseCase) {
                copyUseCase((UUseCase) owned, copy, false);
            } else if (owned instanceof UNode) {
                copyNode((UNode) owned, copy, false);
            } else if (owned instanceof UComponent) {
                copyComponent((UComponent) owned, copy, false);
            } else if (owned instanceof UArtifact) {
                copyArtifact((UArtifact) owned, copy, false);
            } else if (owned instanceof UClassifier) {
                // Classifiers owned by a template parameter are skipped.
                if (((UClassifier) owned).getOwningParameter() == null) {
                    copyClassifier((UClassifier) owned, copy, false);
                }
            } else if (owned instanceof UPackage) {
                copyPackage((UPackage) owned, copy, false);
            }
        }
        return copy;
    }

    private void copyOwnedElements(UClassifier classifier, UNamespace namespace) {
        // Copies only owned classifiers into namespace, and they keep their names. Association
        // classes go through copyAssociationClass; other classifiers go through copyClassifier
        // unless a template parameter owns them. Any other owned element is ignored.
        for (Iterator iterator = classifier.getAllOwnedElements().iterator(); iterator.hasNext();) {
            Object owned = iterator.next();
            if (owned instanceof UClassifier) {
                if (owned instanceof UAssociationClass) {
                    copyAssociationClass((UAssociationClass) owned, namespace, false);
                } else if (((UClassifier) owned).getOwningParameter() == null) {
                    copyClassifier((UClassifier) owned, namespace, false);
                }
            }
        }

    }

    protected UModelElement copyArtifact(UArtifact artifact, UPackage targetPackage, boolean uniqueName) {
        // Creates the artifact in targetPackage or in the original's namespace and registers it.
        // Here ModelCopier receives the pair before the pair is put into the tables.
        String name = generateCopyName(artifact, uniqueName);
        SimpleArtifact simpleArtifact = new SimpleArtifact(entityStore);
        UArtifact copy = simpleArtifact.createArtifact(
                targetPackage != null ? targetPackage : artifact.getNamespace(), name);
        if (targetPackage != null) {
            ModelCopier.copyModelElementDetails(copy, artifact);
        }
        mappings.copyClassifier(artifact, copy, uniqueName);
        mappings.getAssociationClassCopies().put(artifact, copy);
        mappings.getAssociationClassOrigins().put(copy, artifact);
        mappings.getOriginalToCopy().put(artifact, copy);
        mappings.getCopyToOriginal().put(copy, artifact);
        return copy;
    }

    protected UModelElement copyComponent(UComponent component, UPackage targetPackage, boolean uniqueName) {
        // Creates the component in targetPackage or in the original's namespace, registers it in
        // the four tables, and then hands the pair to ModelCopier.
        String name = generateCopyName(component, uniqueName);
        UNamespace namespace = targetPackage != null ? targetPackage : component.getNamespace();
        UComponent copy = (new SimpleComponent(entityStore)).createComponent(namespace, name);
        if (targetPackage != null) {
            ModelCopier.copyModelElementDetails(copy, component);
        }
        mappings.getAssociationClassCopies().put(component, copy);
        mappings.getAssociationClassOrigins().put(copy, component);
        mappings.getOriginalToCopy().put(component, copy);
        mappings.getCopyToOriginal().put(copy, component);
        mappings.copyClassifier(component, copy, uniqueName);
        return copy;
    }

    protected UModelElement copyNode(UNode node, UPackage targetPackage, boolean uniqueName) {
        // Creates the node in targetPackage or in the original's namespace. ModelCopier receives
        // the pair first, and then the pair is registered in the four tables.
        String name = generateCopyName(node, uniqueName);
        UNamespace namespace = targetPackage != null ? targetPackage : node.getNamespace();
        UNode copy = (new SimpleNode(entityStore)).createNode(namespace, name);
        if (targetPackage != null) {
            ModelCopier.copyModelElementDetails(copy, node);
        }
        mappings.copyClassifier(node, copy, uniqueName);
        mappings.getAssociationClassCopies().put(node, copy);
        mappings.getAssociationClassOrigins().put(copy, node);
        mappings.getOriginalToCopy().put(node, copy);
        mappings.getCopyToOriginal().put(copy, node);
        return copy;
    }

    protected void relinkIncludes() {
        // For each use case copy, an include in which that copy is the addition and whose base use
        // case was also copied gets the base's copy as its base. Includes no longer in the store
        // are skipped.
        Set useCaseCopies = originalUseCases.keySet();
        for (Iterator iterator = useCaseCopies.iterator(); iterator.hasNext();) {
            UUseCase useCaseCopy = (UUseCase) iterator.next();
            Object includes[] = useCaseCopy.getAdditionInvs().toArray();
            int count = includes.length;
            for (int j = 0; j < count; j++) {
                Object entry = includes[j];
                UInclude include = (UInclude) entry;
                if (include != null && entityStore.contains(include)
                        && copiedUseCases.containsKey(include.getBase())) {
                    SimpleInclude simpleInclude = (SimpleInclude) SimpleUmlUtil.getSimpleUml(include);
                    simpleInclude.setBase((UUseCase) copiedUseCases.get(include.getBase()));
                }
            }

        }

    }

    protected void relinkExtends() {
        // Does the same for extend relations of each use case copy: a base that was copied is
        // replaced by its copy, and relations no longer in the store are skipped.
        Set useCaseCopies = originalUseCases.keySet();
        for (Iterator iterator = useCaseCopies.iterator(); iterator.hasNext();) {
            UUseCase useCaseCopy = (UUseCase) iterator.next();
            Object extendRelations[] = useCaseCopy.getExtend().toArray();
            int count = extendRelations.length;
            for (int j = 0; j < count; j++) {
                Object entry = extendRelations[j];
                UExtend extend = (UExtend) entry;
                if (extend != null && entityStore.contains(extend)
                        && copiedUseCases.containsKey(extend.getBase())) {
                    SimpleExtend simpleExtend = (SimpleExtend) SimpleUmlUtil
                            .getSimpleUml(extend);
                    simpleExtend.setBase((UUseCase) copiedUseCases.get(extend.getBase()));
                }
            }

        }

    }

    protected void relinkParameterTypes() {
        // Parameters owned by any classifier copy that are typed by a copied classifier are
        // retyped to that copy; parameters with other types keep them.
        Iterator iterator = mappings.getAssociationClassOrigins().keySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            UClassifier classifierCopy = (UClassifier) iterator.next();
            Object ownedElements[] = classifierCopy.getAllOwnedElements().toArray();
            int count = ownedElements.length;
            for (int j = 0; j < count; j++) {
                Object owned = ownedElements[j];
                if (owned instanceof UParameter) {
                    UParameter parameter = (UParameter) owned;
                    if (mappings.getAssociationClassCopies().containsKey(parameter.getType())) {
                        UClassifier typeCopy = (UClassifier) mappings.getAssociationClassCopies()
                                .get(parameter.getType());
                        ((SimpleParameter) SimpleUmlUtil.getSimpleUml(parameter)).setType(typeCopy);
                    }
                }
            }

        } while (true);
    }

    protected void relinkFeatureTypes() {
        // For each classifier copy, attributes and ports typed by a copied classifier are retyped
        // to that copy, e.g. an attribute of type A in B_0 becomes type A_0.
        for (Iterator iterator = mappings.getAssociationClassOrigins().keySet().iterator(); iterator.hasNext();) {
            UClassifier classifierCopy = (UClassifier) iterator.next();
            List features = classifierCopy.getStructuralFeatures();
            Iterator featureIterator = features.iterator();
            do {
                if (!featureIterator.hasNext()) {
                    break;
                }
                UStructuralFeature feature = (UStructuralFeature) featureIterator.next();
                if (mappings.getAssociationClassCopies().containsKey(feature.getType())) {
                    UClassifier typeCopy = (UClassifier) mappings.getAssociationClassCopies().get(
                            feature.getType());
                    ((SimpleStructuralFeature) SimpleUmlUtil.getSimpleUml(feature))
                            .setType(typeCopy);
                }
            } while (true);
            List ports = classifierCopy.getOwnedPorts();
            Iterator portIterator = ports.iterator();
            while (portIterator.hasNext()) {
                UPort port = (UPort) portIterator.next();
                if (mappings.getAssociationClassCopies().containsKey(port.getType())) {
                    UClassifier typeCopy = (UClassifier) mappings.getAssociationClassCopies().get(port.getType());
                    ((SimplePort) SimpleUmlUtil.getSimpleUml(port)).setType(typeCopy);
                }
            }
        }

    }

    protected void relinkTemplates() {
        // Parameters are relinked for every classifier copy before any binding is relinked.
        Set classifierCopies = (Set) mappings.getAssociationClassOrigins().keySet().stream().filter(UClassifier.class::isInstance)
                .map(UClassifier.class::cast).collect(Collectors.toSet());
        classifierCopies.stream().forEach(classifier -> relinkTemplateParameters((UClassifier) classifier));
        classifierCopies.stream().forEach(classifier -> relinkTemplateBindings((UClassifier) classifier));
    }

    /**
     * template parameter(formal)の型と既定値を複製先に付け替える。
     */
    private void relinkTemplateParameters(UClassifier classifier) {
        UTemplateSignature signature = classifier.getOwnedTemplateSignature();
        if (signature == null) {
            return;
        }
        for (Iterator iterator = signature.getOwnedParameters().iterator(); iterator
                .hasNext();) {
            UTemplateParameter parameter = (UTemplateParameter) iterator
                    .next();
            UParameterableElement parameteredElement = parameter
                    .getOwnedParameteredElement();
            // Only a parameter whose type differs from its own parametered element is retyped. A
            // type that has no copy is set back to itself.
            if (parameter.getParameterType() != parameteredElement) {
                UClassifier type = parameter.getParameterType();
                if (mappings.getAssociationClassCopies().containsKey(parameter.getParameterType())) {
                    type = (UClassifier) mappings.getAssociationClassCopies().get(
                            parameter.getParameterType());
                }
                ((SimpleTemplateParameter) SimpleUmlUtil.getSimpleUml(parameter))
                        .setType(type);
            }
            UParameterableElement defaultElement = parameter.getDefault();
            // A classifier default with a copy is replaced by that copy. Any other default is
            // written back unchanged.
            if (defaultElement != null) {
                UParameterableElement newDefault = defaultElement;
                if (defaultElement instanceof UClassifier
                        && mappings.getAssociationClassCopies().containsKey(defaultElement)) {
                    newDefault = (UClassifier) mappings.getAssociationClassCopies().get(defaultElement);
                }
                SimpleTemplateParameter simpleParameter = new SimpleTemplateParameter(
                        entityStore, parameter);
                simpleParameter.setDefault(newDefault);
            }
        }

    }

    /**
     * templateのバインディングの参照先を複製先に付け替える。
     */
    private void relinkTemplateBindings(UClassifier classifier) {
        List bindings = classifier.getTemplateBinding();
        if (bindings == null || bindings.isEmpty()) {
            return;
        }
        // copySource maps copy to original. The template signature copies are inverted here into
        // original to copy.
        Map signatureCopies = new HashMap();
        Iterator iterator = mappings.getCopySource().keySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Object partCopy = iterator.next();
            if (partCopy instanceof UTemplateSignature) {
                signatureCopies.put(mappings.getCopySource().get(partCopy), partCopy);
            }
        } while (true);
        for (Iterator bindingIterator = bindings.iterator(); bindingIterator.hasNext();) {
            UTemplateBinding binding = (UTemplateBinding) bindingIterator
                    .next();
            UTemplateSignature signature = binding.getSignature();
            // A binding to a copied signature is pointed at the signature copy. Every substitution
            // is then relinked, whether or not the signature changed.
            if (signatureCopies.containsKey(signature)) {
                SimpleTemplateBinding simpleBinding = new SimpleTemplateBinding(
                        entityStore, binding);
                simpleBinding.setSignature((UTemplateSignature) signatureCopies.get(signature));
            }
            List substitutions = binding.getParameterSubstition();
            for (Iterator substitutionIterator = substitutions.iterator(); substitutionIterator.hasNext(); relinkSubstition((UTemplateParameterSubstition) substitutionIterator
                    .next())) {
            }
        }

    }

    private void relinkSubstition(UTemplateParameterSubstition substitution) {
        // The formal is swapped for its copy when one is mapped. Only the first actual is
        // considered: it is replaced by its classifier copy when one exists, and it is always
        // written back.
        UTemplateParameter formal = substitution.getFormal();
        if (mappings.getOriginalToCopy().containsKey(formal)) {
            SimpleTemplateParameterSubstition simpleSubstitution = new SimpleTemplateParameterSubstition(
                    entityStore, substitution);
            simpleSubstitution
                    .setFormal((UTemplateParameter) mappings.getOriginalToCopy().get(formal));
        }
        List actuals = substitution.getActual();
        if (actuals != null && !actuals.isEmpty()) {
            UParameterableElement actual = (UParameterableElement) actuals.get(0);
            SimpleTemplateParameterSubstition simpleSubstitution = new SimpleTemplateParameterSubstition(
                    entityStore, substitution);
            if (mappings.getAssociationClassCopies().containsKey(actual)) {
                Object actualCopy = mappings.getAssociationClassCopies().get(actual);
                if (actualCopy instanceof UClassifier) {
                    actual = (UClassifier) actualCopy;
                }
            }
            simpleSubstitution.setActual(actual);
        }
    }

    protected void relinkNamespaces() {
        // A classifier copy that sits in an original namespace which has its own copy is moved
        // into that copy, e.g. a copy created in package P, whose copy is P_0, ends up in P_0.
        // Copies in namespaces that were not copied stay where they are.
        for (Iterator iterator = mappings.getAssociationClassOrigins().keySet().iterator(); iterator.hasNext();) {
            UClassifier classifierCopy = (UClassifier) iterator.next();
            UNamespace namespace = classifierCopy.getNamespace();
            if (mappings.getAssociationClassCopies().containsKey(namespace)) {
                UNamespace namespaceCopy = (UNamespace) mappings.getAssociationClassCopies().get(namespace);
                SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil
                        .getSimpleUml(classifierCopy);
                simpleElement.setNamespace(namespaceCopy, classifierCopy);
            }
        }

    }

    protected void relinkAssociationEnds() {
        // Works in two passes over snapshot arrays, because removals change the lists. First, an
        // association on a classifier copy whose other end is typed by an original with a copy is
        // removed, together with its table entries.
        Object classifierCopies[] = mappings.getAssociationClassOrigins().keySet().toArray();
        int count = classifierCopies.length;
        for (int j = 0; j < count; j++) {
            Object entry = classifierCopies[j];
            UClassifier classifierCopy = (UClassifier) entry;
            Object ends[] = classifierCopy.getAssociationEnds().toArray();
            for (int k = 0; k < ends.length; k++) {
                UAssociationEnd end = (UAssociationEnd) ends[k];
                // Ends removed earlier in this scan are no longer in the store and are skipped.
                if (entityStore.contains(end)) {
                    UAssociationEnd otherEnd = getOtherConnection(end);
                    if (otherEnd != null
                            && mappings.getAssociationClassCopies().containsKey(otherEnd.getType())) {
                        removeAssociationEnd(end);
                        SimpleUmlUtil.getSimpleUml(end.getAssociation()).remove();
                    }
                }
            }

        }

        // Second pass, over part copies: a connector whose other end's role was copied is removed
        // the same way. Otherwise, a connector whose base association was copied is pointed at
        // that copy.
        Object partCopies[] = mappings.getCopySource().keySet().toArray();
        int partCount = partCopies.length;
        for (int index = 0; index < partCount; index++) {
            Object partCopy = partCopies[index];
            if (partCopy instanceof UConnectableElement) {
                UConnectableElement connectable = (UConnectableElement) partCopy;
                Object connectorEnds[] = connectable.getConnectorEnds().toArray();
                for (int endIndex = 0; endIndex < connectorEnds.length; endIndex++) {
                    UConnectorEnd connectorEnd = (UConnectorEnd) connectorEnds[endIndex];
                    if (entityStore.contains(connectorEnd)) {
                        if (getOtherConnection(connectorEnd) instanceof UConnectorEnd otherEnd
                                && mappings.getOriginalToCopy().containsKey(otherEnd.getRole())) {
                            removeAssociationEnd(connectorEnd);
                            SimpleUmlUtil.getSimpleUml(connectorEnd.getAssociation()).remove();
                        } else if (connectorEnd.getAssociation() instanceof UConnector connector
                                && SimpleUmlUtil.getSimpleUml(connector) instanceof SimpleConnector simpleConnector
                                && mappings.getOriginalToCopy().get(connector.getBase()) instanceof UAssociation baseCopy) {
                            simpleConnector.setBase(baseCopy);
                        }
                    }
                }
            }
        }
    }

    private void removeAssociationEnd(UAssociationEnd end) {
        // Drops an end's association from the copy tables before the caller removes it. This
        // covers the association itself, an association class's origin, its owned signature and
        // its own ends (recursively), and then the end, its other end and the dependencies of both
        // in copySource. A null end only reaches the other-end step, which yields null.
        if (end != null) {
            UAssociation association = end.getAssociation();
            mappings.getCopySource().remove(association);
            mappings.getCopyToOriginal().remove(association);
            mappings.getOriginalToCopy().remove(association);
            if (association instanceof UAssociationClass) {
                UAssociationClass associationClass = (UAssociationClass) association;
                mappings.getAssociationClassOrigins().remove(associationClass);
                if (associationClass.getOwnedTemplateSignature() != null) {
                    mappings.getCopySource().remove(associationClass.getOwnedTemplateSignature());
                }
                for (Iterator iterator = associationClass.getAssociationEnds().iterator(); iterator
                        .hasNext(); removeAssociationEnd((UAssociationEnd) iterator.next())) {
                }
            }
            mappings.getCopySource().remove(end);
            for (Iterator iterator = end.getClientDependencys().iterator(); iterator
                    .hasNext(); mappings.getCopySource().remove(iterator.next())) {
            }
            for (Iterator iterator = end.getSupplierDependencys()
                    .iterator(); iterator.hasNext(); mappings.getCopySource().remove(iterator
                            .next())) {
            }
        }
        UAssociationEnd otherEnd = getOtherConnection(end);
        if (otherEnd != null) {
            mappings.getCopySource().remove(otherEnd);
            for (Iterator iterator = otherEnd.getClientDependencys().iterator(); iterator
                    .hasNext(); mappings.getCopySource().remove(iterator.next())) {
            }
            for (Iterator iterator = otherEnd.getSupplierDependencys()
                    .iterator(); iterator.hasNext(); mappings.getCopySource().remove(iterator
                            .next())) {
            }
        }
    }

    private UAssociationEnd getOtherConnection(UAssociationEnd end) {
        // Returns the association's first connection that is not end itself. Returns null for a
        // null end, for an end without an association, or when there is no other connection.
        if (end == null || end.getAssociation() == null) {
            return null;
        }
        for (int i = 0; i < end.getAssociation().getConnections().size(); i++) {
            if (end.getAssociation().getConnection(i) != end) {
                return end.getAssociation().getConnection(i);
            }
        }

        return null;
    }

    protected void relinkDependencies() {
        // First, dependencies drawn by pasted presentations between combined interfaces get their
        // supplier and client moved to copies. Only the first supplier and the first client are
        // read.
        for (Iterator iterator = mappings.getPendingOrigins().keySet().iterator(); iterator.hasNext();) {
            Object presentationCopy = iterator.next();
            if (presentationCopy instanceof IDependencyPresentation) {
                IDependencyPresentation dependencyPresentation = (IDependencyPresentation) presentationCopy;
                UDependency dependency = (UDependency) dependencyPresentation.getModel();
                if (SimpleUmlUtil.isDependencyBetweenCombinedInterface(dependency)) {
                    UModelElement supplier = (UModelElement) dependency.getSupplier()
                            .get(0);
                    if (mappings.getOriginalToCopy().containsKey(supplier)) {
                        ((SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency))
                                .setSupplier(getDependencyTarget(supplier));
                    }
                    UModelElement client = (UModelElement) dependency.getClient().get(0);
                    if (mappings.getOriginalToCopy().containsKey(client)) {
                        ((SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency))
                                .setClient(getDependencyTarget(client));
                    }
                }
            }
        }

        // Then, for every model copy, a client dependency gets its copied supplier retargeted, and
        // a supplier dependency gets its copied client retargeted.
        for (Iterator iterator = mappings.getCopyToOriginal().keySet().iterator(); iterator.hasNext();) {
            UModelElement copy = (UModelElement) iterator.next();
            Object clientDependencies[] = copy.getClientDependencys().toArray();
            for (int i = 0; i < clientDependencies.length; i++) {
                UDependency dependency = (UDependency) clientDependencies[i];
                UModelElement supplier = (UModelElement) dependency.getSupplier().get(0);
                if (mappings.getOriginalToCopy().containsKey(supplier)) {
                    ((SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency))
                            .setSupplier(getDependencyTarget(supplier));
                }
            }

            Object supplierDependencies[] = copy.getSupplierDependencys().toArray();
            for (int j = 0; j < supplierDependencies.length; j++) {
                UDependency dependency = (UDependency) supplierDependencies[j];
                UModelElement client = (UModelElement) dependency.getClient().get(0);
                if (mappings.getOriginalToCopy().containsKey(client)) {
                    ((SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency))
                            .setClient(getDependencyTarget(client));
                }
            }

        }

    }

    private UModelElement getDependencyTarget(UModelElement original) {
        // A replaced copy takes precedence over the plain copy.
        if (mappings.getReplacedCopies().containsKey(original)) {
            return (UModelElement) mappings.getReplacedCopies().get(original);
        } else {
            return (UModelElement) mappings.getOriginalToCopy().get(original);
        }
    }

    protected void relinkGeneralizations() {
        // For each classifier copy, a generalization whose parent was copied is re-parented to the
        // replaced copy if there is one, else to the plain copy; e.g. B_0 extending A becomes B_0
        // extending A_0.
        for (Iterator iterator = mappings.getAssociationClassOrigins().keySet().iterator(); iterator.hasNext();) {
            UClassifier classifierCopy = (UClassifier) iterator.next();
            Object generalizations[] = classifierCopy.getGeneralizations().toArray();
            for (int j = 0; j < generalizations.length; j++) {
                UGeneralization generalization = (UGeneralization) generalizations[j];
                UGeneralizableElement supertype = generalization.getSupertype();
                if (mappings.getAssociationClassCopies().containsKey(supertype)) {
                    UGeneralizableElement newParent = null;
                    if (mappings.getReplacedCopies().containsKey(supertype)) {
                        newParent = (UGeneralizableElement) mappings.getReplacedCopies().get(supertype);
                    } else {
                        newParent = (UGeneralizableElement) mappings.getAssociationClassCopies().get(supertype);
                    }
                    ((SimpleGeneralization) SimpleUmlUtil.getSimpleUml(generalization))
                            .setParent(newParent);
                }
            }

        }

    }

    /**
     * プライマリキーのタグ付き値は属性のIDを保持しているため、
     * 複製先の属性のIDに書き換える。
     */
    protected void relinkPrimaryKeys() {
        String edition = AppEdition.getEdition();
        // Runs only when the edition code equals "N"; under any other edition, primary key tags
        // stay as copied.
        if (!edition.equals("N")) {
            return;
        }
        // The tag name is read from the edition resources, and only tagged values with exactly
        // that name on classifier copies are rewritten.
        String tag = AppEdition.getResources().getProperty("projectview.primary_key_tab.primary_key.tag");

        for (Iterator iterator = mappings.getAssociationClassOrigins().keySet().iterator(); iterator.hasNext();) {
            UModelElement copy = (UModelElement) iterator.next();
            Object taggedValues[] = copy.getTaggedValue().toArray();
            for (int i = 0; i < taggedValues.length; i++) {
                UTaggedValue taggedValue = (UTaggedValue) taggedValues[i];
                String tagName = taggedValue.getTag().getName();
                if (tagName.equals(tag)) {
                    relinkPrimaryKeyValue(taggedValue);
                }
            }

        }

    }

    private void relinkPrimaryKeyValue(UTaggedValue taggedValue) {
        // The value is a comma-separated list of attribute ids. An id found as an attribute is
        // replaced by the ids of the same-named attributes of its owner's copy, or kept when the
        // owner was not copied; ids that do not resolve to an attribute are dropped. Example:
        // "a1,a2" where a1's owner was copied and the copy's attribute of that name has id c1
        // gives "c1,a2".
        String pkvalues[] = null;
        String body = taggedValue.getValue().getBody();
        List ids = new ArrayList();
        pkvalues = body != null ? FileUtil.split(body, ",") : null;
        if (pkvalues == null) {
            return;
        }
        for (int i = 0; i < pkvalues.length; i++) {
            IExObservable observable = DefaultNamespaceProvider.findById(entityStore.getRoot(),
                    pkvalues[i]);
            if (observable == null || !(observable instanceof UAttribute)) {
                continue;
            }
            UAttribute attribute = (UAttribute) observable;
            UClassifier owner = attribute.getOwner();
            UClassifier ownerCopy = (UClassifier) mappings.getAssociationClassCopies().get(owner);
            if (ownerCopy != null) {
                List copyFeatures = ownerCopy.getStructuralFeatures();
                for (int j = 0; j < copyFeatures.size(); j++) {
                    UAttribute attributeCopy = (UAttribute) copyFeatures.get(j);
                    if (attributeCopy.getNameString().equals(attribute.getNameString())) {
                        ids.add(attributeCopy.getId());
                    }
                }

            } else {
                ids.add(attribute.getId());
            }
        }

        // The collected ids are joined with commas and no trailing separator; an empty list yields
        // an empty value.
        String val = "";
        for (int k = 0; k < ids.size(); k++) {
            Object id = ids.get(k);
            if (k == 0) {
                val = id.toString();
            } else {
                val = val + "," + id.toString();
            }
        }

        SimpleTaggedValue simpleTaggedValue = new SimpleTaggedValue(entityStore, taggedValue);
        simpleTaggedValue.setValue(val);
    }

    public UModelElement getCopiedElement() {
        return copiedElement;
    }

    /**
     * Returns a fresh map from original to copy, built from the model table, the inverted part
     * table, and presetElement mapped to copiedElement. Part entries overwrite model entries that
     * have the same key.
     */
    public Map getCopyMap() {
        Map copyMap = new HashMap();
        copyMap.putAll(mappings.getOriginalToCopy());
        mappings.getCopySource().forEach((copy, original) -> copyMap.put(original, copy));
        copyMap.put(presetElement, copiedElement);
        return copyMap;
    }

    protected UAssociation copyAssociation(UAssociation association, UNamespace namespace, boolean uniqueName) {
        // Follows the pattern of copyAssociationClass without the classifier tables. It skips
        // originals that already have a copy and skips copies themselves, uses copied end types
        // where present, sets the name after creation and pairs the ends by position. The
        // namespace is cast to a package.
        if (mappings.getOriginalToCopy().containsKey(association)
                || mappings.getCopyToOriginal().containsKey(association)) {
            return null;
        }
        String name = null;
        SimpleAssociation simpleAssociation = new SimpleAssociation(entityStore);
        UClassifier endTypes[] = new UClassifier[2];
        for (int i = 0; i < 2; i++) {
            UClassifier endType = association.getConnection(i).getType();
            UClassifier endTypeCopy = (UClassifier) mappings.getOriginalToCopy().get(endType);
            if (endTypeCopy != null) {
                endTypes[i] = endTypeCopy;
            } else {
                endTypes[i] = endType;
            }
        }

        name = generateCopyName(association, uniqueName);
        UAssociation copy = simpleAssociation.createAssociation((UPackage) (namespace != null ? namespace
                : SimpleModelElement.getParentPackage(association)), endTypes);
        copy.setNameString(name);
        if (namespace != null) {
            ModelCopier.copyModelElementDetails(copy, association);
        }
        mappings.getOriginalToCopy().put(association, copy);
        mappings.getCopyToOriginal().put(copy, association);
        List copyEnds = copy.getConnections();
        UAssociationEnd end = association.getConnection(0);
        UAssociationEnd firstEndCopy = (UAssociationEnd) copyEnds.get(0);
        mappings.copyAssociationEnd(end, firstEndCopy);
        end = association.getConnection(1);
        UAssociationEnd secondEndCopy = (UAssociationEnd) copyEnds.get(1);
        mappings.copyAssociationEnd(end, secondEndCopy);
        return copy;
    }

    private boolean isTopLevel(UModelElement element) {
        // Attributes and operations are the only kinds treated as not top-level, so they get no
        // details copy and no alias suffix in copyElement.
        return !(element instanceof UAttribute) && !(element instanceof UOperation);
    }

    public boolean isCloneDiagrams() {
        return cloneDiagrams;
    }

    public void setCloneDiagrams(boolean cloneDiagrams) {
        this.cloneDiagrams = cloneDiagrams;
    }

    protected void appendAlias(UModelElement element) {
        // Appends the counter to a non-empty alias and advances the counter: alias "ORDER" with
        // the counter at 5 becomes "ORDER_5", leaving the counter at 6. An empty alias is left
        // alone.
        SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(element);
        String alias = simpleElement.getAlias3();
        if (alias.equals("")) {
            return;
        } else {
            simpleElement.setAlias3(alias + "_" + copyNameCounter++);
            return;
        }
    }

    /**
     * コンポーネント図内のプレゼンテーションの配置に応じた、必要なリレーションを作成する。
     */
    protected void relinkComponentDiagram(UDiagram diagram) {
        // Only component and deployment diagrams are processed; a null diagram or any other type
        // returns at once.
        if (diagram == null
                || (!"Component Diagram".equals(diagram.getDiagramType()) && !"Deployment Diagram"
                        .equals(diagram.getDiagramType())))
            return;
        Object presentations[] = diagram.getPresentations().toArray();
        for (int i = 0; i < presentations.length; i++) {
            Object presentation = presentations[i];
            if ((presentation instanceof IComponentPresentation)) {
                IComponentPresentation icomppre = (IComponentPresentation) presentation;
                createResidences(icomppre);
            }
        }

    }

    private void createResidences(IComponentPresentation icomppre) {
        // For each sub-presentation of a component that shows a classifier other than a component
        // or an artifact, creates a residence of that classifier in the component unless
        // hasResidence finds one.
        List lst = icomppre.getAllSubElements();
        Iterator itr = lst.iterator();
        do {
            if (!itr.hasNext()) {
                break;
            }
            Object elm = itr.next();
            if ((elm instanceof IClassifierPresentation)
                    && !(elm instanceof IComponentPresentation)
                    && !(elm instanceof IArtifactPresentation)) {
                IClassifierPresentation classPre = (IClassifierPresentation) elm;
                UModelElement subModel = classPre.getModel();
                UComponent compModel = (UComponent) icomppre.getModel();
                if (!hasResidence(subModel, compModel)) {
                    SimpleElementResidence ser = new SimpleElementResidence(entityStore);
                    ser.createElementResidence(subModel, compModel);
                }
            }
        } while (true);
    }

    private boolean hasResidence(UModelElement umodel, UComponent ucomp) {
        // Returns true when any of the component's resident elements is among the model's element
        // residences, and false when the component has none.
        List lst = ucomp.getAllResidentElements();
        Iterator itr = lst.iterator();
        do {
            if (!itr.hasNext()) {
                break;
            }
            Object resident = itr.next();
            if (umodel.getElementResidences().contains(resident)) {
                return true;
            }
        } while (true);
        return false;
    }

    /**
     * このモデル要素がWell-Formedであり、かつそのコンテナがWell-Formedであるかどうかをチェックする。
     */
    private boolean isWellFormed(UModelElement element) {
        try {
            UModelElement container = getContainer(element);
            container.ensureWellFormed();
            element.ensureWellFormed();
            return true;
        } catch (UMLSemanticsException usemanticsexception) {
            // Each kind of failure is reported in its own category, and the caller sees only
            // false.
            MessageDialogs.showError("uml", usemanticsexception.getMessage());
        } catch (ERException erexception) {
            MessageDialogs.showError("er", erexception.getMessage());
        } catch (Exception exception) {
            MessageDialogs.showException(exception);
        }
        return false;
    }

    protected void relinkAssociationQualifiers() {
        // For each copied association end, retypes its attribute qualifiers to classifier copies.
        // Qualifiers that are untyped, or typed by a classifier without a copy, keep their type.
        mappings.getCopyToOriginal().keySet().stream()
                .filter(UAssociationEnd.class::isInstance)
                .forEach(end -> relinkQualifiers((UAssociationEnd) end));
    }

    private void relinkQualifiers(UAssociationEnd end) {
        end.getQualifiers().stream()
                .filter(UAttribute.class::isInstance)
                .forEach(attr -> relinkAttributeType((UAttribute) attr));
    }

    private void relinkAttributeType(UAttribute attr) {
        UClassifier type = attr.getType();
        if (type == null)
            return;
        Map modelMapping = mappings.getAssociationClassCopies();
        if (!modelMapping.containsKey(type))
            return;
        ((SimpleAttribute) SimpleUmlUtil.getSimpleUml(attr)).setType((UClassifier) modelMapping.get(type));
    }
}
