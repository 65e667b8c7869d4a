/*
 * Keeps the Swing tree model behind the structure tree in step with the UML model. It builds nodes
 * for model elements, diagrams, state-machine vertices, use-case description tags and mind-map
 * topics, and records each node in `table` under its element or presentation; a key can map to one
 * node or to a list of nodes. `initTreeModel` builds the tree from the default namespace, lets
 * `initOrder` re-place every namespace's node, and then listens for preference changes. `update`
 * applies a batch of model change events: it handles additions and deletions as they arrive,
 * collects the changed objects, and re-places those objects after the loop. Preference changes
 * show or hide association ends and state or action vertices. Most insertions end in `reload`,
 * which keeps the expanded nodes open unless a project property turns that off.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelChangeEvent;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectPropertyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RegionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ViewFilterService;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalAssociationEndException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.DefaultViewSettings;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The empty protected hooks let subclasses manage other kinds of objects. The instanceof checks
 * against `HierarchyTreeModel` and `AliasTreeTableModel` change how additions and diagram children
 * are handled for those types.
 */
public class StructureTreeModel extends TreeModelBase {

    private static final long serialVersionUID = 1672720282898952002L;
    private static final Logger logger = LoggerFactory.getLogger(StructureTreeModel.class);
    /**
     * When true, `update` skips reloading changed mind maps, and `modifyTreeNode` skips its reload
     * calls. Nodes are still inserted and removed as usual; only the reload notifications and the
     * expansion restore tied to them are left out.
     */
    private boolean isInvalidReloadMMTopoicNode = false; //MMTopicの描画を行わないかどうかのフラグ

    public StructureTreeModel(TreeNode root) {
	// The root node is handed to the base model; the root has no entry in `table`.
	super(root);
    }

    /**
     * 設定変更のリスナとして登録し、
     * ツリー項目を作成する。<br>
     *
     * @param store モデル情報
     */
    @Override
    public void initTreeModel(EntityStore store) {
	UModel root = DefaultNamespaceProvider.getDefaultNamespace();
	// Nodes must exist before `initOrder` runs, because `initOrder` looks up each element's node
	// and moves it. The listener is registered last, and `clear()` removes it again, so keep these
	// two calls paired.
	createTreeNodes(root);
	initOrder(root);
	AppContext.preferences.addListener(this);
    }

    /**
     * @see TreeModelBase#propertyChange(PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
	// Only `ProjectSettings` events are handled here; every event, handled or not, still reaches
	// the base class and the filter refresh below.
	if (evt.getSource() instanceof ProjectSettings) {
	    // These three settings decide which association ends and ER relationship ends are visible,
	    // so `refreshPartOnTree` re-checks every association end in the project.
	    if (evt.getPropertyName().equals("basic.show_role_icons_on_the_tree")
		    || evt.getPropertyName().equals("basic.only_show_navigatable_associationend_on_the_tree")
		    || evt.getPropertyName().equals("basic.er_show_relation_on_tree")) {
		refreshPartOnTree();
	    } else if (evt.getPropertyName().equals("basic.structure_tree_statemachine_state")) {
		// The new boolean value decides whether vertex nodes are built under, or stripped from,
		// each state chart diagram's node. Activity diagrams are excluded by `isStateChartDgm` and
		// handled by the next branch with their own preference.
		for (Object o : DefaultNamespaceProvider.getDiagrams(AppContext.modelManager.getCurrentProject().doc)) {
		    if (isStateChartDgm(o)) {
			refreshTreeNodeForStateChartDgm((UStateChartDiagram) o,
				AppContext.preferences.getBoolean(evt.getPropertyName()));
		    }
		}
	    } else if (evt.getPropertyName().equals("basic.structure_tree_activity_action")) {
		for (Object o : DefaultNamespaceProvider.getDiagrams(AppContext.modelManager.getCurrentProject().doc)) {
		    if (isActivityDgm(o)) {
			refreshTreeNodeForStateChartDgm((UActivityDiagram) o,
				AppContext.preferences.getBoolean(evt.getPropertyName()));
		    }
		}
	    }
	}
	super.propertyChange(evt);

	// The filter is refreshed last so that it sees the nodes just added or removed above.
	TreeFilter filter = getFilter();
	if (filter != null) {
	    filter.refresh();
	}
    }

    private boolean isStateChartDgm(Object obj) {
	// `UActivityDiagram` is passed where a `UStateChartDiagram` is expected, so activity diagrams
	// must be excluded here. Otherwise the state and action preferences would affect the same
	// diagrams.
	return (obj instanceof UStateChartDiagram) && !(obj instanceof UActivityDiagram);
    }

    private boolean isActivityDgm(Object obj) {
	// An activity diagram counts only if `BizDiagramUtil` does not accept it and `DataFlowUtil`
	// does not report it as a data-flow diagram.
	return (obj instanceof UActivityDiagram) && !com.change_vision.judebiz.model.BizDiagramUtil
	    .isBizDiagram((UDiagram) obj) && !DataFlowUtil
	    .isDataFlowDiagram((UDiagram) obj);
    }

    /**
     * MMのツリーが再描画されないようにするかを設定します。
     * @param isInvalidReloadMMTopoicNode 再描画しないならtrue
     */
    public void setInvalidReloadMMTopoicNode(boolean isInvalidReloadMMTopoicNode) {
	this.isInvalidReloadMMTopoicNode = isInvalidReloadMMTopoicNode;
    }

    /**
     * 設定変更のリスナ登録を解除して、ツリーモデルをクリアする。<br>
     */
    @Override
    public void clear() {
	// The listener is removed before the base model clears, so no preference event can reach a
	// half-cleared tree.
	AppContext.preferences.removeListener(this);
	super.clear();
    }

    /**
     * 名前空間配下の各エレメント用ノードの構成を再帰的に整える。<br>
     *
     * @param owner 親とするエレメント
     */
    private void initOrder(UNamespace owner) {
	// If an `IllegalAssociationEndException` is thrown, the loop over this namespace stops and the
	// error dialog is shown. Each recursive call has its own catch, so a failure deep in the tree
	// ends only that level, and the caller's loop goes on with its next element.
	try {
	    List modelElements = owner.getAllOwnedElements();
	    for (Object element : modelElements) {
		UModelElement madelElement = (UModelElement) element;
		// Only namespaces are re-placed and descended into. Every owned element, namespace or not,
		// is still passed to `initOrderForOtherModels`.
		if (madelElement instanceof UNamespace) {
		    modifyTreeNodeForModel(madelElement);
		    initOrder((UNamespace) madelElement);
		}
		initOrderForOtherModels(madelElement);
	    }
	} catch (IllegalAssociationEndException e) {
	    MessageDialogs.showError("uml", "associationend_must_have_association.message");
	}
    }

    /**
     * Empty here. Its throws clause lets a subclass's association-end failure reach the catch in
     * `initOrder`.
     */
    protected void initOrderForOtherModels(UModelElement element) throws
	IllegalAssociationEndException {
    }

    /**
     * モデル変更イベントを受けて、ツリーモデルに反映する。<br>
     *
     * @param events モデル変更イベント群
     */
    @Override
    protected void update(ModelChangeEvent[] events) {
	// Expansion state is captured before any node moves, because inserting and removing nodes can
	// collapse paths. `restoreExpandedNodes` reopens them at the end; on a null batch the method
	// returns before reaching that point.
	List exps = getExpandedNodes();
	HashSet insertedObjs = null;
	HashSet modifiedObjs = null;

	if (events == null) {
	    return;
	}

	// Events for primary-key, non-foreign-key ER attributes are moved to the tail of the batch
	// before it is processed.
	events = adjustOrderForRelatedErEntiryAttrbutes(events); //related erEntity

	for (int i = 0; i < events.length; i++) {

	    ModelChangeEvent event = events[i];
	    StateEditable obj = event.getEntity();
	    switch (event.getType()) {
	    // For an addition, `isValidModel` drops elements that never get a node. `insertedObjs`
	    // records what was built so that a change event for the same object later in the batch is
	    // ignored.
	    case 0: // 追加
		if (obj instanceof UModelElement) {
		    UModelElement ele = (UModelElement) obj;
		    if (!isValidModel(ele)) {
			break;
		    }
		    addTreeNode(ele);
		    if (insertedObjs == null) {
				insertedObjs = new HashSet();
			}
		    insertedObjs.add(ele);
		}else if (obj instanceof IMMTopicPresentation) {
		    IMMTopicPresentation pct = (IMMTopicPresentation) obj;
		    // `modifiedObjs` is passed as collected so far, so it may still be null. A topic that
		    // is already in `table` is rebuilt only if a change event for it came earlier in this
		    // batch; otherwise `addTopicTreeNode` leaves it alone.
		    addTopicTreeNode(pct,modifiedObjs);
		    addChildrenNodes(pct,modifiedObjs);
		    if (insertedObjs == null) {
			insertedObjs = new HashSet();
		    }
		    insertedObjs.add(pct);
		} else if (obj instanceof UTaggedValue) {
		    UTaggedValue tv = (UTaggedValue) obj;
		    // Only the `create_description` tag produces a description node. `HierarchyTreeModel`
		    // instances never get one.
		    if (tv.getTag().toString().equals
			("create_description")) {  
				if (!(this instanceof HierarchyTreeModel)) {
				addDescriptionTreeNode(tv); //ＵＣ記述
			    }
		    }
		} else {
		    addOtherKindTreeNodes(insertedObjs, obj);
		}
		break;

	    case 1: // 変更
		// Changes are only collected here and applied after the loop. The `HashSet` holds each
		// object once, however many change events it gets. `addRelatedObjToModHash` lets a
		// subclass pull in dependent objects.
		if (isModifyableObject(obj) &&
		    !(insertedObjs != null && insertedObjs.contains(obj))) {
		    if (modifiedObjs == null) {
			modifiedObjs = new HashSet();
		    }
		    modifiedObjs.add(obj);
		    addRelatedObjToModHash(modifiedObjs, obj);
		}
		break;

	    case 2: // 削除
		// A deleted object is taken out of `modifiedObjs` so that the pass after the loop does not
		// re-place a node that no longer exists.
		if (obj instanceof UModelElement) {
		    UModelElement uml = (UModelElement) obj;
		    removeTreeNode(uml);
		    if (modifiedObjs != null && modifiedObjs.contains(uml)) {
			modifiedObjs.remove(uml);
		    }
		}else if ((obj instanceof IMMTopicPresentation)) {
		    IMMTopicPresentation ct = (IMMTopicPresentation) obj;
		    removeTreeNode(ct);
		    if (modifiedObjs != null && modifiedObjs.contains(ct)) {
			modifiedObjs.remove(ct);
		    }
		}else if (obj instanceof UTaggedValue) {
		    removeTreeNode((UTaggedValue) obj);
		} else {
		    removeOtherKindTreeNode(obj);
		    if (modifiedObjs != null && modifiedObjs.contains(obj)) {
			modifiedObjs.remove(obj);
		    }
		}
		break;

	    default:
		// `ErrorHandler.reportUnreachable()` is called for any other event type.
		ErrorHandler.reportUnreachable(); //アサーション
	    }
	}
	if (modifiedObjs != null) {
	    try {
		// The comparator returns -1 when a feature meets a classifier, 1 when a feature meets
		// anything else, and 0 when the first object is not a feature. The sorted copy sets the
		// order in which nodes are re-placed.
		List modifiedObjList = (List) modifiedObjs.stream().sorted((o1, o2) -> {
		    if (o1 instanceof UFeature) {
			if (o2 instanceof UClassifier) {
			    return -1;
			}
			return 1;
		    } else {
			return 0;
		    }
		}).collect(Collectors.toList());
		for (Object obj : modifiedObjList) {
		    if (obj instanceof UModelElement) {
			modifyTreeNodeForModel((UModelElement) obj);
		    }else if ((obj instanceof IMMTopicPresentation)) {
			modifyTreeNode((IMMTopicPresentation) obj);
		    }else {
			modifyTreeNodeForOtherModel(obj);
		    }
		}
	    } catch (Exception e) {
			logger.error("error has occurred.", e);
		MessageDialogs.showError("uml", "associationend_must_have_association.message");
	    }
	    //ＭＭの更新はイベントごとに１回呼び出します．
	    if(!isInvalidReloadMMTopoicNode){
		// The mind maps are collected into a set, so a map with many changed topics is reloaded
		// only once per batch.
		Set maps = getAllUpdatedMindmaps(modifiedObjs);
		Iterator mapIter = maps.iterator();
		while (mapIter.hasNext()) {
		    UMindMapDiagram element = (UMindMapDiagram) mapIter.next();
		    reload(getTreeNode(element));
		}
	    }
	}

	// The root is marked changed once for the whole batch, and then the expansion state captured
	// at the start is put back.
	nodeChanged(root);
	restoreExpandedNodes(exps);
    }

    private Set getAllUpdatedMindmaps(Set modifiedObjs) {
	Set set = new HashSet();
	// Only topic presentations add a map. Each topic's diagram is cast to `UMindMapDiagram`.
	for (Object obj : modifiedObjs) {
	    if (obj instanceof IMMTopicPresentation) {
		IMMTopicPresentation pTopic = (IMMTopicPresentation) obj;
		set.add((UMindMapDiagram) pTopic.getDiagram());
	    }
	}
	return set;
    }

    /**
     * サブクラスで拡張するためのフック。<br>
     *
     * @param hash 変更されたエレメント情報用ハッシュ
     * @param element 変更されたエレメント
     */
    protected void removeRelatedObjToModHash(HashSet hash, UModelElement element) {
    }

    /**
     * モデル変更通知を受け、管理する他の変更されたモデルに対するツリー構成の変更を行う。<br>
     *
     * @param obj 他のモデル化されたオブジェクト
     */
    protected void modifyTreeNodeForOtherModel(Object obj) throws
	IllegalAssociationEndException {
    }

    /**
     * モデル変更通知されたモデルを基に、関連するエレメントをハッシュに登録する。<br>
     *
     * @param hash 関連するエレメントを登録するハッシュ
     * @param obj モデル変更通知されたモデル
     */
    protected void addRelatedObjToModHash(HashSet hash, Object obj) {
    }

    /**
     * 他のツリー項目を管理している場合、その項目を削除する。<br>
     *
     * @param obj モデル変更通知されたモデルオブジェクト
     */
    protected void removeOtherKindTreeNode(Object obj) {
    }

    /**
     * モデル変更通知されたモデルを基に、その他のモデルオブジェクト用ツリー項目を追加する。<br>
     *
     * @param insertedObjs モデル変更通知されたモデルオブジェクト群
     * @param obj モデル変更通知されたモデルオブジェクト
     */
    protected void addOtherKindTreeNodes(HashSet insertedObjs, Object obj) {
    }

    /**
     * ツリーに登録すべき項目かどうかをチェックする。
     *
     * @param element モデルエレメント
     * @return true＝ツリーへの登録項目/false＝無効項目
     */
    protected boolean isValidModel(UModelElement element) {
	// An association end with no owner node is dropped. So are flow-item classifiers, ER data-type
	// models, composite states with no container or that are regions, and flow-final nodes.
	if ((element instanceof UAssociationEnd) &&
	    (getParentNode(element) == null)) {
	    return false;
	} else if ((element instanceof UClassifier) &&
	    (ClassifierUtil2.isFlowItemModel((UClassifier) element))) { // フロー分析のモデル
	    return false;
	} else if ((element instanceof UModel) &&
	    // ERのデータ型モデル
	    (SimpleModel.isERDataTypeModel((UModel) element))) {
	    return false;
	} else if ((element instanceof UCompositeState) &&
	    (((UCompositeState) element).getContainer() == null
		|| RegionUtil.isRegion((UCompositeState) element))) {
	    return false;
	} else if (StereotypeUtil.isFlowFinalNode(element)) {
	    return false;
	} else if ((element instanceof UStateVertex) &&
	    (!element.getPresentations().isEmpty())) {
	    // A state vertex that has presentations is kept only when its first presentation's diagram
	    // matches an enabled preference. Examples are a state chart with
	    // `basic.structure_tree_statemachine_state`, or an activity diagram with
	    // `basic.structure_tree_activity_action`. A vertex with no presentations falls through to
	    // `true`.
	    IUPresentation pce = (IUPresentation) element.getPresentations().get(0);
	    if ((AppContext.preferences.getBoolean(
		"basic.structure_tree_statemachine_state") &&
		isStateChartDgm(pce.getDiagram())) || (AppContext.
		preferences.getBoolean(
		"basic.structure_tree_activity_action") && isActivityDgm(
		pce.getDiagram()))) {
		return true;
	    }
	    return false;
	} else {
	    return true;
	}
    }

    /**
     * 与えられたエレメント配列について、リレーションに関連するERエンティティ、
     * ERアトリビュートの順序を調整して返す。
     */
    private ModelChangeEvent[] adjustOrderForRelatedErEntiryAttrbutes(
	ModelChangeEvent[] evts) {
	// Example: the batch [A, PK1, B, PK2] becomes [A, B, PK2, PK1]. At PK1, `shift` becomes 1 and
	// PK1 goes to `ret[3]`; B goes to `ret[1]`. At PK2, `shift` becomes 2 and PK2 goes to
	// `ret[2]`. Other events keep their relative order, while these key events end up at the tail
	// in reverse order.
	int shift = 0;
	int length = evts.length;
	ModelChangeEvent[] ret = new ModelChangeEvent[length];

	for (int i = 0; i < length; i++) {
	    StateEditable ele = evts[i].getEntity();
	    if (ele instanceof ERAttribute) {
		if (((ERAttribute) ele).isPrimaryKey() &&
		    (!((ERAttribute) ele).isForeignKey())) {
		    shift++;
		    ret[length - shift] = evts[i];
		} else {
		    ret[i - shift] = evts[i];
		}
	    } else {
		ret[i - shift] = evts[i];
	    }
	}
	return ret;
    }

    public void refreshPartOnTree() {
	try {
	    // Every entity of the current project is scanned. Each association end is re-checked by
	    // `modifyTreeNodeForModel`, which adds or removes its node according to
	    // `isShowAssociaitonEnd`.
	    Iterator itr = AppContext.modelManager.getCurrentProject()
		    .doc.entityIterator();
	    while (itr.hasNext()) {
		Object ele = itr.next();
		if (ele instanceof UAssociationEnd) {
		    modifyTreeNodeForModel((UModelElement) ele);
		}
	    }
	} catch (Exception e) {
	    MessageDialogs.showError("uml", "associationend_must_have_association.message");
	}
    }

    /**
     * ＭＭトピックのツリーノードについて、兄弟間の順番と親ノードを更新する。
     *
     * @param pt ＭＭトピックのプレゼンテーション
     */

    protected void modifyTreeNode(IMMTopicPresentation pt) {
	// A topic with no node is ignored. A topic's node is reached through `table`, which holds one
	// node per topic.
	JomtTreeNode node = getTreeNode(pt);
	if (node == null) {
	    return;
	}
	JomtTreeNode oldParent = (JomtTreeNode) node.getParent();
	// `parent` is the node the topic should now hang under: its parent topic's node, or else the
	// diagram's node.
	JomtTreeNode parent = getMMParentNode(pt);
	if (oldParent != null) { //トピックを移動
	    // `orderTopics` lists the topic presentations under the old parent, in their current child
	    // order. `line` is the order the model now gives: the parent topic's children, or for a
	    // top topic the map root followed by the floating topics. `line` stays empty in any other
	    // case.
	    IMMTopicPresentation pptTopic = pt.getParent();
	    //元のトピックの順番を調べる
	    JomtTreeNode[] nodes = new JomtTreeNode[
		oldParent.getChildCount()];
	    for(int i = 0; i < oldParent.getChildCount(); i++){
		nodes[i] = (JomtTreeNode)getChild(oldParent,i);
	    }
	    List orderTopics = new ArrayList();
	    for (int i = 0; i < nodes.length; i++) {
		PresentationHolder ph = (PresentationHolder)
		    nodes[i].getUserObject();
		IUPresentation uPre = ph.getPresentation();
		if (uPre instanceof IMMTopicPresentation) {
		    orderTopics.add(uPre);
		}
	    }
	    //新しく得られたトピックの順番を得る
	    List line = new ArrayList();
	    // `isUnderChildTopic` checks whether `pt` is an ancestor of its own parent topic. If it
	    // is, the parent's child list is not used.
	    if ((pptTopic != null) && !isUnderChildTopic(pptTopic,pt)) { //親トピックと子トピック
		line.addAll(pptTopic.getChildren());
	    }else if(pt.isTop()){
		UMindMapDiagram diagram =
		    (UMindMapDiagram) pt.getDiagram();
		line.add(diagram.getRoot());
		line.addAll(diagram.getFloatingTopics());
	    }
	    //順番が違う場合にノードを入れ替える
	    if (!orderTopics.equals(line)) {
		if (nodes != null) {
		    for (int i = 0; i < nodes.length; i++) {
			PresentationHolder ph = (PresentationHolder)nodes[i]
			    .getUserObject();
			IUPresentation uPre = ph.getPresentation();
			if (uPre instanceof IMMTopicPresentation &&
			    nodes[i].getParent() != null) {
			    removeNodeFromParent(nodes[i]);
			}
		    }
		  
		}
		int index = 0;
		Iterator tpIter = line.iterator();
		while(tpIter.hasNext()){
		    IMMTopicPresentation ent = (IMMTopicPresentation) tpIter.next();
		    JomtTreeNode tmp = getTreeNode(ent);
		    if(tmp != null){
			insertNodeInto(tmp, parent,index++);
		    }
		}
	    }

	  
	    nodeChanged(node);
	    // Reloads are skipped while `isInvalidReloadMMTopoicNode` is set. `parent` is reloaded
	    // separately only when it differs from the old parent.
	    if(!isInvalidReloadMMTopoicNode){
		reload(node);
		if (parent != null && parent != oldParent) {
		    reload(parent);
		}
		
	    }
	    

	}

	// The topic changed parents. The node is moved to the new parent's topic insertion index.
	// Before the insert, the expansion state of the target path and of each ancestor path is
	// recorded, so that paths the user had collapsed can be collapsed again afterwards.
	if ((oldParent != null) && (oldParent != parent)) {
	    // ドラッグ先が異なる場合＝移動する
	    if (node.getParent() != null) {
		removeNodeFromParent(node);
	    }
	    int index = parent.getTopicInsertIndex();
	    JomtTreeNode toParent = getMMParentNode(pt);
	    if (toParent != null) {
		JTree tree = null;
		TreePath treepath = null;
		List expStates = new ArrayList();

		EditorView view = AppContext.viewManager.getMainFrame();
		if (view != null) {
		    tree = getTree(view);
		    index = toParent.getTopicInsertIndex();
		    treepath = new TreePath(toParent.getPath());
		    expStates.add(Boolean.valueOf(tree.isExpanded(treepath)));
		    TreePath parPath = treepath.getParentPath();
		    while (parPath != null) {
			expStates.add(Boolean.valueOf(tree.isExpanded(
			    parPath)));
			parPath = parPath.getParentPath();
		    }
		}
		insertNodeInto(node, parent, index);
		if (tree != null) {
		    // `expStates[0]` belongs to the target path and each later entry to the next ancestor.
		    // For example, [false, true] collapses the target path and leaves its parent path
		    // open, walking up one level per entry.
		    for (int i = 0; i < expStates.size(); i++) {
			if (!((Boolean) (expStates.get(i))).booleanValue()) {
			    tree.collapsePath(treepath);
			}
			treepath = treepath.getParentPath();
		    }
		}
	    }
	} else if ((oldParent == null) && (parent != null)) {
	    insertNodeInto(node, parent, parent.getTopicInsertIndex());
	    if(!isInvalidReloadMMTopoicNode){
		reload(node);
		reload(parent);
		
	    }
	}

	nodeChanged(node);
    }

    /**
     * 親を辿って指定のトピックが祖先にあるかどうかを判断する
     * @return boolean true の場合、祖先に見つかった。
     * false の場合、見つからない
     */
    private boolean isUnderChildTopic(IMMTopicPresentation pt,
	IMMTopicPresentation newPT) {
	// Walks up from `pt`'s parent topic. For topics A, B and C with A the parent of B and B the
	// parent of C, a call with `pt` = C and `newPT` = A checks B, which does not match, then
	// recurses and finds A, so it returns true. It returns false when the top is reached.
	IMMTopicPresentation ppteTopic = pt.getParent();
	if (ppteTopic == null) {
	    return false;
	} else if (ppteTopic.equals(newPT)) {
	    return true;
	} else {
	    return isUnderChildTopic(ppteTopic,newPT);
	}
    }

    /**
     * 指定のエディタービューからツリー項目を表示するツリーを取得する。<br>
     *
     * @param view エディタービュー
     * @return ツリー項目を表示するツリー
     */
    @Override
    protected JTree getTree(EditorView view) {
	// The active view's content must be a StructureTreeView.
	StructureTreeView stview = view.getStructureView();
	return stview.getTree();
    }

    /**
     * 変更、削除、挿入できるオブジェクトかどうかをチェックする
     * @return boolean true:対象である false:対象でない
     */
    protected boolean isModifyableObject(Object obj) {
	// Only these types are collected for re-placement when they change. Change events for any
	// other object are dropped in `update`.
	if (obj instanceof UClassifier ||
	    obj instanceof UPackage ||
	    obj instanceof UAttribute ||
	    obj instanceof UOperation ||
	    obj instanceof UDiagram ||
	    obj instanceof IMMTopicPresentation ||
	    obj instanceof UAssociationEnd ||
	    obj instanceof UCompositeState ||
	    obj instanceof UActionState) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * 与えられたエレメント(及び図)用のノードを再帰的に作成して、<br>
     * ツリーモデルにそれぞれ追加する。<br>
     *
     * @param element 作成するノードの元とするエレメント
     */
    public void createTreeNodes(UModelElement element) {
	// `canShow` filters only the element itself. Its sub-models and diagrams are still visited, so
	// nodes for them can still be created even when the owner gets none.
	if (getTreeUtil().canShow(element)) {
	    addTreeNode(element);
	}
	List subModels = getSubModels(element);
	for (Object subModel : subModels) {
	    if (subModel != null) {
		createTreeNodes((UModelElement) subModel);
	    }
	}
	List diagrams = getDiagrams(element);
	for (Object o : diagrams) {
	    UDiagram dgm = (UDiagram) o;
	    addTreeNode(dgm);
	    // Vertex nodes are built under a diagram only when a matching preference is on.
	    // `AliasTreeTableModel` instances always skip this step. The cast below relies on activity
	    // diagrams being state chart diagrams.
	    if ((this instanceof AliasTreeTableModel) ||
		!(AppContext.preferences.getBoolean(
		"basic.structure_tree_statemachine_state") && isStateChartDgm(dgm)) &&
		!(AppContext.preferences.getBoolean(
		"basic.structure_tree_activity_action") && isActivityDgm(
		dgm))) {
		continue;
	    }
	    createTreeNodesForStateChartDgm((UStateChartDiagram) dgm);
	}
	// A mind map diagram also gets nodes for its root topic, its floating topics and all of their
	// descendants.
	if ((element instanceof UDiagram) &&
	    DiagramTypeChecker.isMindMapDiagram((UDiagram) element)) { //mmtopic
	    addMindMapTopics((UMindMapDiagram) element);
	}

    }
    
    /**
     * プレゼンテーション用のノードを作成して、親ツリーノードに追加する。<br>
     * 親ツリーノードが指定されていない場合は、プレゼンテーションから<br>
     * 追加先の親ツリーノードを決定する。<br>
     *
     * @param pe プレゼンテーション
     * @param node 親ツリーノード
     */
    public void addTreeNode(IUPresentation pe, JomtTreeNode node) {
	// `createTreeNode` may return null, for example for a classifier-in-state or an attribute with
	// no owner; no node is added then.
	JomtTreeNode nd = createTreeNode(pe);
	if (nd == null) {
	    return;
	}

	String nodeKindName = nd.getNodeType();
	Object parents = null;

	if (node == null) {
	    // With no explicit parent, the parent is looked up. A list of parents means one copy of
	    // the node per parent, added through `addTreeNodes`. A null result or an empty list leaves
	    // `node` null, so nothing is added.
	    parents = getParentNodes(pe);
	    if (parents instanceof JomtTreeNode) {
		node = (JomtTreeNode) parents;
	    } else if (parents instanceof List) {
		if (((List) parents).size() != 0) {
		    addTreeNodes(pe, (List) parents);
		    return;
		}
	    }
	}

	if ((nodeKindName == null) || (node == null)) {
	    return;
	}
	// This stops the same presentation from being added twice under one parent.
	if (node.findChildByPresentation(pe) != null) {
	    return;
	}
	// The node goes in at the sorted position for its model and node kind. It is recorded with
	// `addToTable`, so one presentation can keep several nodes.
	node.insert(nd, node.getSortedIndex(pe.
	    getModel(), nodeKindName));
	addToTable(pe, nd);
	reload(node);

    }

    /**
     * キーに対するノードを、テーブルの値(ノードまたはノード列)として<br>
     * 格納する。
     *
     * @param key プレゼンテーションなどのキー
     * @param value ツリーノード
     */
    protected void addToTable(Object key, JomtTreeNode value) {
	// The first node is stored as is. A second, different node turns the entry into a list of
	// both. Further nodes are appended unless they are already in the list. Storing the same node
	// again changes nothing.
	Object valObj = getTreeNodeList(key);
	if (valObj == null) {
	    table.put(key, value);
	} else if (valObj instanceof List) {
	    if (!((List) valObj).contains(value)) {
		((List) valObj).add(value);
	    }
	    table.put(key, valObj);
	} else if (valObj instanceof JomtTreeNode) {
	    if (valObj != value) {
		List val = new ArrayList();
		val.add(valObj);
		val.add(value);
		table.put(key, val);
	    }
	}
    }

    /**
     * テーブルに与えられたプレゼンテーションを基に、すでに登録されていれば、<br>
     * その親ノードを、そうでない場合、ダイアグラム用のノードを該当親ノードとして提供する。<br>
     *
     * @param pe 指定のプレゼンテーション
     * @return 親ノード、または親ノードの列
     */
    public Object getParentNodes(IUPresentation pe) {
	List parents = new ArrayList();

	// Edge-like presentations such as generalizations, dependencies, links, parts and ports are
	// placed under the nodes of the elements they connect (`getServers`). One node is gathered for
	// every node found there.
	if (((pe instanceof IGeneralizationPresentation) ||
	    (pe instanceof IUsagePresentation) ||
	    (pe instanceof IDependencyPresentation) ||
	    (pe instanceof IAssociationPresentation) ||
	    (pe instanceof IExtendPresentation) ||
	    (pe instanceof IIncludePresentation) ||
	    (pe instanceof IObjectLinkPresentation) ||
	    (pe instanceof IPartPresentation) ||
	    (pe instanceof IPortPresentation))) {
	    List edgeEnds = pe.getServers();
	    Object value = null;
	    for (Object element : edgeEnds) {
		value = table.get(element);
		if (value != null) {
		    if (value instanceof List) {
			parents.addAll((List) value);
		    } else {
			parents.add(value);
		    } // End If
		} // End If
	    } // End For
	    //Part用の処理を追加
	    if (pe instanceof IPartPresentation) {
		// A part is also placed under the node or nodes of its association end.
		UAssociationEnd aend = (UAssociationEnd) ((IPartPresentation) pe)
		    .getModel();
		java.lang.Object cont = table.get(aend);

		if (cont != null) {
		    if (cont instanceof List) {
			parents.addAll((List) cont);
		    } else {
			parents.add(cont);
		    } // End If
		} // End If
	    }
	    // Association presentations that are not connectors return null. `addTreeNode` then finds
	    // no parent, so they get no node.
	    if (pe instanceof IAssociationPresentation) {
		if (!(pe instanceof IConnectorPresentation)) {
		    parents = null;
		}
	    }
	} else {
	    // Other presentations, such as notes, text and images, go under their diagram's node or
	    // nodes.
	    return getTreeNodeList(pe.
		getDiagram());
	}

	return parents;
    }

    /**
     * テーブルに管理されているノードから与えられたキーに対するノード(列)を戻す。<br>
     * 図直下のノードは除く。<br>
     *
     * @param key エレメントまたはプレゼンテーション
     * @return ツリーノード、またはノード列
     */
    public Object getTreeNodeList(Object key) {
	return getTreeNodeList(key, false);
    }

    public Object getTreeNodeList(Object key, boolean flg) {
	Object value = null;
	// With `flg` set, or for the key types listed in `isShowModelUnderDiagram`, the raw table
	// entry is returned unchanged.
	if (flg) {
	    return table.get(key);
	} else if (isShowModelUnderDiagram(key)) {
	    return table.get(key);
	}

	value = table.get(key);

	List list = null;
	// Otherwise any node whose parent holds a diagram is dropped. A single node becomes null, and
	// a list becomes a new list without those nodes. A key with no entry gives null.
	if (value instanceof JomtTreeNode) {
	    return getNoOneLevelModelUnderDiagram(
		(JomtTreeNode) value);
	} else if (value != null) {
	    list = new ArrayList();
	    List values = (List) value;
	    for (int i = 0; i < values.size(); i++) {
		Object obj =
		    getNoOneLevelModelUnderDiagram((JomtTreeNode)
		    values.get(i));
		if (obj != null) {
		    list.add(obj);
		}
	    }
	}
	return list;
    }

    /**
     * 図直下の要素をツリーテーブルに表示するか、しないかの設定を返す
     * @param key　取り出しに使うキー
     * @return true: 表示する false:表示しない
     */
    protected boolean isShowModelUnderDiagram(Object key) {
	// Returns true for presentations, classifiers, features, parameters, diagrams, relationship
	// elements, notes, text, objects and links, so their table entries are not filtered in
	// `getTreeNodeList`.
	if (!(key instanceof IUPresentation) && //プレゼンテーション
	    !(key instanceof UClassifier) && //クラス
	    !(key instanceof UAttribute) && //アトリビュート
	    !(key instanceof UOperation) && //オペレーション
	    !(key instanceof UParameter) && //パラメータ
	    !(key instanceof UDiagram) && // 図
	    !(key instanceof UAssociation) &&
	    !(key instanceof UAssociationEnd) &&
	    !(key instanceof UGeneralization) &&
	    !(key instanceof UUsage) &&
	    !(key instanceof UDependency) &&
	    !(key instanceof INotePresentation) &&
	    !(key instanceof ITextPresentation) &&
	    !(key instanceof UExtensionPoint) &&
	    !(key instanceof UExtend) &&
	    !(key instanceof UInclude) &&
	    !(key instanceof UObject) &&
	    !(key instanceof ULink) &&
	    !(key instanceof ULinkEnd)
	    ) {
	    return false;

	} else {
	    return true;
	}
    }

    /**
     * 図直下でないノードを取得する。<br>
     *
     * @param node 対象のノード
     * @return 図直下のノードならnull、それ以外は与えられたノード
     */
    protected Object getNoOneLevelModelUnderDiagram(JomtTreeNode node) {
	// A node is treated as a direct diagram child when its parent's `PresentationHolder` holds a
	// `UDiagram`. The parent's user object is assumed to be a `PresentationHolder`.
	JomtTreeNode tmpNode = (JomtTreeNode) node.
	    getParent();
	if (tmpNode != null) {
	    PresentationHolder holder =
		((PresentationHolder) tmpNode.
		getUserObject());
	    if (holder.getElement() instanceof UDiagram) {
		return null;
	    } else {
		return node;
	    }
	} else {
	    return node;
	}
    }

    /**
     * 複数の親ノードを持つエレメントを登録する。
     *
     * @param node は親ノード列。
     */
    protected void addTreeNodes(IUPresentation presentation, List node) {
	// Each parent is passed explicitly, so the parent lookup is not repeated. The same
	// presentation collects one node per parent through `addToTable`.
	Iterator itr = node.iterator();
	while (itr.hasNext()) { //同じプレゼンテーション
	    JomtTreeNode element = (JomtTreeNode) itr.next();
	    addTreeNode(presentation, element);
	}
    }

    /**
     * 指定したエレメントに属しているサブエレメントを取得する。
     *
     * @param element 親モデル要素
     * @return 子モデル要素
     */
    private List getSubModels(UModelElement element) {
	// Non-model contents are skipped. Owned association ends are replaced by their opposite ends,
	// so recursion continues through the end that is shown under this classifier.
	List subModels = new ArrayList();
	if (element instanceof UNamespace) {
	    List contents = ((UNamespace) element)
		.getAllOwnedElements();
	    for (Object c : contents) {
		if (!(c instanceof UModelElement)) {
		    continue;
		} // End If
		  // 関連端は反対側の関連端を追加
		if (c instanceof UAssociationEnd) {
		    subModels.add(
			SimpleAssociationEnd.getOppositeAssociationEnd(
			(UAssociationEnd) c));
		} else {

		    subModels.add(c);
		}
	    }
	} else if (element instanceof UCompositeState) {
	    UCompositeState state = (UCompositeState) element;
	    // For orthogonal states, each region's subvertices are lifted into the list in place of
	    // the region itself. For other states, every subvertex except flow-final action states is
	    // kept.
	    if (state.isOrthogonal()) {
		for (Object r : state.getSubvertexes()) {
		    if (r instanceof UCompositeState) {
			subModels.addAll(((UCompositeState) r)
			    .getSubvertexes());
		    } else {
			subModels.add(r);
		    }
		} // End For
	    } else {
		for (Object sv : state.getSubvertexes()) {
		    if (sv instanceof UActionState) {
			if (StereotypeUtil.
			    isFlowFinalNode((UActionState) sv)) {
			    continue;
			}
		    } // End If
		    subModels.add(sv);
		} // End For
	    } // End If
	}
	return subModels;
    }

    /**
     * マインドマップ中のマインドマップトピックをtreenodeに変換する
     * @param mindmap 対象のマインドマップ
     */
    protected void addMindMapTopics(UMindMapDiagram mindmap) {
	// The root comes first, then the floating topics. A null entry, such as a missing root, is
	// skipped. `null` is passed as the modified set, so existing topics are never rebuilt here.
	List topics = new ArrayList();
	topics.add(mindmap.getRoot());
	topics.addAll(mindmap.getFloatingTopics());
	for (Object o : topics) {
	    IMMTopicPresentation pct = (IMMTopicPresentation) o;
	    if (pct == null) {
		continue;
	    } // End If
	    addTopicTreeNode(pct,null);
	    addChildrenNodes(pct,null);
	}
    }

    /**
     * 子要素のノードをtreetableに追加
     * @param pct 親のトピック
     */

    protected void addChildrenNodes(
	IMMTopicPresentation pct,HashSet modifiedObjs) {
	// Adds the whole subtree depth-first, parent before children, so each child's parent node
	// already exists when `getMMParentNode` looks it up.
	List children = pct.getChildren(); //childrenの取得
	if (children == null || children.size() == 0) {
	    return;
	} else {
	    for (int i = 0; i < children.size(); i++) {
		IMMTopicPresentation tempPct = (IMMTopicPresentation)
		    children.get(i);
		addTopicTreeNode(tempPct,modifiedObjs);
		addChildrenNodes(tempPct,modifiedObjs); //子要素を検索する
	    }
	}
    }

    /**
     * トピックをプロジェクトツリーに追加します。
     * @param pct マインドマップトピック
     */
    protected void addTopicTreeNode(
	IMMTopicPresentation pct,HashSet modifiedObjs) {
	// Under the edition `"J"`, topic nodes are never added.
	if (AppEdition.getEdition().equals("J")) {
	    return;
	} // End If
	// An existing topic is rebuilt only if it is in `modifiedObjs`: its old node is removed and a
	// fresh one made. Otherwise the call ends here.
	if (table.containsKey(pct)) {
	    if(modifiedObjs != null && modifiedObjs.contains(pct)){
		removeTreeNode(pct);
	    }else{
		return; //すでにツリーに存在して、変更されていない場合はツリーに追加しない
	    }
	}
	JomtTreeNode tn = createTreeNode(pct);
	if (tn == null) {
	    return;
	} // End If

	JomtTreeNode parNode = getMMParentNode(pct);
	// A topic whose parent node cannot be found is not inserted and not recorded in `table`.
	if (parNode != null) {
	    
	    int index = parNode.getTopicInsertIndex();
	    List expandedStates = null;
	    JTree tree = null;
	    TreePath treepath = null;
	    EditorView view = AppContext.viewManager.getMainFrame();
	    // Expansion states of the parent path and all its ancestors are recorded only when a main
	    // view exists and is not loading.
	    if(view != null && !view.loading){
		tree = getTree(view);
		treepath = new TreePath(parNode.getPath());
		expandedStates = new ArrayList();
		expandedStates.add(Boolean.valueOf(
			tree.isExpanded(treepath)));
		TreePath parPath = treepath.getParentPath();
		while (parPath != null) {
		    expandedStates.add(Boolean.valueOf(
			    tree.isExpanded(parPath)));
		    parPath = parPath.getParentPath();
		}
	    }
	    
	    insertNodeInto(tn, parNode, index);
	    // `table.put` replaces any earlier entry, so a topic always maps to a single node.
	    table.put(pct, tn);
	    // Collapsed paths are collapsed again only while the view is neither loading nor updating.
	    if (tree != null && expandedStates !=null && !view.loading && !view.isUpdating()) {
		for (int i = 0; i < expandedStates.size(); i++) {
		    if (!((Boolean) (expandedStates.get(i)))
			.booleanValue()) {
			tree.collapsePath(treepath);
		    }
		    treepath = treepath.getParentPath();
		}
	    }

	}
    }

    /**
     * 親のノードを返します。
     * MMトピックの場合　親のIMMTopicPresentationに対するノードを返します。
     * それ以外の場合は図のノードを返します。
     * @param pt ＭＭトピックのプレゼンテーション
     */
    private JomtTreeNode getMMParentNode(
	IMMTopicPresentation pt) {
	// A child topic hangs under its parent topic's node. A topic with no parent hangs under the
	// diagram's node.
	IMMTopicPresentation pct = pt.getParent();
	if (pct != null) {
	    return getTreeNode(pct);
	}
	return getTreeNode(pt.getDiagram());//ＭＭの親にはDiagram
    }
    /**
     * ツリーノードを作成する。<br>
     *
     * @param tv 元とするタグ付き値
     * @return ツリーノード
     */
    protected JomtTreeNode createTreeNode(UTaggedValue tv) {
	PresentationHolder ph = new PresentationHolder(tv);
	JomtTreeNode nd = new JomtTreeNode(ph);
	// Description nodes always carry the kind `usecase description`.
	nd.setNodeType("usecase description");
	return nd;
    }

    protected JomtTreeNode createTreeNode(IUPresentation pe) {
	PresentationHolder ph = new PresentationHolder(pe);
	JomtTreeNode nd = new JomtTreeNode(ph);
	// The kind is set first from the presentation type. A non-null model then overrides it, and a
	// model-less presentation keeps the presentation-derived kind.
	if (pe instanceof IMMTopicPresentation) {
	    nd.setNodeType("topic");
	} else if ((pe instanceof ISimpleStatePresentation) ||
	    (pe instanceof IActionStatePresentation) ||
	    (pe instanceof ISubactivityStatePresentation)) {
	    nd.setNodeType("action");
	} else if ((pe instanceof ICompositeStatePresentation) ||
	    (pe instanceof ISubmachineStatePresentation)) {
	    nd.setNodeType("state");
	} else if (pe instanceof INotePresentation ||
	    pe instanceof ITextPresentation ||
	    pe instanceof IImagePresentation) {
	    nd.setNodeType("other");
	}
	if (pe == null) {
	    return null;
	}

	UModelElement element = pe.getModel();
	if (element == null) {
	    return nd;
	} else if (element instanceof UPackage) {
	    nd.setNodeType("package");
	} else if (element instanceof UModel) {
	    nd.setNodeType("model");

	} else if (element instanceof UClassifier) {
	    if (element instanceof UArtifact) {
		nd.setNodeType("artifact");

	    } else if (element instanceof UComponent) {
		nd.setNodeType("component");

	    } else if (element instanceof UNode) {
		nd.setNodeType("node");

	    } else if (element instanceof USubsystem) {
		nd.setNodeType("subsystem");

	    } else if (element instanceof UUseCase) {
		nd.setNodeType("usecase");

	    } else if (element instanceof UClassifierInState) {
		// A classifier-in-state gets no node at all.
		return null;
	    } else if (element instanceof UParameterableElement 
		&& ((UParameterableElement)element).getOwningParameter() != null) {
		    nd.setNodeType("template parameter");
	    } else {
		// `class` is the default classifier kind. A stereotype of `actor` or `interface` overrides
		// it, and the `ClassifierUtil2` checks override both, tried in order: external entity,
		// datastore, requirement, test case.
		nd.setNodeType("class");
		// ステレオタイプがあれば上書き
		UStereotype st = element.getStereotype();
		if (st != null) {
		    String name = st.getNameString();
		    if (name.equals(
			"actor")) {
			nd.setNodeType("actor");
		    } else if (name.equals(
			"interface")) {
			nd.setNodeType("interface");
		    }
		}
		// フロー分析のアイコン
		if (ClassifierUtil2.isExternalEntity((UClassifier)
		    element)) {
		    nd.setNodeType(
			"external entity");
		} else if (ClassifierUtil2.isDataStore(
		    (UClassifier) element)) {
		    nd.setNodeType("datastore");
		} else if (ClassifierUtil2.isRequirement(
		    (UClassifier) element)) {
		    nd.setNodeType("requirement");
		} else if (ClassifierUtil2.isTestCase(
		    (UClassifier) element)) {
		    nd.setNodeType("test case");
		}
	    }
	} else if (element instanceof UAttribute) {
	    //オーナーがない場合nullを返す
	    if (((UAttribute) element).getOwner() == null) {
		return null;
	    }
	    nd.setNodeType("attribute");
	} else if (element instanceof UOperation) {
	    nd.setNodeType("method");
	} else if (element instanceof UObject) {
	    nd.setNodeType("object");
	}

	return nd;
    }

    /**
     * 指定のプレゼンテーションをキーとしてテーブルから該当ツリーノードを取得する。<br>
     *
     * @param key 指定のプレゼンテーション
     * @return ツリーノード
     */
    public JomtTreeNode getTreeNode(IUPresentation key) {
	return (JomtTreeNode) table.get(key);
    }

    /**
     * 指定のタグ付き値をキーとしてテーブルから該当ツリーノードを取得する。<br>
     *
     * @param tv 指定のタグ付き値
     * @return ツリーノード
     */
    public JomtTreeNode getTreeNode(UTaggedValue tv) {
	return (JomtTreeNode) table.get(tv);
    }

    /**
     * 指定のオブジェクトに対するツリーノードを削除する。
     *
     * @param key 指定のオブジェクト
     */
    public void removeTreeNode(Object key) {
	// The checks run in this order, so an object that is a model element always takes the
	// model-element removal.
	if (key instanceof UModelElement) {
	    removeTreeNode((UModelElement) key);
	} else if (key instanceof IUPresentation) {
	    removeTreeNode((IUPresentation) key);
	} else if (key instanceof UTaggedValue) {
	    //UseCase Description
	    removeTreeNode((UTaggedValue) key);
	}
    }

    /**
     * 指定のプレゼンテーションに対するツリーノードを削除する。<br>
     *
     * @param key 指定のプレゼンテーション
     */
    public void removeTreeNode(IUPresentation key) {

	// The node is detached only if it is still attached. The table entry is dropped either way.
	JomtTreeNode node = getTreeNode(key);
	if (node != null) {
	    if (node.getParent() != null) {
		removeNodeFromParent(node);
	    }
	    table.remove(key);
	}
    }

    /**
     * 指定のタグ付き値に対するツリーノードを削除する。<br>
     *
     * @param tv 指定のタグ付き値
     */
    public void removeTreeNode(UTaggedValue tv) {

	JomtTreeNode node = (JomtTreeNode) table.get(tv);
	if (node != null) {
	    if (node.getParent() != null) {
		removeNodeFromParent(node);
	    }
	    table.remove(tv);
	}
    }

    /**
     * エレメントに関連づくシーケンス図とステートチャート図を取得する
     * @param element UModelElement
     */
    protected List getDiagrams(UModelElement element) {
	// Collaboration diagrams are added before state machine diagrams, which fixes the order in
	// which `createTreeNodes` adds them under the element.
	ArrayList dgms = new ArrayList();
	addSequenceDiagram(element, dgms);

	addStateDiagram(element, dgms);

	return dgms;
    }

    /**
     * エレメントのステートマシンの図をリストに追加
     * @param element
     * @param dgms
     */
    private void addStateDiagram(UModelElement element, List dgms) {
	// Every behavior is cast to `UStateMachine`. Machines without a diagram add nothing.
	List beh = element.getBehavior();
	if(!beh.isEmpty()){
	    Iterator iter = beh.iterator();
	    while(iter.hasNext()){
	        UStateMachine machine = (UStateMachine)iter.next();
	        if(machine.getDiagram() != null){
	            dgms.add(machine.getDiagram());
	        } // End If
	    } // End While
	} // End If
    }

    /**
     * エレメントのコラボレーションの図をリストに追加
     * @param element
     * @param dgms
     */
    private void addSequenceDiagram(UModelElement element, List dgms) {
	// Only classifiers and operations contribute: their represented-classifier or
	// represented-operation collaborations supply the diagrams.
	List colis = null;
	if (element instanceof UClassifier) {
	    colis = ((UClassifier) element).getRepresentedClassifierInv();
	} else if (element instanceof UOperation) {
	    colis = ((UOperation) element).getRepresentedOperationInv();
	}

	if (colis != null) {
	    Iterator iter = colis.iterator();
	    while (iter.hasNext()) {
		UCollaboration collaboration = (UCollaboration) iter.next();
		if (collaboration.getDiagram() != null) {
		    dgms.add(collaboration.getDiagram());
		} // End If
	    } // End While
	} // End If
    }

    /**
     * ＵＣの親ノードにＵＣ記述用のタグをいれる
     * @param tv
     */
    private void addDescriptionTreeNode(UTaggedValue tv) {
	// Nothing is added while the `jude.usecaseDescritpion.support` preference is off. The node
	// goes first under the owner's node, and only once per tag.
	if (!isShowUCDescription()) {
	    return;
	}
	JomtTreeNode tn = createTreeNode(tv);
	UModelElement element = tv.getInvTaggedValue();
	JomtTreeNode parent = getTreeNode(element);
	if (!table.containsKey(tv)) {
	    insertNodeInto(tn, parent, 0);
	    table.put(tv, tn);
	}

    }

    /**
     * ユースケース記述を表示するかどうか
     * @return boolean
     */
    protected boolean isShowUCDescription() {
	return AppContext.preferences
	    .getBoolean("jude.usecaseDescritpion.support");
    }

    /**
     *  モデルエレメント用ノードを作成して、ツリーモデルに追加する。<br>
     *
     * @param element ノードの元とするエレメント
     */
    public void addTreeNode(UModelElement element) {

	// Outside the editions `"P"` and `"V"`, ER entities, ER attributes and ER domain models get no
	// node.
	if (!AppEdition.getEdition().equals("P") && !AppEdition.getEdition().equals("V")) { //EntityRelationオブジェクトは特定のエディション以外では登録されない
	    if (((element instanceof EREntity) || (element instanceof ERAttribute))) {
		return;
	    }
	    if (element instanceof UModel) {
		if (SimpleModel.
		    isERDomainModel((UModel) element)) {
		    return;
		}
	    }
	}

	if (((element instanceof UClassifier) &&
	    // フロー分析のアイテムモデルは無視
	    (ClassifierUtil2.isFlowItemModel((UClassifier) element)))
	    || ((element instanceof UModel) &&
	    // ERのデータ型モデルは無視
	    (SimpleModel.isERDataTypeModel((UModel) element)))) {
	    return;
	}
	//テンプレートパラメータに属するエレメントは処理しない
	if(element instanceof UParameterableElement &&
		((UParameterableElement)element).getOwningParameter() != null){
	    // Elements owned by a template parameter, and ER attributes that have an identified
	    // attribute, are left out of the tree.
	    return;	    
	}
	//識別属性を持つERアトリビュートは処理しない
	if (element instanceof ERAttribute &&
		((ERAttribute) element).
		getIdentifiedAttribute() != null) {
	    return;
	}
	JomtTreeNode nd = createTreeNode(element);
	if (nd == null) {
	    return;
	} // End If

	// `ViewFilterService` can hide any element regardless of the checks above.
	ViewFilterService filter = ViewFilterService.getInstance();
	if (!filter.accepts(element)) {
	    return;
	}

	if (element instanceof UDiagram) {
	    PresentationHolder ph = (PresentationHolder) nd.
		getUserObject();

	    // Each diagram's holder gets a `DiagramViewInfo` built with default view settings.
	    DiagramViewInfo diagramViewInfo = new DiagramViewInfo(
		(UDiagram) element, new DefaultViewSettings());
	    ph.setDiagramViewInfo(diagramViewInfo);
	}

	String nodeKindName = nd.getNodeType();
	UModelElement me = element;
	// An element whose parent node cannot be found gets no node.
	JomtTreeNode node = getParentNode(me);
	if ((nodeKindName == null) || (node == null)) {
	    return;
	}
	int index = node.getSortedIndex(me,
	    nodeKindName);
	insertNodeInto(nd, node, index);
	// `table.put` replaces any earlier entry, so a model element maps to one node.
	table.put(element, nd);
	// A use case gets a description child only when it already has the `create_description` tag.
	if (element instanceof UUseCase) {
	    // UseCaseの場合、Description Tagがある場合のみ表示するようにする。
	    UTaggedValue tv = SimpleModelElement.getTaggedValue((UUseCase) element,
		"create_description");
	    if (tv == null) {
		return;
	    }
	    addDescriptionTreeNode(tv);
	}
    }

    /**
     * ステートチャートダイアグラムのノード表示を切替える
     * @param diagram
     * @param isAdd
     */
    private void refreshTreeNodeForStateChartDgm(
	UStateChartDiagram diagram, boolean isAdd) {
	// A diagram without a node is ignored. When showing, the vertex nodes are built; when hiding,
	// every child node's element is removed.
	JomtTreeNode node = getTreeNode(diagram);
	if (node == null) {
	    return;
	}
	if (isAdd) {
	    createTreeNodesForStateChartDgm(diagram);
	} else {
	    // Children are removed from the last index down, so each removal leaves the lower indexes
	    // valid.
	    int cnt = node.getChildCount() - 1;
	    for (int i = cnt; i >= 0; i--) {
		JomtTreeNode child = (JomtTreeNode) node.
		    getChildAt(i);
		PresentationHolder helder =
		    (PresentationHolder) child.getUserObject();
		removeTreeNode(helder.getElement());
	    }
	}
    }

    /**
     * ステートチャート図の配置エレメントを子ノードとして作成する。
     * @param element
     */
    private void createTreeNodesForStateChartDgm(UStateChartDiagram element) {
	UCompositeState state =
	    (UCompositeState) element.
	    getStateMachine().getTop();
	for (Object sv : state.getSubvertexes()) {
	    // By operator precedence, this reads as (action state and not flow-final) or composite
	    // state. Other vertex kinds get no node.
	    if (sv instanceof UActionState &&
		!StereotypeUtil.isFlowFinalNode((UActionState) sv) ||
		sv instanceof UCompositeState) {
		createTreeNodes((UStateVertex) sv);
	    }
	}
    }

    /**
     * 指定のエレメントに対するツリーノードの構成を再構築する。<br>
     *
     * @param element UModelElement
     */
    protected void modifyTreeNodeForModel(UModelElement element) throws
	IllegalAssociationEndException {
	JomtTreeNode node = getTreeNode(element);

	//ERアトリビュートの更新をチェックする。
	if (element instanceof ERAttribute) {
	    // An ER attribute that has an identified attribute is removed if it has a node. One
	    // without is added if it has none. Either branch ends the method, and in the remaining
	    // cases the attribute falls through to the general handling below.
	    if (((ERAttribute) element).getIdentifiedAttribute() != null) {
		if (node != null) {
		    removeTreeNode(element); //ツリーには表示しない．
		    return;
		}
	    } else {
		if (node == null) {
		    addTreeNode(element); //ツリーに表示する．
		    return;
		}
	    }
	}
	// A visible association end that should now be hidden is removed. A missing end is added;
	// `addTreeNode` may still skip it. Other elements without a node are left alone.
	if (node != null && (element instanceof UAssociationEnd) &&
	    !isShowAssociaitonEnd((UAssociationEnd) element)) {
	    removeTreeNode((UAssociationEnd) element);
	    return;
	} else if (node == null && (element instanceof UAssociationEnd)) {
	    addTreeNode(element);
	    return;
	} else if (node == null) {
	    return;
	}
	JomtTreeNode parentNode = (JomtTreeNode) node
		.getParent();
	// `theNode` is where the element belongs now, and `parentNode` is where its node currently
	// hangs.
	JomtTreeNode theNode = getParentNode(element);
	if (element instanceof UClassifier) {
	    // For classifiers, the feature children are compared with the model's features, in order.
	    JomtTreeNode[] nodes = new JomtTreeNode[node
		.getChildCount()];
	    for (int i = 0; i < node.getChildCount(); i++) {
		nodes[i] = (JomtTreeNode) getChild(node, i);
	    }
	    List oldFeatures = getAllOldFeatures(nodes);
	    List newFeatures = getAllNewFeatures((UClassifier) element);
	    // For ER entities, primary keys come first, then the other ER attributes, then everything
	    // else. For example, [name, id (key), op] becomes [id, name, op].
	    if (element instanceof EREntity) {
		List attr = new ArrayList(0);
		List key = new ArrayList(0);
		for (Object o : newFeatures) {
		    if (o instanceof ERAttribute) {
			if (((ERAttribute) o)
			    .isPrimaryKey()) {
			    key.add(o);
			} else {
			    attr.add(o);
			}
		    }
		}
		List other = new ArrayList(newFeatures);
		other.removeAll(key);
		other.removeAll(attr);
		newFeatures.removeAll(newFeatures);
		newFeatures.addAll(key);
		newFeatures.addAll(attr);
		if (!other.isEmpty()) {
		    newFeatures.addAll(other);
		}
	    }
	    if (!isEquals(element,
		newFeatures, oldFeatures)) {
		// On any difference, every feature child is detached, and then the feature nodes are
		// re-added in the new order after the remaining children. Features with no node are
		// skipped.
		for (int i = 0; i < nodes.length; i++) {
		    UElement ele = ((PresentationHolder) nodes[i]
			.getUserObject()).getElement();
		    if (ele instanceof UFeature) {
			if (nodes[i].getParent() != null) {
			    node.remove(nodes[i]);
			}
		    }
		}
		List expands = getExpandedNodes();
		Iterator itr = newFeatures.iterator();
		while (itr.hasNext()) {
		    UModelElement me = (UModelElement) itr
			    .next();
		    JomtTreeNode head = getTreeNode(me);
		    if (head != null) {
			// `node.add` appends without firing events; `nodeChanged` and `reload` below notify
			// the tree afterwards. The classifier node is added to the list of nodes to restore as
			// expanded.
			node.add(head);
			expands.add(node);
		    }
		}
		restoreExpandedNodes(expands);
	    }
	    nodeChanged(node);
	    reload(node);
	}
	// If the parent changed, the node moves to its sorted place under the new parent. A detached
	// node with a known parent is inserted there. Otherwise the node is re-sorted in place only if
	// `doesNeedToSort` says its neighbours are out of order.
	if ((parentNode != null) && (parentNode != theNode)) {
	    // ドラッグ先が異なる場合＝移動する
	    if (node.getParent() != null) {
		removeNodeFromParent(node);
	    }
	    insertNodeInto(node, theNode, theNode.getSortedIndex(element,
		node.getNodeType()));
	} else if ((parentNode == null) && (theNode != null)) {
	    insertNodeInto(node, theNode, theNode.getSortedIndex(
		element, node
		    .getNodeType()));
	    reload(node);
	    reload(theNode);
	} else if ((parentNode != null) || (theNode != null)) {
	    String sortkey = node.getNodeType();

	    boolean isUpdateNode = doesNeedToSort(element, node,
		theNode, sortkey);

	    if (isUpdateNode) {
		theNode.remove(node);
		int index = theNode.getSortedIndex(element,sortkey);
		insertNodeInto(node, theNode, index);
		reload(theNode);
	    }
	}
	nodeChanged(node);
    }

    private boolean isShowAssociaitonEnd(UAssociationEnd ae) {
	JomtTreeNode parent = null;

	// ER relationship ends follow only the `basic.er_show_relation_on_tree` preference. Other ends
	// must pass the tree utility's check, must have an opposite end with a defined type, and must
	// have a parent node.
	if (ae instanceof ERRelationshipEnd) {
	    return AppContext.preferences
		    .getBoolean("basic.er_show_relation_on_tree");
	} else if (!getTreeUtil().isShownAssociationEnd(ae)) {
	    return false;
	}

	SimpleAssociationEnd sae = (SimpleAssociationEnd)
	    SimpleUmlUtil.
	    getSimpleUml(SimpleAssociationEnd.
	    getOppositeAssociationEnd(ae));

	if (sae.isTypeUndefined()) {
	    return false;
	}

	parent = getParentNode(ae);
	if (parent != null) {
	    return true;
	}
	return false;
    }

    /**
     * 子ノードのうち、Featureのエレメントを取得する
     * @param nodes 子ノード
     * @return Featureのエレメントのリスト
     */
    protected List getAllOldFeatures(JomtTreeNode[] nodes) {
	// Collects the features in current child order, so the comparison with the model's feature
	// list is order-sensitive.
	List list = new ArrayList();
	for (int i = 0; i < nodes.length; i++) {
	    UElement ele = ((PresentationHolder) nodes[i].getUserObject())
		.getElement();
	    if (ele instanceof UFeature) {
		list.add(ele);
	    }
	}
	return list;
    }

    /**
    * UMLクラスのすべての属性と操作、及び表示する関連端を取得します。
    * @return UMLClassifierのすべてのFeatureと関連端
    */
    protected List getAllNewFeatures(UClassifier classifier) throws
	IllegalAssociationEndException {
	// Basic features come first, then the visible opposite association ends; this order is what
	// the children are rebuilt in.
	List list = getAllBasicFeatures(classifier);
	list.addAll(getAllChildAssociaitonEnds(classifier));
	return list;
    }

    /**
     * 指定したクラスの属性、操作、列挙リテラルを取得します。
     * @param classifier 対象のUMLクラス
     * @return List
     */
    protected List getAllBasicFeatures(UClassifier classifier) {
	//サブシステムの場合は操作のみを返します。
	if (classifier instanceof USubsystem) {
	    // For a subsystem only the behavioral features are returned. Otherwise attributes,
	    // behavioral features and enumeration literals are returned, in that order.
	    return new ArrayList(
		classifier.getBehavioralFeatures());
	}
	SimpleClassifier sClassifier =
	    (SimpleClassifier) SimpleUmlUtil.
	    getSimpleUml(classifier);
	List list = new ArrayList();
	list.addAll(sClassifier.getAttributes());
	list.addAll(classifier.getBehavioralFeatures());
	list.addAll(sClassifier.getEnumerationLiterals());
	return list;

    }

    /**
     * 指定したclassifierの関連端の反対側のうち、ツリーに表示するものを取得します。
     * @param classifier UMLClassifier
     * @return List
     */
    private List getAllChildAssociaitonEnds(UClassifier classifier) throws
	IllegalAssociationEndException {
	List list =  new ArrayList();
	List ends = classifier.getAssociationEnds();
	for (Object o : ends) {
	    UAssociationEnd end = (UAssociationEnd) o;
	    // An end without an association throws. `initOrder` and `update` turn this into the
	    // association-end error dialog.
	    if (end.
		getAssociation() == null) { //Associationが存在しない場合、例外を出力
		throw new IllegalAssociationEndException();
	    } // End If
	    UAssociationEnd oAeEnd = SimpleAssociationEnd
		.getOppositeAssociationEnd(end);
			if (isShowAssociaitonEnd(oAeEnd)) {
				list.add(oAeEnd);
			}
	}
	return list;
    }

    /**
     * ツリーノードの位置の変動が必要かどうかをチェックする。<br>
     *
     * @param hold ツリーノード
     * @param pnode 親ノード
     * @param key ノードの種類名
     * @return true=ツリーノードの位置の入れ替えが必要
     */
    protected boolean doesNeedToSort(UModelElement element,
	JomtTreeNode hold, JomtTreeNode pnode,
	String key) {
	// Attributes, operations and association ends keep their insertion order and are never
	// re-sorted.
	if (!isSortedModel(element)) {
	    // 属性、操作、関連端のノードは追加順のまま
	    return false;
	}

	boolean isNeed = false;
	int index = pnode.getIndex(hold);
	DefaultMutableTreeNode nd = null;
	String memoKey = null;
	// Example: for siblings "alpha", "Zed", "beta" with the element "Zed" at index 1, the previous
	// name "alpha" is not greater, but the next name "beta" is less than "Zed" ignoring case, so
	// the method returns true. Only siblings of the same kind are compared.
	if (index > 0) {
	    nd = (DefaultMutableTreeNode) pnode.getChildAt(
		index - 1);
	    memoKey = getNameStringForNode(nd);
	    if (((JomtTreeNode) nd).isSameKind(key) &&
		(memoKey.compareToIgnoreCase(getModelName(element))
		> 0)) {
		return true;
	    }
	}
	if (index < pnode.getChildCount() - 1) {
	    nd = (DefaultMutableTreeNode) pnode.getChildAt(
		index + 1);
	    memoKey = getNameStringForNode(nd);
	    // The next-sibling check is skipped when that sibling is an ER model, or when the element
	    // is an ER package and the sibling holds an ER domain model.
	    if (!isERModelNode(nd) &&
		(!(SimplePackage.
		isERPackage(element) &&
		SimpleModel.
		isERDomainModel(((PresentationHolder) nd
		.getUserObject()).getElement())))) {
		if (((JomtTreeNode) nd).isSameKind(key) &&
		    (memoKey.compareToIgnoreCase(getModelName(element))
		    < 0)) {
		    return true;
		}
	    }
	}

	return isNeed;
    }

    protected String getNameStringForNode(DefaultMutableTreeNode node) {
	Object presentation = node.getUserObject();
	if (presentation instanceof PresentationHolder) {
	    UElement elem = ((PresentationHolder) presentation).getElement();
	    if (elem instanceof UModelElement) {
		return JomtUtilities.getNameString((Object) elem);
	    }
	}
	// Nodes not holding a model element fall back to `toString()`.
	return node.toString();
    }

    protected String getModelName(UModelElement element) {
	return JomtUtilities.getNameString((
        Object) element);
    }

    protected boolean isSortedModel(UModelElement element) {
	return !((element instanceof UAttribute) ||
	    (element instanceof UOperation) ||
	    (element instanceof UAssociationEnd));
    }

    /**
    * ノードにERModelが含まれているかどうかチェックする。
    * 含まれている場合はtrueを返す。
    * @param node ノード
    * @return boolean
     */
    private boolean isERModelNode(DefaultMutableTreeNode node) {
	PresentationHolder ph = null;
	if (node.getUserObject() instanceof PresentationHolder) {
	    ph = (PresentationHolder) node.getUserObject();
	    if (ph.getElement() instanceof UModel) {
		if (SimpleModel.
		    isERModel((UModel) ph.getElement())) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * エレメント用の親ノードを取得する<br>
     *
     * @param element 対象とするエレメント
     * @return 親ノード
     */
    public JomtTreeNode getParentNode(UModelElement element) {
	JomtTreeNode parent = null;
	UNamespace modelNamespace = null;
	// An association end hangs under the node of the owner chosen by the tree utility.
	if (element instanceof UAssociationEnd) {
	    return getTreeNode(getTreeUtil().getEndOwner(
		(UAssociationEnd) element));

	} else if (element instanceof UDiagram) {
	    UDiagram dgm = (UDiagram) element;
	    // An ER diagram in the default schema goes under the schema's parent. Other ER diagrams
	    // continue to the general rules below.
	    if ("ER Diagram".equals(
		((UDiagram) element).getDiagramType())) {
		UModelElement schemaNamespace = dgm.getNamespace(); //スキーマを取得
		SimplePackage sPack =
		    (SimplePackage)
		    SimpleUmlUtil.
		    getSimpleUml(schemaNamespace);
		if (sPack.isDefaultSchema()) {
		    return getTreeNode(schemaNamespace.getNamespace()); //スキーマの親を取得
		}
	    }
	} // End If

	// Elements with no namespace use other links: a diagram uses its simple-model parent, and a
	// state vertex uses its container.
	if (element.getNamespace() == null) {
	    SimpleUml sme = SimpleUmlUtil
		.getSimpleUml(element);
	    if (element instanceof UDiagram &&
		((SimpleDiagram) sme).
		getParent() != null) {
		parent = getTreeNode(((SimpleDiagram)
		    sme).getParent());
	    } else if (element instanceof UStateVertex) {
		UStateVertex vertex = (UStateVertex) element;
		UCompositeState container = vertex.getContainer();
		// A vertex directly in the top state goes under its first presentation's diagram node, and
		// gets no parent if it has no presentation. A vertex in a region goes under the region's
		// container. Any other vertex goes under its container.
		if (container != null &&
		    container.getContainer() == null) {
		    if (!vertex.getPresentations().isEmpty()) {
			parent = getTreeNode(((IUPresentation) vertex.
			    getPresentations().get(0)).getDiagram());
		    } // End If
		} else if (RegionUtil.isRegion(container)) {
		    parent = getTreeNode(container.getContainer());
		} else {
		    parent = getTreeNode(container);
		}
	    }
	} else if ((element instanceof EREntity) ||
	    (SimplePackage.
	    isERPackage(element))) {
	    // ER entities and ER packages in the default schema go under the schema's parent;
	    // otherwise they go under the schema node itself.
	    modelNamespace = element.getNamespace();
	    SimplePackage sPack = (SimplePackage) SimpleUmlUtil
		.getSimpleUml(modelNamespace);
	    if (sPack.isDefaultSchema()) {
		parent = getTreeNode(modelNamespace.getNamespace()); //スキーマの親を取得
	    } else {
		parent = getTreeNode(element.getNamespace()); //スキーマのノードを取得
	    }
	} else {
	    parent = getTreeNode(element.getNamespace());
	} // End If
	return parent;
    }

    /**
     * 指定のモデルに対するツリーノードを削除する。<br>
     *
     * @param element 指定のモデル
     */
    public void removeTreeNode(UModelElement element) {

	// The table entry is dropped only when a node was found.
	JomtTreeNode node = getTreeNode(element);
	if (node != null) {
	    if (node.getParent() != null) {
		removeNodeFromParent(node);
	    }
	    table.remove(element);
	}
    }

    /**
     * 2つのリストを比較し、等しいかどうかを判別する。
     * @param newList　List 新しいリスト
     * @param oldList　List 古いリスト
     * @return boolean　等しい場合true
     */
    protected boolean isEquals(UModelElement element, List
	newList, List oldList) {
	// The comparison is order-sensitive: the same features in a different order count as unequal,
	// which triggers a rebuild of the feature nodes.
	if (newList.size() != oldList.size()) {
	    return false;
	}
	for (int i = 0; i < oldList.size(); i++) {
	    if (!oldList.get(i).equals(newList.get(i))) {
		return
			false;
	    }
	} // End For
	return true;
    }

      /**
       * ノードを再読み込みする。
       * "jude.tree.suppress_update" が無効の場合は、展開ノードを保持して
       * リロード後に復旧する。
       */
      @Override
      public void reload(TreeNode node) {
            List exps = null;
            // When `jude.tree.suppress_update` is false, the expanded nodes are captured before
            // the reload and restored after it, because a reload can collapse the nodes beneath
            // it.
            boolean suppressUpdate =
                  ProjectPropertyUtil.getBooleanValue("jude.tree.suppress_update");
            if (!suppressUpdate) {
                  // 展開ノードコピー："jude.tree.suppress_update=false"の場合のみ
                  exps = getExpandedNodes();
            }
            super.reload(node);
            if (!suppressUpdate) {
                  // 展開ノードのリストア
                  restoreExpandedNodes(exps);
            }
      }

}
