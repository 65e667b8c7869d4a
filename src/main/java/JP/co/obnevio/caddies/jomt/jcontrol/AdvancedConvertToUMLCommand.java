/*
 * Turns a list of mind-map topics, given as topic presentations or plain strings, into UML model
 * elements or diagram shapes inside one entity-store transaction. A parallel list of localized
 * type labels decides what each topic becomes. configure stores the parallel lists and flags;
 * execute then opens the transaction and calls buildElements. buildElements sends each topic
 * either to createElement, which makes a model element in a named package and wraps the DFD kinds
 * in an object flow state, or to createPresentation, which puts a shape on the target diagram at
 * the shared location and then advances that location. Model elements gathered in modelElements
 * get their presentations from the superclass afterwards, the link flags decide which hyperlinks
 * join topics, shapes and model elements, and any failure aborts the transaction and shows a
 * message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ActivityFlowHelper;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTree;

import unnamed.DiagramContext;

/**
 * マインドマップから定型的な要素を生成するコマンドです。<BR>
 */
public class AdvancedConvertToUMLCommand extends CreateModelPresentationCommand {
    /**
     * The diagram that is current when the command is constructed. The diagram-type checks, casts
     * and state-machine lookups below use it, while the partition and ER-alias checks read the
     * inherited diagram field that configure sets; the two are separate fields.
     */
    protected final UDiagram targetDiagram;
    /** マインドマップトピックリスト */
    protected List topics;
    /** トピックのタイプのリスト */
    protected List typeLabels;
    /** パッケージ名リスト */
    protected List packageNames;
    /** モデル要素とマインドマップのリンクを作成するかどうかのフラグ */
    protected boolean linkElements;
    /** プレゼンテーションとマインドマップのリンクを作成するかどうかのフラグ */
    protected boolean linkPresentations;
    /** モデル要素からマインドマップへのリンクを作成するかどうかのフラグ */
    protected boolean linkOwners;
    /** マインドマップとトピックのリンクを残すかのフラグ */
    protected boolean linkTopics;
    /** 作成された要素リスト */
    protected List createdElements;
    /** EntityStore */
    protected EntityStore entityStore;

    /**
     * コンストラクタです。<BR>
     */
    public AdvancedConvertToUMLCommand() {
        // Captured once at construction, so a later change of the current view does not change
        // which diagram this command inspects.
        targetDiagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
    }


    /**
     * コマンドを設定します。<BR>
     *
     * @param topics
     *            マインドマップトピックリスト
     * @param elementType
     *            生成するモデル要素のタイプラベルリスト
     */
    public void configure(List topics, List elementType, List packageNames, boolean linkElements, boolean linkPresentations, boolean linkOwners, UDiagram diagram, IRectPresentation parent, Pnt2d location, boolean linkTopic) {

        // The three lists are read by index in buildElements: entry i of the type labels and
        // package names belongs to topic i, so both must be at least as long as the topic list.
        // The other setters store the flags, target diagram, parent shape and start location read
        // by later steps; placeNextRow and placeNextColumn move the stored location as shapes are
        // placed.
        setTopics(topics);
        setTypeLabels(elementType);
        setPackageNames(packageNames);
        setLinkElements(linkElements);
        setLinkPresentations(linkPresentations);
        setLinkOwners(linkOwners);
        setDiagram(diagram);
        setParentPresentation(parent);
        setLocation(location);
        setLinkTopics(linkTopic);
    }

    /**
     * コマンドを実行します。<BR>
     */
    @Override
    public void execute() {
        try {
            // The store is fetched on every run, so the command works on whichever project is
            // current when it executes, not when it was built.
            entityStore = AppContext.modelManager.getCurrentProject().doc;
            // With nothing to convert, execute returns before the busy flag is set or a
            // transaction is opened.
            if (topics == null || topics.size() == 0) {
                return;
            }
            // On an activity diagram the drop location must pass the partition check. Otherwise an
            // error dialog is shown and nothing is created, still before any transaction starts.
            if (diagram instanceof UActivityDiagram
                    && !PartitionUtil.isValidPosition(location,
                            (UActivityDiagram) diagram)) {
                MessageDialogs.showError(
                        "app",
                        "tell_invalid_location_to_create_elements.message");
                return;
            }
            if (diagram instanceof UActivityDiagram
                    && !PartitionUtil.isValidPosition(location,
                            (UActivityDiagram) diagram)) {
                MessageDialogs.showError(
                        "app",
                        "tell_invalid_location_to_create_elements.message");
                return;
            }
            try {
                // The busy flag is set before the transaction and cleared in the matching finally,
                // so it is reset on success and on every failure, caught or rethrown.
                DiagramView.setBusy(true);
                entityStore.beginTransaction();
                // Both lists are recreated for each run. modelElements collects what the
                // superclass makes presentations for. createdElements gets one entry per topic, in
                // topic order, for createPresentations to index.
                modelElements = new ArrayList();
                createdElements = new ArrayList();
                // workedTopics holds only the topics that produced a model element, in the same
                // order as modelElements.
                List workedTopics = buildElements();
                // createPresentations is skipped when no topic produced a model element, for
                // example when every label names a shape kind such as note or text.
                if (modelElements.size() != 0) {
                    createPresentations(entityStore, modelElements);
                }
                if (linkPresentations) {
                    // The worked topic at index i is linked to the shape at index i of the
                    // inherited presentations list, so the links match only when that list follows
                    // the order of modelElements.
                    linkHyperlinks(workedTopics, presentations);
                }

                // コミット中はマインドマップトピックノードの再読み込みを抑止する
                StructureTreeModel treeModel = findStructureTreeModel();
                // A null model, from a missing main frame or a tree holding another model type,
                // skips the reload suppression.
                if (treeModel != null) {
                    treeModel.setInvalidReloadMMTopoicNode(true);
                }
                try {
                    // If the commit throws, the finally block still re-enables reloads before the
                    // exception reaches the catch clauses below.
                    entityStore.commitTransaction();
                } finally {
                    if (treeModel != null) {
                        treeModel.setInvalidReloadMMTopoicNode(false);
                    }
                }
                // Reached only after a successful commit, so a failed run leaves the active view
                // elements as they were.
                refreshViews();
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            } catch (UMLSemanticsException e) {
                // Any semantics failure is reported with the classifier unique-name message,
                // whatever the exception's details.
                entityStore.abortTransaction();
                MessageDialogs.showError(
                        "uml",
                        "classifier_unique_name_error.message");
            } catch (ERException e) {
                // ER failures are mapped to the entity unique-name message in the same way.
                entityStore.abortTransaction();
                MessageDialogs.showError(
                        "er",
                        "er_entity_unique_name_error.message");
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            } catch (Exception t) {
                // Any other exception also aborts and is rethrown. The inner finally clears the
                // busy flag first, and the outer catch then reports it.
                entityStore.abortTransaction();
                throw t;
            } finally {
                DiagramView.setBusy(false);
            }
        } catch (Exception e) {
            // Receives the rethrown exceptions and failures raised before the transaction opened,
            // such as while fetching the store, and only reports them.
            MessageDialogs.showException(e);
        }
    }

    /**
     * ストラクチャツリーモデルを取得します。
     * @return ツリーモデル
     */
    private StructureTreeModel findStructureTreeModel() {
        // Returns null when there is no main frame or when the structure tree holds a model of
        // another type; execute treats null as nothing to suppress.
        EditorView window = AppContext.viewManager.getMainFrame();
        if (window == null) {
            return null;
        }
        JTree tree = window.getStructureView().getTree();
        if (tree.getModel() instanceof StructureTreeModel) {
            return (StructureTreeModel) tree.getModel();
        }
        return null;
    }

    /**
     * プレゼンテーションを生成し、構造化クラスの表示形式を設定します。<BR>
     *
     * @throws IllegalModelTypeException
     */
    @Override
    public void createPresentations(EntityStore entityStore, Collection elements)
            throws IllegalModelTypeException {

        // The superclass runs first so that presentations exist before their class type is set
        // below.
        super.createPresentations(entityStore, elements);

        // Labels and created entries share an index, because buildElements adds exactly one entry
        // per topic, null included. The loop stops early when labels outnumber created entries,
        // which happens if the label list is longer than the topic list.
        for (int i = 0; i < typeLabels.size(); i++) {
            String label = ((String) typeLabels.get(i)).trim();
            if (i >= createdElements.size()) {
                break;
            }
            // Only structure-class topics are adjusted: the first presentation of the created
            // classifier gets class type 1, and a classifier with no presentation is left alone.
            // Example: labels [class, structure class] give entries [A, B], and only the first
            // presentation of B changes.
            if (label.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.structure_class.label"))) {
                // 構造化クラス
                UClassifier classifier = (UClassifier) createdElements.get(i);
                if (!classifier.getPresentations().isEmpty()) {
                    ((IClassifierPresentation) classifier.getPresentations().get(
                            0)).setClassType(1);
                }
            }
        }
    }

    /**
     * 表示上からアクティブモデルを除去します。<BR>
     */
    private void refreshViews() {
        // The refresh consists only of clearing the active state of view elements.
        clearActiveViewElements();
    }


    /**
     * 表示からアクティブ要素を除去します。
     */
    private void clearActiveViewElements() {
        // Walks every element on the canvas of the diagram view current at this moment and
        // switches off those that are active view elements; all others are untouched.
        List contexts = AppContext.viewManager.getCurrentDiagramView().getCanvas().getElements();
        for (int i = 0; i < contexts.size(); i++) {
            DiagramContext context = (DiagramContext) contexts.get(i);
            if (context instanceof ActiveViewElement) {
                context.setActive(false);
            }
        }
    }


    /**
     * モデル要素を構築・添付・図の設定・階層化を行います。<BR>
     *
     * @return モデル要素の生成元となったトピックのリスト
     */
    protected List buildElements() throws IllegalModelTypeException {

        // Topic i is handled with trimmed type label i and, for model elements, package name i.
        // Labels accepted by isElementType create model elements, and every other label creates a
        // shape directly on the target diagram.
        List workedTopics = new ArrayList();
        for (int i = 0; i < topics.size(); i++) {
            String typeLabel = ((String) typeLabels.get(i)).trim();
            Object topic = topics.get(i);
            if (isElementType(typeLabel)) {
                // The package is looked up by name from the store root for each topic, so topics
                // in one run can land in different packages.
                UPackage namespace = DefaultNamespaceProvider.findPackage(
                        entityStore.getRoot(), (String) packageNames.get(i));
                // The labels activity_class and process_class pass isElementType, but this class's
                // createElementByType has no branch for them, so unless a subclass handles them
                // they yield null here.
                UModelElement createdElement = createElement(topic, typeLabel,
                        namespace);
                // The result is added even when null, which keeps createdElements aligned with
                // topic indexes; only a non-null result marks the topic as worked.
                createdElements.add(createdElement);
                if (createdElement != null) {
                    workedTopics.add(topic);
                }
            } else {
                // createPresentation can return null for an unknown label, an unsupported diagram
                // type, or a topic that is neither a topic presentation nor a string. Null skips
                // the sizing below but is still recorded.
                IJomtPresentation createdPresentation = createPresentation(topic, typeLabel);
                if (createdPresentation instanceof ILabelPresentation) {
                    ILabelPresentation labelPresentation = (ILabelPresentation) createdPresentation;
                    ImageSizeHelper img = createLabelSizer(labelPresentation);
                    // Label shapes take the topic's image size when there is one. Otherwise
                    // auto-resize is switched on for a single resize call, which fits the text,
                    // and then switched off again.
                    if (img.hasImageSize()) {
                        labelPresentation.setAutoResize(false);
                        labelPresentation.setWidth(img.getWidth());
                        labelPresentation.setHeight(img.getHeight());
                    } else {
                        labelPresentation.setAutoResize(true);
                        labelPresentation.resize();
                        labelPresentation.setAutoResize(false);
                    }
                }
                createdElements.add(createdPresentation);
            }
        }
        // Only topics that produced model elements are returned; shape topics get their links
        // inside createPresentation instead.
        return workedTopics;
    }

    /**
     * ハイパーリンクを設定します。<BR>
     *
     * @param topics
     *            リンク元となるリスト
     * @param elements
     *            リンク先のリスト
     */
    private void linkHyperlinks(List topics, List elements) {
        // Index i of topics is paired with index i of elements. An element that is neither a
        // presentation nor a model element is skipped without a link. Each link is made through
        // HyperlinkUtil for the topic, typed model and named by the target's id.
        for (int i = 0; i < topics.size(); i++) {
            IExObservable topic = (IExObservable) topics.get(i);
            IExObservable element = (IExObservable) elements.get(i);
            String id = null;
            // Presentations are tested first, so an object that is both a presentation and a model
            // element gets its presentation id.
            if (element instanceof IUPresentation) {
                id = ((IUPresentation) element).getId();
            } else if (element instanceof UElement) {
                id = ((UElement) element).getId();
            } else {
                continue;
            }
            Hyperlink hyperlink = HyperlinkUtil.createHyperlink(topic);
            hyperlink.setType("model");
            hyperlink.setName(id);
        }
    }

    /**
     * ハイパーリンクの設定先を設定します。<BR>
     *
     * @param linkSource
     *            リンク元
     * @param linkDest
     *            リンク先
     */
    protected void linkHyperlinksTo(IUPresentation linkSource, IExObservable linkDest) {

        // For an object flow state that is an external entity or a data store, the owner becomes
        // the classifier behind it: the state's type is a classifier-in-state, and that one's type
        // is the classifier. Other destinations are used unchanged.
        if (linkDest instanceof UObjectFlowState) {
            UObjectFlowState ofState = (UObjectFlowState) linkDest;

            if (ClassifierUtil2.isExternalEntity((UModelElement) ofState)
                    || ClassifierUtil2.isDataStore((UModelElement) ofState)) {
                linkDest = ((UClassifierInState) ofState.getType()).getType();
            }
        }
        // Reassigning linkDest above changes only the local parameter, not the caller's reference.
        setHyperlinkOwners(linkSource, linkDest);
    }

    /**
     * プレゼンテーションが持つハイパーリンクの所有者を設定します。<BR>
     *
     * @param newPresentaion
     *            ハイパーリンクを持つプレゼンテーション
     * @param owner
     *            ハイパーリンクの所有者となる要素
     */
    private void setHyperlinkOwners(IUPresentation newPresentaion,
            IExObservable owner) {

        // Every hyperlink on the topic presentation gets an owner and is registered through
        // HyperlinkUtil. When the owner is itself a presentation, its model element is used
        // instead, so the links attach to the model rather than to a shape.
        List hyperlinks = newPresentaion.getHyperlinks();
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            if (owner instanceof UPresentation) {
                hyperlink.setOwner(((UPresentation) owner).getModel());
            } else {
                hyperlink.setOwner(owner);
            }
            HyperlinkUtil.addHyperlink(hyperlink);
        }
    }

    /**
     * 要素を生成します。<BR>
     *
     * @param element
     *            生成元となる要素
     * @param typeLabel
     *            生成要素の種類
     * @param namespace
     *            生成先のパッケージ
     * @return 生成要素
     */
    private UModelElement createElement(Object element, String typeLabel, UPackage namespace) {
        // Returns null for a null topic or for one that is neither a topic presentation nor a
        // string; buildElements then records null and the topic is not counted as worked.
        if (element == null) {
            return null;
        }
        if (!(element instanceof IMMTopicPresentation)
                && !(element instanceof String)) {
            return null;
        }
        String text = null;
        // A topic presentation supplies its label; a plain string is used directly as the name.
        if (element instanceof IMMTopicPresentation) {
            text = ((IMMTopicPresentation) element).getLabel();
        } else {
            text = (String) element;
        }

        // Most kinds lose their line breaks, while use cases and the other raw-text kinds keep
        // them. Example: "Order\nItem" as a class becomes "OrderItem".
        if (!isRawTextType(typeLabel)) {
            text = stripLineBreaks(text);
        }

        // ER entities are not created in a model directly: if the named package is a model with a
        // default package, that default package is used instead.
        if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.er_entity.label"))) {
            namespace = resolvePackage(namespace);
        }
        UModelElement create = createElementByType(element, namespace,
                text, typeLabel);
        // When no branch matched, or the factory returned null, nothing further is created or
        // linked.
        if (create == null) {
            return null;
        }

        UObjectFlowState returnState = null;
        // External entities and data stores are built in two layers. The classifier comes from
        // createElementByType, and an object flow state is made under the top state of the target
        // diagram's state machine. A classifier-in-state named after the text, typed by the
        // classifier, joins the two. These casts require targetDiagram to be an activity diagram.
        if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.external_entity.label"))) {
            // 外部エンティティ(DFD)
            UCompositeState top = (UCompositeState) ((UActivityDiagram) targetDiagram).getStateMachine().getTop();
            // DFD用OFS作成
            UObjectFlowState fState = new SimpleObjectFlowState(entityStore).createExternalEntity(top);
            // create CIS
            SimpleClassifierInState simpleCIS = new SimpleClassifierInState(
                    entityStore);
            UClassifierInState classifierInState = simpleCIS
                    .createClassifierInState(null, text);
            simpleCIS.setType((UClassifier) create);
            // The link is made in both directions: the classifier-in-state records the flow state,
            // and the flow state takes the classifier-in-state as its type.
            classifierInState.addTypeInv(fState);
            fState.setType(classifierInState);
            returnState = fState;
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.datastore.label"))) {
            // データストア(DFD)
            UCompositeState top = (UCompositeState) ((UActivityDiagram) targetDiagram).getStateMachine().getTop();
            // DFD用OFS作成
            UObjectFlowState fState = new SimpleObjectFlowState(entityStore).createDataStore(top);
            // create CIS
            SimpleClassifierInState simpleCIS = new SimpleClassifierInState(
                    entityStore);
            // Same construction as for external entities, except that the flow state is created as
            // a data store.
            UClassifierInState classifierInState = simpleCIS
                    .createClassifierInState(null, text);
            simpleCIS.setType((UClassifier) create);
            classifierInState.addTypeInv(fState);
            fState.setType(classifierInState);
            returnState = fState;
        }

        // At this point create is still the classifier, even for the DFD kinds. The redirect in
        // linkHyperlinksTo would reach that same classifier from the flow state.
        if (linkTopics && element instanceof IMMTopicPresentation) {
            linkHyperlinksTo(
                    (IMMTopicPresentation) element, create);
        }

        // Adds a link from the topic to the element, named by the element's id; for the DFD kinds
        // that is the classifier's id, not the flow state's.
        if (linkElements && element instanceof IMMTopicPresentation) {
            Hyperlink hyperlink = HyperlinkUtil.createHyperlink(
                    (IMMTopicPresentation) element);
            hyperlink.setType("model");
            hyperlink.setName(create.getId());
        }

        // The namespace, the element and any flow state are each checked for well-formedness. For
        // the DFD kinds the flow state, not the classifier, goes into modelElements and so is what
        // createPresentations receives.
        if (create != null) {
            namespace.ensureWellFormed();
            create.ensureWellFormed();
            if (returnState != null) {
                returnState.ensureWellFormed();
                modelElements.add(returnState);
            } else {
                modelElements.add(create);
            }
        }

        // A reverse link owned by the model element and named by the topic's id, so the element
        // points back at its topic; for the DFD kinds the classifier owns it.
        if (linkOwners && element instanceof IMMTopicPresentation) {
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setOwner(create);
            hyperlink.setType("model");
            hyperlink.setName(((IMMTopicPresentation) element).getId());
            HyperlinkUtil.addHyperlink(
                    hyperlink);
        }
        // From here on, the DFD kinds return the flow state, so createdElements and workedTopics
        // refer to it rather than to the classifier.
        if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.external_entity.label"))) {
            create = returnState;
        }
        if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.datastore.label"))) {
            create = returnState;
        }
        // Clears the controller's modified flag; this is reached only when an element was actually
        // created.
        AppContext.controller.setModified(false);
        return create;
    }

    /**
     * 要素を種類別に生成します。<BR>
     *
     * @param element
     *            生成元となる要素
     * @param namesapce
     *            パッケージ
     * @param text
     *            要素名
     * @param typeLabel
     *            生成する要素のタイプ
     * @return 生成要素
     */
    protected UModelElement createElementByType(Object element, UPackage namesapce,
            String text, String typeLabel) {

        // Labels are compared case-insensitively against localized text. A label that matches no
        // branch returns null.
        currentElement = null;
        // currentElement is an inherited field reset before matching, so after a call it holds
        // either this call's element or null. ER entities also get their alias set from the text,
        // which setEntityAlias applies only on a physical-model ER diagram.
        if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.er_entity.label"))) {
            currentElement = PresentationInitializer.createEREntity(entityStore, namesapce, text);
            // entity alias 追加
            setEntityAlias(text, currentElement);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.class.label"))) {
            currentElement = PresentationInitializer.createClass(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.enumeration.label"))) {
            currentElement = PresentationInitializer.createEnumeration(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.structure_class.label"))) {
            // Structure classes are created as plain classes; createPresentations later sets the
            // class type on their presentation.
            currentElement = PresentationInitializer.createClass(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.interface.label"))) {
            // Interfaces go through the overridable createInterface, so a subclass can change how
            // they are made.
            currentElement = createInterface(namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.actor.label"))) {
            currentElement = PresentationInitializer.createActor(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.usecase.label"))) {
            currentElement = PresentationInitializer.createUseCase(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.classifier.label"))) {
            // The classifier label also produces a plain class.
            currentElement = PresentationInitializer.createClass(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.artifact.label"))) {
            currentElement = PresentationInitializer.createArtifact(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.component.label"))) {
            currentElement = PresentationInitializer.createComponent(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.node.label"))) {
            currentElement = PresentationInitializer.createNode(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.package.label"))) {
            // Packages and subsystems are made through their simple wrappers rather than through
            // PresentationInitializer.
            currentElement = new SimplePackage(entityStore).createPackage(
                    namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.subsystem.label"))) {
            currentElement = new SimpleSubsystem(entityStore).createSubsystem(
                    namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.external_entity.label"))) {
            // External entities and data stores start out as classes here; createElement then
            // wraps each one in an object flow state.
            currentElement = PresentationInitializer.createClass(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.datastore.label"))) {
            currentElement = PresentationInitializer.createClass(entityStore, namesapce, text);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.requirement.label"))) {
            currentElement = PresentationInitializer.createRequirement(entityStore, namesapce, text);
        }  else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.testcase.label"))) {
            currentElement = PresentationInitializer.createTestCase(entityStore, namesapce, text);
        }

        return currentElement;
    }

    /**
     * インターフェースを生成します。<BR>
     *
     * @param namespace
     *            パッケージ
     * @param text
     *            要素名
     * @return 生成要素
     */
    protected UClassifier createInterface(UPackage namespace, String text) {
        // Uses this command's entity store, which execute sets before any element is built.
        return PresentationInitializer.createInterface(entityStore, namespace, text);
    }

    /**
     * 要素のプレゼンテーションを生成します。<BR>
     *
     * @param element
     *            元となる要素
     * @param typeLabel
     *            生成要素の種類
     * @exception IllegalModelTypeException
     *                例外の際にスローされます。
     * @return 生成プレゼンテーション
     */
    private IJomtPresentation createPresentation(Object element, String typeLabel)
            throws IllegalModelTypeException {

        // The empty shape is made first, and its result decides support. An unknown label, or a
        // lifeline, object, node-instance or component-instance label on a diagram type that does
        // not take it, ends here with null.
        IJomtPresentation presentation = createPresentationShell(typeLabel);
        if (presentation == null) {
            return null;
        }

        // The topic type is checked only after the shape exists; an unusable topic returns null
        // and the new shape is dropped.
        if (!(element instanceof IMMTopicPresentation)
                && !(element instanceof String)) {
            return null;
        }

        String text = null;
        if (element instanceof IMMTopicPresentation) {
            text = ((IMMTopicPresentation) element).getLabel();
        } else {
            text = (String) element;
        }

        // Uses the same line-break rule as createElement, so activities, states, process boxes,
        // notes and text keep their line breaks.
        if (!isRawTextType(typeLabel)) {
            text = stripLineBreaks(text);
        }

        // Activities and flowcharts become action states placed in the next row. When the model is
        // an action state it is assigned to a partition, which casts the inherited diagram to an
        // activity diagram.
        if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.activity.label"))||
                typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.flowchart.label"))) {
            addActionStatePresentation(text, presentation);
            placeNextRow(presentation);
            if (presentation.getModel() instanceof UActionState) {
                ActivityFlowHelper.assignPartition(entityStore, (UActivityDiagram) diagram,
                        presentation.getModel(), (IRectPresentation) presentation);
            }
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.state.label"))) {
            // 状態
            addCompositeStatePresentation(text, presentation);
            placeNextRow(presentation);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.processbox.label"))) {
            // プロセス
            addSubactivityPresentation(text, presentation);
            placeNextRow(presentation);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.anchor.label"))) {
            // アンカー
            addFinalStatePresentation(text, presentation);
            placeNextRow(presentation);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.lifeline.label"))) {
            // ライフライン
            String type = targetDiagram.getDiagramType();
            // On sequence diagrams, lifelines are laid out side by side through placeNextColumn;
            // on collaboration diagrams, objects go down the rows.
            if (type.equals("Sequence Diagram")) {
                addClassifierPresentation(text, presentation);
                placeNextColumn(presentation);
            } else if (type.equals("Collaboration Diagram")) {
                addClassifierPresentation(text, presentation);
                placeNextRow(presentation);
            } else if (type.equals("Timing Diagram")) {
                // Timing lifelines stack vertically at x 10. Each new one is inserted after the
                // current last lifeline and starts at its maximum Y; the first starts at y 50.
                // Example: a last lifeline with max Y 180 puts the new one at (10, 180). The
                // shared location is not advanced here.
                UTimingDiagram timingDiagram = (UTimingDiagram) targetDiagram;
                ILifelinePresentation lifelinePresentation = (ILifelinePresentation) presentation;
                ILifelinePresentation latest = timingDiagram.getLastLifelinePresentation();
                if (latest != null) {
                    latest.insertNext(lifelinePresentation);
                    lifelinePresentation.setLocation(new Pnt2d(10,
                            latest.getMaxY()));
                } else {
                    lifelinePresentation.setLocation(new Pnt2d(10, 50));
                }
                addClassifierPresentation(text, presentation);
                // The state condition is added only after the classifier is attached, through a
                // nested command.
                addLifelineCondition(lifelinePresentation);
            }

        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.object.label"))) {
             // オブジェクト
            String type = targetDiagram.getDiagramType();
            // Objects are made only on deployment and class diagrams. Here the class diagram name
            // is compared ignoring case, whereas createPresentationShell compares it exactly.
            if (type.equals("Deployment Diagram")
                    || type.equalsIgnoreCase("Class Diagram")) {

                addInstancePresentation(text, presentation);
                placeNextRow(presentation);
            }
        } else if (isNodeInstanceType(typeLabel)) {
            // ノードインスタンス

            String type = targetDiagram.getDiagramType();
            // Node instances, like component instances below, are placed only on deployment
            // diagrams; createPresentationShell already returns null elsewhere.
            if (type.equals("Deployment Diagram")) {

                addNodeInstancePresentation(text, presentation);
                placeNextRow(presentation);
            }
        }else if (isComponentInstanceType(typeLabel)) {
            // コンポーネントインスタンス

            String type = targetDiagram.getDiagramType();
            if (type.equals("Deployment Diagram")) {

                addComponentInstancePresentation(text, presentation);
                placeNextRow(presentation);
            }
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.note.label"))) {
            // Note
            addCommentPresentation(text, presentation);
            placeNextRow(presentation);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.text.label"))) {
            // テキスト
            addTextPresentation(text, presentation);
            placeNextRow(presentation);
        }

        // The links already on the topic presentation get an owner derived from the new shape;
        // setHyperlinkOwners replaces a presentation owner with its model element.
        if (linkTopics && element instanceof IMMTopicPresentation) {
            linkHyperlinksTo(
                    (IMMTopicPresentation) element, presentation);
        }

        // Adds a topic-to-shape link named by the shape's id for every kind except anchors.
        if (linkPresentations && element instanceof IMMTopicPresentation) {
            if (!typeLabel.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.anchor.label"))) {
                Hyperlink hyperlinks = HyperlinkUtil.createHyperlink(
                        (IMMTopicPresentation) element);
                hyperlinks.setType("model");
                hyperlinks.setName(presentation.getId());
            }
        }

        // Adds a reverse link owned by the shape's model element and named by the topic's id.
        if (linkOwners && element instanceof IMMTopicPresentation) {
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setOwner(presentation.getModel());
            hyperlink.setType("model");
            hyperlink.setName(((IMMTopicPresentation) element).getId());
            HyperlinkUtil.addHyperlink(
                    hyperlink);
        }
        return presentation;
    }

    private void addLifelineCondition(ILifelinePresentation presentation) {
        // Runs a state-condition command for the new lifeline through executeCommand with its own
        // transaction use switched off, so its changes fall within the transaction that execute
        // holds.
        CreateStateConditionCommand command = new CreateStateConditionCommand();
        command.setLifeline(presentation);
        command.setUseTransaction(false);
        executeCommand(command);
    }

    /**
     * 指定されたタイプが要素生成対象のタイプかどうかの判定を行います。<BR>
     *
     * @param typeLabel
     *            生成要素の種類
     * @return 要素の場合は true
     */
    protected boolean isElementType(String typeLabel) {
        // Nineteen labels mark model-element kinds, and buildElements sends every other label,
        // such as activity, state, lifeline, note or text, to createPresentation. Each comparison
        // ignores case and goes through localize, so when a resource is missing the raw key itself
        // must match.
        return (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.class.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.enumeration.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.structure_class.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.interface.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.actor.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.usecase.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.classifier.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.artifact.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.component.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.node.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.package.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.subsystem.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.activity_class.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.process_class.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.er_entity.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.external_entity.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.datastore.label"))
                        || typeLabel.equalsIgnoreCase(
                                localize("ui.mindmap_topic_uml_convert.requirement.label"))
                        || typeLabel.equalsIgnoreCase(
                                localize("ui.mindmap_topic_uml_convert.testcase.label")));
    }


    /**
     * プレゼンテーションクラスを生成します。<BR>
     *
     * @param typeLabel
     *            プレゼンテーションの生成要素種類ラベル
     * @return 生成したプレゼンテーション。存在しない種類の場合は null を返します。
     */
    private IJomtPresentation createPresentationShell(String typeLabel) {
        // Maps a label to an empty shape. For lifelines the shape class depends on the target
        // diagram type: a classifier role for sequence, an object for collaboration and a lifeline
        // for timing diagrams. Any other diagram type gets null.
        IJomtPresentation presentation = null;
        if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.activity.label"))||
                typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.flowchart.label"))) {
            presentation = createActionStatePresentation();
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.state.label"))) {
            // 状態
            presentation = createCompositeStatePresentation();
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.lifeline.label"))) {
            // ライフライン
            String type = targetDiagram.getDiagramType();
            if (type.equals("Sequence Diagram")) {
                presentation = createClassifierRolePresentation(targetDiagram);
            } else if (type.equals("Collaboration Diagram")) {
                presentation = createObjectPresentation();
            } else if (type.equals("Timing Diagram")) {
                presentation = createLifelinePresentation();
            }
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.object.label"))) {
             // オブジェクト
            String type = targetDiagram.getDiagramType();
            if (type.equals("Deployment Diagram")
                    || type.equals("Class Diagram")) {

                presentation = createObjectClassPresentation();
            }
        } else if (isNodeInstanceType(typeLabel)) {
            String type = targetDiagram.getDiagramType();
            if (type.equals("Deployment Diagram")) {

                presentation = createNodeInstancePresentation();
            }
        }else if (isComponentInstanceType(typeLabel)) {
            String type = targetDiagram.getDiagramType();
            if (type.equals("Deployment Diagram")) {

                presentation = createComponentInstancePresentation();
            }
        }else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.note.label"))) {
            // Comment
            presentation = createNotePresentation();
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.processbox.label"))) {
            // 処理
            presentation = SubactivityStatePresentation.createProcessBox(targetDiagram);
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.anchor.label"))) {
            // アンカー
            presentation = createFinalStatePresentation();
        } else if (typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.text.label"))) {
            // テキスト
            presentation = createTextPresentation();
        }

        // Unsupported labels stop here. Otherwise the depth is set one below the lowest depth
        // already on the target diagram; for example, a lowest depth of 3 gives the new shape 2.
        if (presentation == null) {
            return null;
        }

        // 下げられる限り下へ。
        presentation.setDepth(PresentationUtil.getMinDepth(targetDiagram) - 1);
        return presentation;
    }

    /**
     * アクション状態プレゼンテーションを生成します。<BR>
     *
     * @return アクション状態プレゼンテーション
     */
    private IActionStatePresentation createActionStatePresentation() {

        return new ActionStatePresentation();
    }

    /**
     * 最終状態プレゼンテーションを生成します。<BR>
     *
     * @return 最終状態プレゼンテーション
     */
    private IFinalStatePresentation createFinalStatePresentation() {

        return new FinalStatePresentation();
    }

    /**
     * 複合状態プレゼンテーションを生成します。<BR>
     *
     * @return 複合状態プレゼンテーション
     */
    private ICompositeStatePresentation createCompositeStatePresentation() {

        // Composite states start as 50 by 50 squares before any text sizing.
        ICompositeStatePresentation presentation = new CompositeStatePresentation();
        double PRESENTATION_SIZE = 50;
        presentation.setWidth(PRESENTATION_SIZE);
        presentation.setHeight(PRESENTATION_SIZE);
        return presentation;
    }

    /**
     * ライフライン プレゼンテーションを生成します。<BR>
     *
     * @return ライフライン プレゼンテーション
     */
    private IObjectPresentation createClassifierRolePresentation(UDiagram diagram) {

        // The role starts at the current location's x with a fixed y of 30 and the diagram's
        // default lifeline length; placeNextColumn later copies that y into the shared location.
        IObjectPresentation presentation = new ClassifierRolePresentation();
        presentation.setLocation(new Pnt2d(location.x, 30));
        ((IClassifierRolePresentation) presentation).setLifelineLength(SequenceDiagramUtil.getDefaultLifelineLength(diagram));
        return presentation;
    }

    /**
     * Note プレゼンテーションを生成します。<BR>
     *
     * @return Note プレゼンテーション
     */
    private INotePresentation createNotePresentation() {
        // Notes get a fixed 150 by 60 size and are not auto-sized here.
        INotePresentation comment = new NotePresentation();
        double COMMENT_WIDTH = 150;
        double COMMENT_HEIGHT = 60;
        comment.setWidth(COMMENT_WIDTH);
        comment.setHeight(COMMENT_HEIGHT);
        return comment;
    }

    /**
     * テキスト プレゼンテーションを生成します。<BR>
     *
     * @return テキスト プレゼンテーション
     */
    private ITextPresentation createTextPresentation() {
        return new TextPresentation();
    }

    /**
     * オブジェクト プレゼンテーションを生成します。<BR>
     *
     * @return オブジェクト プレゼンテーション
     */
    private IObjectPresentation createObjectPresentation() {
        return new ObjectPresentation();
    }

    /**
     * ライフライン プレゼンテーションを生成します。<BR>
     *
     * @return ライフライン プレゼンテーション
     */
    private ILifelinePresentation createLifelinePresentation() {
        return new LifelinePresentation();
    }

    /**
     * オブジェクト プレゼンテーションを生成します。<BR>
     *
     * @return オブジェクトプレゼンテーション
     */
    private ILabelPresentation createObjectClassPresentation() {
        return new ObjectClassPresentation();
    }

    /**
     * ノードインスタンスプレゼンテーションを生成します。<BR>
     * @return ノードインスタンスプレゼンテーション
     */
    private INodeInstancePresentation createNodeInstancePresentation() {
        return new NodeInstancePresentation();
    }

    /**
     * コンポーネントインスタンスプレゼンテーションを生成します。<BR>
     * @return コンポーネントインスタンスプレゼンテーション
     */
    private IComponentInstancePresentation createComponentInstancePresentation() {
        return new ComponentInstancePresentation();
    }

    /**
     * インスタンスプレゼンテーションを生成します。
     *
     * @param text
     *            プレゼンテーション名
     * @param presentation
     *            作成プレゼンテーション
     * @exception IllegalModelTypeException
     *                モデルに追加できない場合スローされる
     */
    private void addInstancePresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // SimpleUmlUtil is given the store before getSimpleUml is called. The instance is owned by
        // the target diagram's namespace. The shape is added to the store before it is bound to
        // the instance, then the default colour is set and both owner and instance are checked.
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram sModel = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(targetDiagram);
        UNamespace owner = sModel.getNamespace();
        UInstance instance = InstanceFactory.createInstance(entityStore, owner, text);
        entityStore.add(presentation);
        sModel.addPresentation(presentation, instance);
        // 背景色を明示的に設定。
        presentation.setDefaultColor();
        owner.ensureWellFormed();
        instance.ensureWellFormed();

    }

    /**
     * ノードインスタンスプレゼンテーションを生成します。
     *
     * @param text
     *            プレゼンテーション名
     * @param presentation
     *            作成プレゼンテーション
     * @exception IllegalModelTypeException
     *                モデルに追加できない場合スローされる
     */
    private void addNodeInstancePresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // Follows the same order as addInstancePresentation, with a node instance as the model.
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram sModel = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(targetDiagram);
        UNamespace owner = sModel.getNamespace();
        UNodeInstance instance = InstanceFactory.createNodeInstance(entityStore, owner, text);
        entityStore.add(presentation);
        sModel.addPresentation(presentation, instance);
        // 背景色を明示的に設定。
        presentation.setDefaultColor();
        owner.ensureWellFormed();
        instance.ensureWellFormed();

    }

    /**
     * コンポーネントインスタンスプレゼンテーションを生成します。
     *
     * @param text
     *            プレゼンテーション名
     * @param presentation
     *            作成プレゼンテーション
     * @exception IllegalModelTypeException
     *                モデルに追加できない場合スローされる
     */
    private void addComponentInstancePresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // Follows the same order again, with a component instance as the model.
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram sModel = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(targetDiagram);
        UNamespace owner = sModel.getNamespace();
        UComponentInstance instance = InstanceFactory.createComponentInstance(entityStore, owner, text);
        entityStore.add(presentation);
        sModel.addPresentation(presentation, instance);
        // 背景色を明示的に設定。
        presentation.setDefaultColor();
        owner.ensureWellFormed();
        instance.ensureWellFormed();

    }

    /**
     * 分類子プレゼンテーションを生成します。
     *
     * @param text
     *            プレゼンテーション名
     * @param presentation
     *            作成プレゼンテーション
     * @exception IllegalModelTypeException
     *                モデルに追加できない場合スローされる
     */
    private void addClassifierPresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // A base class named after the text and owned by the diagram's namespace becomes the model
        // of the role, object or lifeline shape.
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram sModel = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(targetDiagram);

        UNamespace owner = sModel.getNamespace();
        UClassifier classifier = PresentationInitializer.createBaseClass(entityStore,
                owner, null, text);
        entityStore.add(presentation);
        sModel.addPresentation(presentation, classifier);

        // 背景色を明示的に設定。
        presentation.setDefaultColor();
        owner.ensureWellFormed();
        classifier.ensureWellFormed();
    }

    /**
     * Notesプレゼンテーションを生成します。
     *
     * @param text
     *            プレゼンテーション名
     * @param presentation
     *            作成プレゼンテーション
     * @exception IllegalModelTypeException
     *                モデルに追加できない場合スローされる
     */
    private void addCommentPresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // The comment is created without an owner and annotates the diagram's parent element, so
        // that parent, not a namespace, is checked afterwards.
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram sModel = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(targetDiagram);

        SimpleComment sSimpleComment = new SimpleComment(entityStore);
        UComment comment = sSimpleComment.createComment(null);
        sSimpleComment.addAnnotatedElement(sModel.getParent());
        sSimpleComment.setName(text);
        entityStore.add(presentation);
        sModel.addPresentation(presentation, comment);

        // 背景色を明示的に設定。
        presentation.setDefaultColor();
        sModel.getParent().ensureWellFormed();
        comment.ensureWellFormed();
    }

    /**
     * テキストプレゼンテーションを生成します。
     *
     * @param text
     *            テキスト
     * @param presentation
     *            作成プレゼンテーション
     * @exception IllegalModelTypeException
     *                モデルに追加できない場合スローされる
     */
    private void addTextPresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // Text shapes have no model element: the text is set on the shape, which is then added
        // with a null model.
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram sModel = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(targetDiagram);
        ((ITextPresentation) presentation).setText(text);
        entityStore.add(presentation);
        sModel.addPresentation(presentation, null);

        // 背景色を明示的に設定。
        presentation.setDefaultColor();
    }

    /**
     * プレゼンテーションを追加します。
     *
     * @param text
     *            プレゼンテーション名
     * @param presentation
     *            作成プレゼンテーション
     * @exception IllegalModelTypeException
     *                モデルに追加できない場合スローされる
     */
    private void addCompositeStatePresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // Requires the target diagram to be a state chart diagram. The new composite state is
        // created under the top state.
        ICompositeStatePresentation state = (ICompositeStatePresentation) presentation;
        UCompositeState top = (UCompositeState) ((UStateChartDiagram) targetDiagram).getStateMachine().getTop();
        SimpleStateChartDiagram simple = new SimpleStateChartDiagram(
                entityStore, targetDiagram);
        SimpleCompositeState simpleButton = new SimpleCompositeState(
                entityStore);
        UCompositeState compositeState = simpleButton.createCompositeState(top);
        simpleButton.setName(text);
        entityStore.add(state);
        simple.addPresentation(state, compositeState);

        // 背景色を設定するようにする
        state.setDefaultColor();
        // When the top state has a presentation, the new shape goes one depth below its first
        // presentation.
        if (top.getPresentations().size() > 0) {
            state.setDepth(((ICompositeStatePresentation) top.getPresentations().get(0)).getDepth() - 1);
        }
        compositeState.ensureWellFormed();
    }

    /**
     * サブアクティビティ状態プレゼンテーションを生成します。
     *
     * @param text
     *            サブアクティビティ状態名
     * @param presentation
     *            プレゼンテーション
     * @exception IllegalModelTypeException
     */
    private void addSubactivityPresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // Casts the shape as a subactivity state, so this path is used only with a shape made for
        // the process-box label.
        ISubactivityStatePresentation state = (ISubactivityStatePresentation) presentation;

        UCompositeState top = (UCompositeState) ((UActivityDiagram) targetDiagram).getStateMachine().getTop();
        // The containing composite state is the one found at the current location. A parent other
        // than the top state puts the shape one depth below the parent's first presentation.
        UCompositeState parent = ModelElementCollector.findCompositeState(
                (UActivityDiagram) targetDiagram, null, location);
        if (parent != null && parent != top) {
            state.setDepth(((IStateVertexPresentation) parent.getPresentations().get(0)).getDepth() - 1);
        }

        SimpleStateChartDiagram simple = new SimpleStateChartDiagram(
                entityStore, targetDiagram);
        SimpleSubactivityState simpleButton = new SimpleSubactivityState(
                entityStore);
        USubactivityState subactivityState = simpleButton.createSubactivityState(
                parent, null);

        // The subactivity is created under that parent, marked with the processbox tagged value
        // set to "true", and named from the text.
        simpleButton.setTaggedValue(
                "jude.dfd.kind.processbox", "true");
        simpleButton.setName(text);

        // Partition assignment tests the inherited diagram field as an activity diagram, while the
        // casts above use targetDiagram.
        if (diagram instanceof UActivityDiagram) {
            ActivityFlowHelper.assignPartition(entityStore, (UActivityDiagram) diagram,
                    subactivityState, (IRectPresentation) presentation);
        }
        simpleButton.setName(text);
        entityStore.add(state);
        simple.addPresentation(state, subactivityState);

        // 背景色を設定するようにする
        state.setDefaultColor();
        subactivityState.ensureWellFormed();
        // Sizing is the last step, after the shape has been added, bound to its model and checked.
        resizeLabel(state);
    }

    /**
     * 最終状態プレゼンテーションを生成します。
     *
     * @param text
     *            最終状態名
     * @param presentation
     *            プレゼンテーション
     * @exception IllegalModelTypeException
     */
    private void addFinalStatePresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // Built like a process box, but as a final state under the containing composite state,
        // marked with the anchor tagged value.
        IFinalStatePresentation state = (IFinalStatePresentation) presentation;

        UCompositeState top = (UCompositeState) ((UActivityDiagram) targetDiagram).getStateMachine().getTop();
        UCompositeState parent = ModelElementCollector.findCompositeState(
                (UActivityDiagram) targetDiagram, null, location);
        if (parent != null && parent != top) {
            state.setDepth(((IStateVertexPresentation) parent.getPresentations().get(0)).getDepth() - 1);
        }

        SimpleStateChartDiagram simple = new SimpleStateChartDiagram(
                entityStore, targetDiagram);
        SimpleFinalState simpleButton = new SimpleFinalState(
                entityStore);
        UFinalState subactivityState = simpleButton.createFinalState(parent);

        simpleButton.setTaggedValue(
                "jude.dfd.kind.anchor", "true");
        simpleButton.setName(text);

        if (diagram instanceof UActivityDiagram) {
            ActivityFlowHelper.assignPartition(entityStore, (UActivityDiagram) diagram,
                    subactivityState, (IRectPresentation) presentation);
        }
        entityStore.add(state);
        simple.addPresentation(state, subactivityState);

        // 背景色を設定するようにする
        state.setDefaultColor();
        subactivityState.ensureWellFormed();
        resizeLabel(state);
    }

    /**
     * ラベルプレゼンテーションのサイズを変更します。<BR>
     *
     * @param labelPres
     *            ラベルプレゼンテーション
     */
    @Override
    protected void resizeLabel(ILabelPresentation labelPres) {
        // The label is marked modified before its size changes. With an image size the label is
        // fixed to that size. Otherwise applyLabelDefaults turns auto-resize on, and widens
        // process boxes, before resize; auto-resize is left on afterwards.
        ImageSizeHelper img = createLabelSizer(labelPres);
        EntityStore.markModified(labelPres);
        if (img.hasImageSize()) {
            labelPres.setAutoResize(false);
            labelPres.setSize(img.getWidth(), img.getHeight());
        } else {
            applyLabelDefaults(labelPres);
            labelPres.resize();
        }
    }


    /**
     * ラベルプレゼンテーションを自動調整に設定し、必要なら幅を調整します。
     * @param labelPres
     *            ラベルプレゼンテーション
     */
    protected void applyLabelDefaults(ILabelPresentation labelPres) {
        labelPres.setAutoResize(true);

        // Process boxes get the larger of the default label width and the minimum width, plus
        // W_OFFSET on each side. Example: default 80 and minimum 100 give 100 + 2 × W_OFFSET.
        // Other labels only have auto-resize switched on.
        if (labelPres instanceof ISubactivityStatePresentation) {
            labelPres.setWidth(Math.max(((LabelPresentation) labelPres).getDefaultLabelWidth(),
                    labelPres.getMinWidth())
                    + SubactivityStatePresentation.W_OFFSET * 2);
        }
    }

    /**
     * アクションステートプレゼンテーションを生成します。
     *
     * @param text
     *            アクションステート名
     * @param presentation
     *            プレゼンテーション
     * @exception IllegalModelTypeException
     */
    private void addActionStatePresentation(String text, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        // Casts the shape as an action state, so this path is used only with a shape made for the
        // activity or flowchart label.
        IActionStatePresentation state = (IActionStatePresentation) presentation;

        UCompositeState top = (UCompositeState) ((UActivityDiagram) targetDiagram).getStateMachine().getTop();
        // The action state is placed in the composite state at the current location, one depth
        // below it unless that state is the top state.
        UCompositeState parent = ModelElementCollector.findCompositeState(
                (UActivityDiagram) targetDiagram, null, location);
        if (parent != null && parent != top) {
            state.setDepth(((IStateVertexPresentation) parent.getPresentations().get(0)).getDepth() - 1);
        }

        SimpleStateChartDiagram simple = new SimpleStateChartDiagram(
                entityStore, targetDiagram);
        SimpleActionState simpleButton = new SimpleActionState(
                entityStore);
        UActionState actionState = simpleButton.createActionState(parent);

        if (diagram instanceof UActivityDiagram) {
            ActivityFlowHelper.assignPartition(entityStore, (UActivityDiagram) diagram,
                    actionState, (IRectPresentation) presentation);
        }

        // Both the action state and its entry action take the text as their name.
        simpleButton.setName(text);
        actionState.getEntry().setNameString(text);

        entityStore.add(state);
        simple.addPresentation(state, actionState);

        // 背景色を設定するようにする
        state.setDefaultColor();

        // 再配置
        actionState.ensureWellFormed();
        // After one auto-sized pass, the height is forced to 45 whatever the text needs, and then
        // resizeContainer is called.
        state.setAutoResize(true);
        state.resize();
        state.setAutoResize(false);
        double minimumStateHeight = 45;
        state.setHeight(minimumStateHeight);
        state.resizeContainer();
    }

    /**
     * プレゼンテーションを現在の位置に置き、ロケーションを次の列へ進めます。
     *
     * @param presentation
     *            設定するプレゼンテーション
     */
    protected void placeNextColumn(IJomtPresentation presentation) {
        // The location's y is first set from the shape's own y, so lifelines in a row keep the y
        // they were created with. The shape is then placed at the location and x advances by 100.
        // Example: location (200, 400) and a role at y 30 give a shape at (200, 30) and a next
        // location of (300, 30).
        location.y = presentation.getLocation().y;
        presentation.setLocation(location);
        location.x += 100;
    }

    /**
     * ロケーションを次の位置に設定します。
     *
     * @param presentation
     *            設定するプレゼンテーション
     */
    protected void placeNextRow(IJomtPresentation presentation) {
        // A null shape leaves the location unchanged. Each placed shape moves the next one 60
        // down: location (200, 400) places the shape there and leaves (200, 460).
        if (presentation == null) {
            return;
        }
        presentation.setLocation(location);
        location.y += 60;
    }

    /**
     * キーに対応した国際化文字列を取得します。
     * @param key キー
     * @return 国際化文字列
     */
    protected static String localize (String key) {
        // A missing resource falls back to the key itself, so a label equal to the raw key still
        // matches in every comparison above.
        String r = AppEdition.getResources().getProperty(key);
        if (r == null) {
            return key;
        }
        return r;
    }

    /**
     * マインドマップとモデル要素の関連付けを行います。
     * @param link リンクを残す場合はtrue
     */
    public void setLinkTopics(boolean link) {
        // When true, existing links on topic presentations get the created element, or the shape's
        // model, as their owner.
        linkTopics = link;
    }

    /**
     * 変換対象のトピックのリストをセットします。
     * @param list トピックリスト
     */
    public void setTopics(List list) {
        // Kept by reference; buildElements reads it by index together with the label and package
        // lists.
        topics = list;
    }

    /**
     * 生成する種類（ラベル）のリスト
     * @param list 種類（ラベル）リスト
     */
    public void setTypeLabels(List list) {
        // Each label is trimmed before use, so surrounding spaces do not stop a match.
        typeLabels = list;
    }

    /**
     * パッケージ名をセットします。
     * @param list パッケージ名
     */
    public void setPackageNames(List list) {
        // Package names are looked up per topic index, starting from the store root.
        packageNames = list;
    }

    /**
     * 各プレゼンテーションを元のトピックとハイパーリンクとして関連づけるかどうか
     * trueの場合要素のオーナーとして設定します。
     * @param link trueの場合関連付ける
     */
    public void setLinkOwners(boolean link) {
        // When true, createElement and createPresentation add a link owned by the model element
        // and named by the topic's id.
        linkOwners = link;
    }

    /**
     * プレゼンテーションとマインドマップのリンクを作成するかどうかのフラグを設定します。
     * @param link true の場合はトピック->要素のリンクを作成する
     */
    public void setLinkPresentations(boolean link) {
        // When true, shape topics get a link to their shape, anchors excepted, and execute links
        // worked topics to presentations by index.
        linkPresentations = link;
    }

    /**
     * モデル要素とマインドマップのリンクを作成するかどうかのフラグを設定します。
     * @param link true の場合はトピック->要素のリンクを作成する
     */
    public void setLinkElements(boolean link) {
        // When true, createElement adds a link from each topic to its created element.
        linkElements = link;
    }

    /**
     * The text is written as alias3 only on an ER diagram whose model type is exactly Physical
     * Model; on any other diagram the alias is not touched.
     */
    private void setEntityAlias(String text, UModelElement currentElement2) {
        if (diagram instanceof UERDiagram
                && ((UERDiagram) diagram).getModelType().equals(
                        "Physical Model")) {
            ((SimpleEREntity)
                    SimpleUmlUtil.getSimpleUml(currentElement2))
                    .setAlias3(text);

        }
    }

    /**
     * パッケージを解決します。
     * パッケージがモデルの場合はモデルの配下のデフォルトのパッケージを返します。
     * 見つからない場合やパッケージがモデルではない場合はそのまま返します。
     * @param p 解決したいパッケージ
     * @return モデルの配下のパッケージ。見つからない場合はそのまま。
     */
    private UPackage resolvePackage(UPackage p) {
        // Only a model is replaced, and only when it has a default package; any other package, or
        // null, is returned unchanged.
        if (p instanceof UModel) {
            UModel m = (UModel) p;
            UPackage d = DefaultNamespaceProvider.getDefaultPackage(m);
            if (d != null) {
                p = d;
            }
        }
        return p;
    }

    /**
     * 指定されたラベルが書式違反を許容する種類かを判定します。
     *
     * @param typeLabel 生成要素の種類
     * @return 書式違反を許容する種類かの判定結果
     */

    protected boolean isRawTextType(String typeLabel) {

        // Seven kinds keep their text as written, line breaks included: use case, activity,
        // flowchart, state, process box, note and text. All other kinds pass through
        // stripLineBreaks.
        return typeLabel.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.usecase.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.activity.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.flowchart.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.state.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.processbox.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.note.label"))
                || typeLabel.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.text.label"));
    }


    /**
     * 改行を省略する
     * @param text テキスト
     * @return 編集後の名前テキスト
     */
    private String stripLineBreaks(String text) {
        // 改行をすべて除き、前後の空白を取り除きます。
        return text.replaceAll("[\r\n]", "").trim();
    }

    /**
     * ノードインスタンスのタイプかを判定します。
     *
     * @param typeLabel
     *            ラベル
     * @return ノードインスタンスの場合は true
     */
    private boolean isNodeInstanceType(String typeLabel) {

        // Compared ignoring case against the localized node-instance label.
        return typeLabel
                .equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.node_instance.label"));
    }

    /**
     * Matches the localized component-instance label ignoring case; both shape methods accept it
     * only on deployment diagrams.
     */
    private boolean isComponentInstanceType(String typeLabel) {

        return typeLabel
                .equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.component_instance.label"));
    }

}
