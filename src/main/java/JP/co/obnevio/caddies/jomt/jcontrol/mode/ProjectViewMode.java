/*
 * Handles mouse, keyboard, wheel and cell-editor events for the project tree. It keeps a snapshot
 * of the tree selection between press and release, and it builds a context menu chosen by the type
 * of the clicked node. It opens diagrams, tables and mind-map topics on a double click or on
 * Enter, and it turns in-place node edits into rename commands. Actions are not carried out here:
 * each one is sent as a CommandEvent through fireCommand. Menus come from the EditorView given to
 * setMenuFactory, and tree access goes through the ProjectTreeView given to setProjectView. Both
 * must be set before any event arrives, because the handlers use them without null checks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.util.ModuleProperties;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.golf.view.swing.WheelComponent;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.HyperlinkInfoFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramsFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenMatrixEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenRequirementTableEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.TreeFilter;
import JP.co.obnevio.caddies.jomt.jview.HierarchyView;
import JP.co.obnevio.caddies.jomt.jview.FilteredTreeModel;
import JP.co.obnevio.caddies.jomt.jview.ModelTable;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.ProjectTreeCellRenderer;
import JP.co.obnevio.caddies.jomt.jview.TreeTableView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUStereotype;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.change_vision.judebiz.model.FlowchartUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.DefaultViewSettings;
import unnamed.PopupMenu;
import unnamed.ProjectTreeView;
import unnamed.ProjectViewState;
import unnamed.ViewContainer;
import unnamed.DiagramEditorPane;
import unnamed.ProjectTree;
import unnamed.ProjectTreePane;

/**
 * プロジェクトツリー上でのモードクラスです。
 *
 */
public class ProjectViewMode extends JomtMode implements CellEditorListener {

    /**
     * プロジェクトビューです。
     */
    protected ProjectTreeView projectView;

    /**
     * Supplies popup menus, the active view and menu set-up. It is read by the click, double-click
     * and key handlers without a null check, so setMenuFactory must be called before events
     * arrive.
     */
    protected EditorView menuFactory;

    /** 選択状態一時記憶　*/
    private List previousSelection = new ArrayList();
    /** 選択状態一時記憶 */
    private List currentSelection = new ArrayList();

    /** イベントがConsumeされたかどうか。 */
    private boolean consumed;

    /**
     * Set by keyPressed when Enter matched none of the shortcut keys, and cleared by keyReleased
     * or when a node edit ends. Diagrams therefore open only when this mode sees both the press
     * and the release of Enter with no node edit finishing in between.
     */
    private boolean enterPressed = false;

    private static final Logger logger =
        LoggerFactory.getLogger(ProjectViewMode.class);

    /**
     * メニューファクトリを設定します。
     *
     * @param factory メニューファクトリ
     */
    public void setMenuFactory(EditorView factory) {
        this.menuFactory = factory;
    }

    /**
     * マウスボタンが押されたときの処理です。<BR>
     * モデルが選択されていない場合は何もしません。<BR>
     * 
     * 1. 前回の選択状態に含まれる場合、前回の選択状態を復元します。<BR>
     * 2. ノード編集中であれば編集を取り消します。<BR>
     * 
     */
    @Override
    public void mousePressed(MouseEvent event) {
        // While the shared busy flag is set, the press changes neither the selection snapshot nor
        // an open node editor.
        if (ProjectViewState.busy) {
            return;
        }
        // With no selection at all, no snapshot is taken and any node editor stays open.
        Object[] selected = projectView.getSelectionPaths();
        if (selected == null) {
            return;
        }
        
        // Rebuilt on every press that gets this far. mouseReleased copies it into
        // previousSelection, and openSelected opens its first entry.
        currentSelection.clear();
        for (int i = 0; i < selected.length; i++) {
            currentSelection.add(selected[i]);
        }

        // If every path selected now was also selected at the last release, the whole earlier list
        // is reapplied. For example, A and B before and only A now gives A and B again, so
        // pressing inside a multi-selection keeps it. An empty current list is contained in any
        // list, so it also reapplies the old one.
        if (previousSelection.containsAll(currentSelection)) {
            projectView.setSelection(previousSelection);
        }
        // Cancelling makes the cell editor notify editingCanceled, which still applies the typed
        // name, so a click away from an edit renames just as Enter would.
        if (projectView.isEditing()) {
            projectView.getCellEditor().cancelCellEditing();
            projectView.setEditing(false);
        }

        // The sense is inverted: the press is consumed only while the flag is false, which is its
        // initial value.
        if (!isConsumed()) {
            event.consume();
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // The snapshot is taken from the last press that got past its early returns. After a busy
        // or empty-selection press, an older currentSelection is copied.
        previousSelection.clear();
        previousSelection.addAll(currentSelection);
        // Releasing over empty space clears the tree selection and forgets the snapshot, so the
        // next press cannot reapply it.
        if (projectView.getPathForLocation(event.getX(), event.getY()) == null) {
            projectView.clearSelection();
            projectView.refresh();
            previousSelection.clear();
        }
    }

    /**
     * マウス ボタンがクリックされた後に、このイベントを呼び出します。
     *
     * @param event マウスイベント
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        if (ProjectViewState.busy) {
            return;
        }

        // ダブルクリックの場合、選択されている項目を開く
        if ((!MouseEventUtil.isPopupTrigger(event)) && MouseEventUtil.isLeftButton(event)
                && event.getClickCount() >= 2) {
            // A left click with a count of two or more that is not a popup trigger is handled as a
            // double click, so a triple click also opens. The popup logic below is skipped.
            handleDoubleClick(event);
            return;
        }

        // マウス座標にあるツリーの表示オブジェクトを求める
        Object target = projectView.getPathForLocation(event.getX(), event.getY());

        // なにもない場所でのクリック
        if (target == null) {
            // A click on empty space only repaints the tree, whatever the button.
            projectView.refresh();
            return;
        }

        // 右ボタンでない場合、何もしない
        if (!MouseEventUtil.isRightButton(event)) {
            return;
        }

        // ダブルクリックでは何もしない
        if (MouseEventUtil.isDoubleClick(event)) {
            // A right double click is ignored, so a second quick right click does not show the
            // menu again.
            return;
        }

        // The tree takes the focus, as on a left press, so the popup's commands work on its
        // selection (see Controller.isProjectViewActive), not on the diagram's.
        event.getComponent().requestFocusInWindow();

        // In the tree-table view, a cell edit still in progress is committed with stopCellEditing,
        // not cancelled, before the menu appears. An index of -1 in either row or column means no
        // cell is being edited.
        if (menuFactory.getActiveView() instanceof TreeTableView) {
            ModelTable table =
                ((TreeTableView) menuFactory.getActiveView()).getTable();
            if (table != null) {
                int editingRow = table.getEditingRow();
                int editingColumn = table.getEditingColumn();
                if (editingRow != -1 && editingColumn != -1) {
                    table.getCellEditor(editingRow,
                            editingColumn).stopCellEditing();
                }
            }

        }
        
        // getElement gives the node's string or model element. For a node that has no element,
        // such as a mind-map topic, the node's presentation is used instead.
        Object element = projectView.getNode(target);
        Object model = null;
        model = getElement(element);
        if(model == null){
        	model = ((PresentationHolder)element).getPresentation();
        }
        
        // Paths are compared by reference. If the clicked path is already selected, the selection
        // stays as it is. Otherwise the click replaces the selection, or adds to it when Ctrl or
        // Shift is held, and then the menu is shown.
        Object[] selected = projectView.getSelectionPaths();
        boolean needOpen = false;
        if (selected != null) {
            for (int j = 0; j < selected.length; j++) {
                if (selected[j] == target) {
                    showPopup(model, event);
                	needOpen = true;
                    break;
                }
            }
        }
        if (!needOpen) {
            if (!event.isControlDown() && !event.isShiftDown()) {
                projectView.clearSelection();
            }
            projectView.addSelection(target);
            showPopup(model, event);
        }
    }

    /**
     * MindMapのノードのみが選択されているかどうかを調べます。
     *
     * @return MindMapのノードのみが選択されている場合はtrue
     */
    protected boolean isMindMapTopicOnly(Object[] paths) {
        // Returns false at the first node that has a non-null element, strings included, because
        // topics are reached only through their presentation. An empty array gives true.
        for (int i = 0; i < paths.length; i++) {
            Object path = paths[i];
            Object element = projectView.getNode(path);
            Object model = null;
            model = getElement(element);
            if(model!=null){
            	return false;
            }
            PresentationHolder holder = (PresentationHolder)element;
            if (!(holder.getPresentation() instanceof IMMTopicPresentation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any node is read-only. For nodes without an element, the presentation's diagram
     * decides; for model elements, their own read-only flag decides. Strings and non-model
     * elements count as writable, and an empty array gives false.
     */
    protected boolean hasReadOnlyElement(Object[] paths) {
        for (int i = 0; i < paths.length; i++) {
            Object path = paths[i];

            Object element = projectView.getNode(path);
            Object model = null;
            model = getElement(element);
            if(model == null){
            	IUPresentation p = ((PresentationHolder)element).getPresentation();
            	// The instanceof test also passes over a null presentation, which is then treated
            	// as writable.
            	if(p instanceof IUPresentation){
            		UDiagram d = p.getDiagram();
                	if(d != null && d.isReadOnly()){
                		return true;
                	}
            	}
            }else if (model instanceof UModelElement
            		&& ((UModelElement)model).isReadOnly()){
            	return true;
            }
        }
        return false;
    }

    /**
     * True only when every node's element is a UDiagram. A presentation-only node or a string ends
     * the loop with false, and an empty array gives true.
     */
    protected boolean isAllDiagrams(Object[] paths) {
        for (int i = 0; i < paths.length; i++) {
            Object path = paths[i];

            Object element = projectView.getNode(path);
            Object model = null;
            model = getElement(element);
            if (model == null) {
                return false;
            }
            if (!(model instanceof UDiagram)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every node's element is a UTaggedValue. A null element fails the instanceof
     * test; an empty array gives true.
     */
    protected boolean isAllTaggedValues(Object[] paths) {
        for (int i = 0; i < paths.length; i++) {
            Object path = paths[i];

            Object element = projectView.getNode(path);
            Object model = null;
            model = getElement(element);
            if (!(model instanceof UTaggedValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Strings are returned unchanged. Any other node must be a PresentationHolder or the cast
     * throws ClassCastException; its element is returned, and that element may be null.
     */
    protected Object getElement(Object element){
        Object result;
        if (element instanceof String) {
        	result = element;
        } else {
            PresentationHolder holder = (PresentationHolder)element;
            Object item = holder.getElement();
            result = item;
        }
    	return result;
    }

    /**
     * Menus are picked by resource key. The hierarchy view always gets one menu. A multi-selection
     * gets a plural-diagram or default menu whose read-only state comes from hasReadOnlyElement. A
     * single selection is dispatched on the item's type, and the menu is configured through
     * setUpMenu overloads before it is shown. Nothing is shown for multi-selections made only of
     * mind-map topics or only of tagged values, for ER relationship ends, for tagged values not
     * owned by a use case, or for unmatched types.
     */
    protected void showPopup(final Object item, final MouseEvent event) {
        logger.trace("ProjectViewMode::showPopup() ");
        PopupMenu pop;
        if (menuFactory.getActiveView() instanceof HierarchyView) {
            pop = menuFactory.createPopupMenu("projectview.popupmenu.hierachy_view");
            menuFactory.setReadOnly(false, pop);
            showMenu(pop, event);
        } else if (projectView.getSelectionPaths().length != 1) {
            if (!this.isMindMapTopicOnly(projectView.getSelectionPaths()) && !this.isAllTaggedValues(projectView.getSelectionPaths())) {
                if (this.isAllDiagrams(projectView.getSelectionPaths())) {
                    pop = menuFactory.createPopupMenu("projectview.popupmenu.plural_diagram");
                    if (this.hasReadOnlyElement(projectView.getSelectionPaths())) {
                        menuFactory.setReadOnly(true, pop);
                    } else {
                        menuFactory.setReadOnly(false, pop);
                    }
                    showMenu(pop, event);
                } else {
                    // Both branches build the same default menu and differ only in the read-only
                    // flag passed to setReadOnly.
                    if (this.hasReadOnlyElement(projectView.getSelectionPaths())) {
                        pop = menuFactory.createPopupMenu("projectview.popupmenu.default");
                        menuFactory.setReadOnly(true, pop);
                        showMenu(pop, event);
                    } else {
                        pop = menuFactory.createPopupMenu("projectview.popupmenu.default");
                        menuFactory.setReadOnly(false, pop);
                        showMenu(pop, event);
                    }
                }
            }
        } else if (item instanceof UPackage) {
            pop = null;
            // The SimpleUML wrapper answers the schema and model-kind questions. The schema test
            // comes first, so a schema gets the schema menu even when it is a UModel.
            SimplePackage simplePackage = (SimplePackage)
                SimpleUmlUtil.getSimpleUml((UPackage) item);
            if (simplePackage.isSchema()) {
                pop = menuFactory.createPopupMenu("projectview.popupmenu.schema");
            } else if (item instanceof UModel) {
                // The default namespace, compared by identity, gets the project menu instead of
                // the ordinary model menu.
                if (item == DefaultNamespaceProvider.getDefaultNamespace()) {
                	if (isOnline()) {
                		pop = menuFactory.
                		createPopupMenu("projectview.popupmenu.project_model");
                	} else {
                		pop =
                    	menuFactory.createPopupMenu("projectview.popupmenu.project_model.offline");
                	}
                } else if (simplePackage instanceof SimpleModel) {
                    SimpleModel simpleModel = (SimpleModel) simplePackage;
                    if (simpleModel.isERModel()) {
                        // In every edition other than P, ER models get the offline ER menu
                        // whatever the connection state; only edition P chooses by isOnline.
                        if (!AppEdition.getEdition().equals("P")) {
                            pop = menuFactory.
                            createPopupMenu("projectview.popupmenu.ermodel.offline");
                        } else {
                            if (isOnline()) {
                            	pop = menuFactory.
                            	createPopupMenu("projectview.popupmenu.ermodel");
                           } else {
                        	    pop = menuFactory.
                        	    createPopupMenu("projectview.popupmenu.ermodel.offline");
                           }
                        }
                    } else if (simpleModel.isERDomainModel()) {
                    	pop = menuFactory.
                    	createPopupMenu("projectview.popupmenu.er_domain_model");
                    } else {
                       if (isOnline()) {
                		  pop =
                		  menuFactory.createPopupMenu("projectview.popupmenu.model");
                       } else {
                    	  pop = menuFactory.
                    	  createPopupMenu("projectview.popupmenu.model.offline");
                       }
                    }
                }
            } else if (item instanceof USubsystem) {
                if (isOnline()) {
                	pop =
                	menuFactory.createPopupMenu("projectview.popupmenu.subsystem");
                } else {
                	pop = menuFactory.
                	createPopupMenu("projectview.popupmenu.subsystem.offline");
                }
            } else if (SimplePackage.isERPackage(item)) {
            	pop = menuFactory.createPopupMenu("projectview.popupmenu.er_package");
            } else {
                if (isOnline()) {
            	    pop =
            	    menuFactory.createPopupMenu("projectview.popupmenu.package");
                } else {
                	pop = menuFactory.
                	createPopupMenu("projectview.popupmenu.package.offline");
                }
            }
            // Each cast selects a different setUpMenu overload, because Java picks the overload by
            // the static type of the argument. The same menu therefore passes through package,
            // observable and model-element set-up, with updateMenu in between.
            menuFactory.setUpMenu((UPackage) item, pop);
            menuFactory.setUpMenu((IExObservable) (UModelElement) item, pop);
            menuFactory.updateMenu(pop);
            menuFactory.setUpMenu((UModelElement) item, pop);
            showMenu(pop, event);
        } else if (item instanceof UClassifier) {
            showClassifierPopup((UClassifier) item, event);
        } else if (item instanceof UAttribute) {
            pop = null;
            // ER attributes are tested before enumeration literals, so an ER attribute always gets
            // the ER attribute menu.
            if (item instanceof ERAttribute) {
                pop
                        = menuFactory.createPopupMenu("projectview.popupmenu.er_attribute");
            } else if (ClassifierUtil2.isEnumerationLiteral((UElement) (UModelElement) item)) {
                pop
                        = menuFactory.createPopupMenu("projectview.popupmenu.enumeration_literal");
            } else {
                pop
                        = menuFactory.createPopupMenu("projectview.popupmenu.attribute");
            }
            menuFactory.setUpMenu((IExObservable) (UAttribute) item, pop);
            menuFactory.setUpMenu((UAttribute) item, pop);
            showMenu(pop, event);
        } else if (item instanceof UAssociationEnd) {
            // An ER relationship end gets no menu at all.
            if (!(item instanceof ERRelationshipEnd)) {
                pop = menuFactory.createPopupMenu("projectview.popupmenu.part");
                menuFactory.setUpMenu((UAssociationEnd) item, pop);
                menuFactory.setUpMenu((IExObservable) (UModelElement) item, pop);
                menuFactory.setUpMenu((UModelElement) item, pop);
                showMenu(pop, event);
            }
        } else if (item instanceof UOperation) {
            pop = menuFactory.createPopupMenu("projectview.popupmenu.operation");
            menuFactory.updateMenu(pop);
            menuFactory.setUpMenu((IExObservable) (UOperation) item, pop);
            menuFactory.setUpMenu((UModelElement) item, pop);
            showMenu(pop, event);
        } else if (item instanceof UDiagram) {
            pop = null;
            // Diagram type strings are compared exactly. Matrix and requirement-table diagrams are
            // recognised by class only after the named types fail to match, and any remaining type
            // falls back to the generic diagram menu.
            String type = ((UDiagram) item).getDiagramType();
            if (type.equals("UseCase Diagram")) {
                pop = menuFactory.
                createPopupMenu("projectview.popupmenu.usecase_diagram");
            } else if (type.equals("MindMap")) {
                // Traceability maps are also of type MindMap, so they are separated here before
                // the ordinary mind-map menu.
                if (ClassifierUtil2.isTraceabilityMap((UDiagram) item)) {
                    pop = menuFactory.
                    createPopupMenu("projectview.popupmenu.traceability_view");
                } else {
                    pop = menuFactory.
                    createPopupMenu("projectview.popupmenu.mindmap_diagram");
                    menuFactory.setUpMenu((IExObservable) (UDiagram) item, pop);
                }
            } else if (type.equals("ER Diagram")) {
                pop = menuFactory.createPopupMenu("projectview.popupmenu.er_diagram");
                menuFactory.setUpMenu((UDiagram) item, pop);
            } else if (type.equals("Activity Diagram")) {
                // The data-flow test runs before the flowchart test, so a diagram that passes both
                // gets the data-flow menu.
                if (DataFlowUtil.isDataFlowDiagram((UDiagram) item)) {
                    pop = menuFactory.
                    createPopupMenu("projectview.popupmenu.dataflow_diagram");
                    menuFactory.setUpMenu((UDiagram) item, pop);
                } else if (com.change_vision.judebiz.model.FlowChartUtil.isFlowChart((UDiagram) item)) {
                    pop = menuFactory.
                    createPopupMenu("projectview.popupmenu.flowchart");
                } else {
                    pop = menuFactory.
                    createPopupMenu("projectview.popupmenu.activity_diagram");
                }
            } else if (type.equals("StateChart Diagram")
                    || type.equals("Sequence Diagram")) {
                pop = menuFactory.
                createPopupMenu("projectview.popupmenu.has_refers_to_diagram");
            } else if (type.equals("Class Diagram")) {
                pop = menuFactory.
                createPopupMenu("projectview.popupmenu.class_diagram");
            } else if (item instanceof UMatrixDiagram) {
                pop = menuFactory.
                createPopupMenu("projectview.popupmenu.crud_diagram");
            } else if (item instanceof UModelElementTable) {
                pop = menuFactory.createPopupMenu("projectview.popupmenu.requirement_table");
            } else if (type.equals("Requirement Diagram")) {
                pop = menuFactory.createPopupMenu("projectview.popupmenu.requirement_diagram");
            } else if (type.equals("Timing Diagram")) {
                pop = menuFactory.createPopupMenu("projectview.popupmenu.timing_diagram");
            } else {
                pop = menuFactory.createPopupMenu("projectview.popupmenu.diagram");
            }
            menuFactory.setUpMenu((UDiagram) item, pop);
            menuFactory.setUpMenu((IExObservable) (UDiagram) item, pop);
            menuFactory.setUpMenu((UModelElement) (UDiagram) item, pop);
            menuFactory.setUpMenu((UDiagram) item, pop);
            showMenu(pop, event);
        } else if (item instanceof IMMTopicPresentation) {
            // A topic is a presentation, not a model element, so its menu is also set up with the
            // diagram that holds it.
            pop = menuFactory.createPopupMenu("projectview.popupmenu.mindmap_topic");
            menuFactory.setUpMenu((IMMTopicPresentation) item, pop);
            menuFactory.setUpMenu((IExObservable) (IMMTopicPresentation) item, pop);
            menuFactory.setUpMenu(
                    ((IMMTopicPresentation) item).getDiagram(), pop);
            showMenu(pop, event);
        } else if (item instanceof UStateVertex) {
            pop = menuFactory.createPopupMenu("projectview.popupmenu.state");
            menuFactory.setUpMenu((UStateVertex) item, pop);
            menuFactory.setUpMenu((IExObservable) (UStateVertex) item, pop);
            menuFactory.setUpMenu((UStateVertex) item, pop);
            showMenu(pop, event);
        } else if (item instanceof UTaggedValue) {
            UTaggedValue tg = (UTaggedValue) item;
            // Only a tagged value owned by a use case gets a menu here, and that menu is shown
            // without any set-up call.
            if (tg.getInvTaggedValue() instanceof UUseCase) {
            	pop = menuFactory.createPopupMenu("projectview.popupmenu.usecase_description");
                showMenu(pop, event);
            }
        }
    }

    /**
     * Picks a classifier menu by kind in a fixed order, so earlier tests win. For example, a
     * UComponent never reaches the data-store test. Shared set-up then runs on whichever menu was
     * chosen.
     */
    protected void showClassifierPopup(
            UClassifier classifier,
            MouseEvent event) {
        PopupMenu pop = null;
        if (classifier instanceof UUseCase) {
        	// UseCase Descriptionが作成されているかどうかの判定
        	// 作成されていればPopupMenuを変える
            UUseCase ucase = (UUseCase)classifier;
            // A use case with the create_description tagged value gets the description-created
            // menu, but only while the preference enables description support; otherwise it gets
            // the plain use-case menu.
            UTaggedValue descript = SimpleModelElement.
            getTaggedValue(ucase, "create_description");
        	
            boolean isSupport = AppContext.preferences.getBoolean
            ("jude.usecaseDescritpion.support");
            
            if (descript != null && isSupport) {
            	pop = menuFactory.
            	createPopupMenu("projectview.popupmenu.usecase_description_created");
            } else {
            	pop = menuFactory.createPopupMenu("projectview.popupmenu.usecase");
            }
            menuFactory.setUpMenu(classifier, pop);
        } else if (classifier instanceof UComponent) {
            pop = menuFactory.createPopupMenu("projectview.popupmenu.component");
            menuFactory.setUpMenu(classifier, pop);
        } else if (classifier instanceof UArtifact) {
            pop = menuFactory.createPopupMenu("projectview.popupmenu.artifact");
            menuFactory.setUpMenu(classifier, pop);
        } else if (classifier instanceof UNode) {
            pop = menuFactory.createPopupMenu("projectview.popupmenu.node");
            menuFactory.setUpMenu(classifier, pop);
        } else if (classifier instanceof EREntity) {
            pop = menuFactory.createPopupMenu("projectview.popupmenu.er_entity");
            menuFactory.setUpMenu(classifier, pop);
        } else if (ClassifierUtil2.isDataStore(classifier)) {
            pop = menuFactory.createPopupMenu("projectview.popupmenu.datastore");
            menuFactory.setUpMenu(classifier, pop);
        } else if(ClassifierUtil2.isExternalEntity(classifier)) {
        	pop = menuFactory.createPopupMenu("projectview.popupmenu.externalentity");
        	menuFactory.setUpMenu(classifier, pop);
        } else {
            boolean isActor = false;
            List stereotypes = classifier.getStereotypes();
            // Only the first stereotype is examined, and it must be a JUStereotype or the cast
            // fails. A classifier whose first stereotype is named actor gets the actor menu even
            // if it would also pass a later test, such as requirement or enumeration.
            if (stereotypes.size() > 0
                    && "actor".equals(
                    ((JUStereotype) stereotypes.get(0)).
                    getNameString())) {
                isActor = true;
            }
            if (isActor) {
                pop = menuFactory.createPopupMenu("projectview.popupmenu.actor");
            } else if (ClassifierUtil2.isDomain(classifier)) {
                pop = menuFactory.createPopupMenu("projectview.popupmenu.domain");
            }
            else if (ClassifierUtil2.isRequirement(classifier)) {
                pop = menuFactory.
                createPopupMenu("projectview.popupmenu.requirement");
            }
            else if (ClassifierUtil2.isTestCase(classifier)) {
                pop = menuFactory.
                createPopupMenu("projectview.popupmenu.testcase");
            }
            else if (ClassifierUtil2.isEnumeration((UElement) classifier)) {
                pop = menuFactory.
                createPopupMenu("projectview.popupmenu.enumeration");
            }
            else if (classifier != null
                    && classifier.getNameString().equals("")) {
                // A classifier whose name string has no characters gets the anonymous-class menu.
                pop = menuFactory.createPopupMenu("projectview.popupmenu.anonymous_class");
            }
            else if (classifier instanceof UParameterableElement
                    && ((UParameterableElement) classifier).
                    getOwningParameter() != null) {
                // A template parameter is recognised by having an owning parameter, not by its own
                // type.
                pop = menuFactory.createPopupMenu("projectview.popupmenu.templateparameter");
            }
            else {
                // classifierMenu is an overridable hook that is used only for classifiers matching
                // none of the tests above.
                pop = classifierMenu(classifier);
            }
            menuFactory.setUpMenu(classifier, pop);
        }
        // The shared calls run for every classifier kind, after each branch has already called
        // setUpMenu(classifier).
        menuFactory.setUpMenu((IExObservable) classifier, pop);
        menuFactory.updateMenu(pop);
        menuFactory.updateMenu(pop);
        menuFactory.setUpMenu((UModelElement) classifier, pop);
        menuFactory.setUpMenu(classifier, pop);
        showMenu(pop, event);
    }

    /**
     * デフォルトのクラス用ポップアップメニューを返します。
     * @return クラス用ポップアップメニュー
     */
    protected PopupMenu classifierMenu(UClassifier classifier) {
        // The classifier argument is not used here; it is passed so that overrides can choose a
        // menu by it.
        return menuFactory.createPopupMenu("projectview.popupmenu.class");
    }

    /**
     * ポップアップメニュを表示します。
     *
     * @param pop ポップアップメニュー
     * @param event マウスイベント
     */
    protected void showMenu(PopupMenu pop, MouseEvent event) {
        // The menu appears at the mouse position, in the coordinates of the component that
        // received the event.
        pop.show(event.getComponent(), event.getX(), event.getY());
    }

    /**
     * マウスボタンがダブルクリックされたときの処理です。<BR>
     * 1. テキストを持つ表示要素またはコメントであれば編集を開始します。<BR>
     * 2. プロジェクトツリーで選択されている項目を開きます。<BR>
     */
    protected void handleDoubleClick(MouseEvent event){
        // In the tree-table view, a text presentation or comment under the pointer is first put
        // into edit mode on the current diagram editor. openSelected runs afterwards in every
        // case.
        if (menuFactory.getActiveView() instanceof TreeTableView) {
            TreeTableView table =
                    (TreeTableView) menuFactory.getActiveView();
            PresentationHolder p = table.getHolderAt(event.getX(), event.getY());
            IUPresentation presentation = p.getPresentation();
            if ((presentation != null && presentation instanceof ITextPresentation )|| 
                    p.getElement() instanceof UComment) {
                // activatePresentation assumes the current view is a diagram editor, and its casts
                // fail otherwise.
                activatePresentation(p);
            }
        }
        openSelected(event);
    }
    
    /**
     * 現在選択されているノードを開きます
     */
    private void openSelected(MouseEvent event) {
        // The first path captured by the last mousePressed is preferred over the path under the
        // pointer, so with a multi-selection only its first entry is opened.
        Object item = null;
        if (!currentSelection.isEmpty()) {
            item = currentSelection.get(0);
        } else {
            item = projectView.getPathForLocation(event.getX(), event.getY());
        }
        // なにもない場所でのクリック
        if (item == null) {
            projectView.refresh();
            return;
        }
        
        Object path = projectView.getNode(item);
        Object model = null;
        model = getElement(path);
        // This uses the same presentation fallback as mouseClicked, for nodes that have no
        // element.
        if(model == null){
        	model = ((PresentationHolder)path).getPresentation(); 
        }
        if(model instanceof UDiagram) {
            UDiagram diagram = (UDiagram) model;
            // The view info is built for every diagram but is used only for ordinary diagram
            // editors. Matrices and requirement tables have their own open commands.
            DiagramViewInfo info =
                    new DiagramViewInfo(diagram,
                    new DefaultViewSettings());
            if (diagram instanceof UMatrixDiagram) {
                openMatrixEditor(event, (UMatrixDiagram) diagram);
            } else if (diagram instanceof UModelElementTable) {
                openRequirementTable(event, (UModelElementTable) diagram);
            } else {
                openDiagramEditor(event, info);
            }
        } else if (model instanceof UClassifier
                || model instanceof UAttribute
                || model instanceof UOperation
                || model instanceof UPackage) {
            // Classifiers, attributes, operations and packages only repaint the tree on a double
            // click.
            projectView.refresh();
        } else if (model instanceof IMMTopicPresentation) {
            // A mind-map topic is opened by its id, passed to the command as its argument string.
            OpenModelFromPrjCommand command =
                    new OpenModelFromPrjCommand();
            String id =
                    ((IMMTopicPresentation) model).getId();
            command.setArgumentString(id);
            fireCommand(new CommandEvent(
                    event.getSource(),
                    event.getID(),
                    "OpenModelFromPrj",
                    command, event.getModifiers()));
        } else if (model instanceof UTaggedValue) {
            // A tagged value opens the description editor by command name alone, with no command
            // object attached.
            fireCommand(new CommandEvent(
                    event.getSource(),
                    event.getID(),
                    "OpenUCDescriptionEditor",
                    null, event.getModifiers()));
        }
    }
    
    /**
     * 現在のノードのダイアグラムを開きます。
     * 
     * @param event キーイベント
     */
    protected void openDiagrams(KeyEvent event) {
        // The command gets no arguments here. Only the key event's source, id and modifiers travel
        // with it.
        OpenDiagramsFromPrjCommand command =
                new OpenDiagramsFromPrjCommand();
        fireCommand(
                new CommandEvent(
                event.getSource(),
                event.getID(),
                "OpenDiagramsFromPrj",
                command, event.getModifiers()));
    }

    /**
     * キータイプイベントを通知します。
     *
     * @param event キーイベント
     */
    @Override
    public void keyTyped(KeyEvent event) {
    }

    /**
     * キーが押されたイベントを通知します。<BR>
     * 割り当てられたキーが押されている場合、対応する各コマンドを実行します。<BR>
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // The viewer edition and the hierarchy view ignore every key, Enter included, so Enter
        // never opens diagrams there.
        if (AppEdition.isViewer()) {
            return;
        }
        if (menuFactory.getActiveView() instanceof HierarchyView) {
            return;
        }

        // The platform's menu shortcut modifier from the AWT toolkit, for example Ctrl on Windows.
        int mask =
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        int key = event.getKeyCode();
        // Key codes are looked up from edition resources, so the bindings depend on those
        // resources. The start-edit key matches with any modifiers, and it is tested first.
        if (key == KeyCodeResolver.getKeyCode(
                AppEdition.getResources(),
                "diagramview.action.start_editing_node.key")) {
            startEditingNode(event);
            event.consume();
        } else if (
                event.getModifiers() == 0
                && mask != 0
                && key
                == KeyCodeResolver.getKeyCode(
                AppEdition.getResources(),
                "projectview.popupmenu.item."
                + "delete_from_diagram.key")) {
            // Delete-from-diagram needs no modifiers at all and a non-zero shortcut mask. Delete
            // and hyperlink need the shortcut modifier among any others. For example, if both
            // delete keys map to the same code, a bare press removes from the diagram, while Ctrl
            // plus that key deletes the model.
            deleteFromDiagram(event);
            event.consume();
        } else if (
                (event.getModifiers() & mask) != 0
                && key
                == KeyCodeResolver.getKeyCode(
                AppEdition.getResources(),
                "projectview.popupmenu.item."
                + "delete.key")) {
            deleteModel(event);
            event.consume();
        } else if (
                (event.getModifiers() & mask) != 0
                && key
                == KeyCodeResolver.getKeyCode(
                AppEdition.getResources(), 
                "diagramview.popupmenu.edit_hyperlink.key")) {
            editHyperlink(event);
            event.consume();
        } else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter only sets a flag here; the diagrams open on release, in keyReleased. If Enter
            // is bound to one of the keys above, it never reaches this branch.
            enterPressed = true;
        }
    }

    /**
     * ダイアグラム/表から除去を実行します。
     * @param event キーイベント
     */
    protected void deleteFromDiagram(KeyEvent event) {
    }

    /**
     * モデルから削除するコマンドを実行します
     * @param event キーイベント
     */
    protected void deleteModel(KeyEvent event) {
        DeleteModelFromPrjCommand command =
                new DeleteModelFromPrjCommand();
        fireCommand(
                new CommandEvent(
                event.getSource(),
                event.getID(),
                "DeleteModelFromPrj",
                command, event.getModifiers()));
    }

    /**
     * ハイパーリンク編集を実行します。
     * @param event キーイベント
     */
    protected void editHyperlink(KeyEvent event) {
        HyperlinkInfoFromPrjCommand command =
                new HyperlinkInfoFromPrjCommand();
        fireCommand(
                new CommandEvent(
                event.getSource(),
                event.getID(),
                "HyperlinkInfoFromPrj",
                command, event.getModifiers()));
    }

    /**
     * キーが解除されたイベントを通知します。
     */
    @Override
    public void keyReleased(KeyEvent event) {
        // The superclass handles the release first. The flag is cleared before the command fires,
        // so one press opens diagrams only once.
        super.keyReleased(event);
        
        if (event.getKeyCode() == KeyEvent.VK_ENTER 
                && enterPressed) {
            enterPressed = false;
            openDiagrams(event);
        }
        
    }

    private void startEditingNode(KeyEvent event) {
        // Edits the first selected path that is not the root, so the root can never be renamed
        // this way. The view must be a ProjectTree, or the cast fails.
        Object path = getSelectedTreePath();

        if (path != null) {
            JTree tree =
                    ((ProjectTree) projectView).getTreeComponent();
            // JTree starts an edit only on an editable tree, so editing is switched on right
            // before the edit begins.
            tree.setEditable(true);
            tree.startEditingAtPath((TreePath) path);
        }
    }

    /**
     *
     * ノード編集中にEnterキーやエスケープキーなど編集中断が確定しました時のイベントです。<BR>
     * モデル名を変更します。
     */
    @Override
    public void editingCanceled(ChangeEvent event) {
        // Clearing the flag keeps the Enter that committed the edit from also opening diagrams on
        // its release.
        enterPressed = false;
        // Both cancel and stop apply the typed name, so Escape also renames when the text differs.
        applyNameChange(event);
        // The condition reduces to isShowId(): the renderer is updated whenever ids are shown,
        // whatever the name setting.
        if ((!isShowName() && isShowId())
                || (isShowName() && isShowId())) {
            updateRenderer();
        }
        // When the tree model is filtered, its filter is refreshed after the rename and before the
        // final repaint.
        if (projectView.getTreeComponent() instanceof ProjectTreePane) {
        	TreeModel model = ((ProjectTreePane)projectView.getTreeComponent()).getModel();
        	if (model instanceof FilteredTreeModel) {
        		TreeFilter filter = ((FilteredTreeModel)model).getFilter();
        		if (Objects.nonNull(filter)) {
        			filter.refresh();
        		}
        	}
        }
        projectView.refresh();
    }
    
    /**
     * The renderer is marked as edit-completed only once no path is being edited any more.
     */
    private void updateRenderer() {
        TreeCellRenderer renderer = projectView.getCellRenderer();
        Object path = projectView.getEditingPath();
        if (path == null) {
            if (renderer instanceof ProjectTreeCellRenderer) {
            	ProjectTreeCellRenderer treeRenderer = ((ProjectTreeCellRenderer) renderer);
                treeRenderer.setEditCompleted(true);
            }
        }
    }

    /**
     *
     * ノード編集が確定した時のイベントです。編集中断と同じ処理を行います。
     */
    @Override
    public void editingStopped(ChangeEvent event) {
        editingCanceled(event);
    }

    /**
     * Turns the editor value into a rename command for the first selected non-root node. It stops
     * without firing when there is no such node, the node has no renamable model element, the
     * command class cannot be created, or the name is unchanged.
     */
    private void applyNameChange(ChangeEvent event) {
        String name = "";

        TreeCellRenderer renderer =
                projectView.getCellRenderer();

        // The event source is cast to DefaultCellEditor, so only an editor of that type may report
        // to this listener.
        DefaultCellEditor editor =
                (DefaultCellEditor) event.getSource();

        Object path = getSelectedTreePath();
        if (path == null) {
            // With no usable selection, the renderer is told that editing did not complete.
            if (renderer instanceof ProjectTreeCellRenderer) {
            	ProjectTreeCellRenderer treeRenderer = ((ProjectTreeCellRenderer) renderer);
                treeRenderer.setEditCompleted(false);
            }
            return;
        }
        
        Object item = projectView.getNode(path);
        UModelElement model = resolveModelElement(item);

        if (model == null) {
            return;
        }

        // This is set before the name comparison, so the renderer records completion even when no
        // command follows.
        if (renderer instanceof ProjectTreeCellRenderer) {
        	ProjectTreeCellRenderer treeRenderer = ((ProjectTreeCellRenderer) renderer);
            treeRenderer.setEditCompleted(true);
        }

        ModifyNameCommand command = createModifyNameCommand();

        name = editor.getCellEditorValue().toString();
        
        // With both name and id shown, and for types accepted by isNameEditable, everything up to
        // and including the first colon is dropped. For example, A1:Order becomes Order. Without a
        // colon, indexOf returns -1 and the whole text is kept.
        if ( isShowName()  && isShowId() && isNameEditable(model)) {
        	name = name.substring(name.indexOf(":") + 1);
        }
        
        // When only ids are shown and the field is left empty, the current name is used, so the
        // comparison below finds no change.
        if (!isShowName() && isShowId() && (name == null || name.equals(""))) {
            name = model.getNameString();
        }
        
        // This also returns when createModifyNameCommand gave null after a failure.
        if (!isNameDifferent(model, name) || command == null) {
            return;
        }

        command.setNewName(name);
        command.setTarget(model);
        // The command runs in its own transaction and carries FromTree as its argument string. The
        // event id and modifiers are zero because there is no input event behind the edit.
        command.setUseTransaction(true);
        command.setArgumentString("FromTree");
        fireCommand(
                new CommandEvent(
                event.getSource(),
                0,
                "ModifyNameFromPrj",
                command, 0));
    }

    /**
     * Compares character by character when the lengths are equal, treating a space and a newline
     * at the same position as equal. For example, a b against a, newline, b gives false, while ab
     * against a b gives true on length alone.
     */
    protected boolean isNameDifferent(UModelElement model, String name) {
        String currentName = model.getNameString();

        if (currentName.length() != name.length()) {
            return true;
        }

        // 空白と改行の違いは同じ名前として扱う
        for (int i = 0; i < currentName.length(); i++) {
            char c1 = currentName.charAt(i);
            char c2 = name.charAt(i);
            if (c1 == c2) {
                continue;
            } else {
                if (c1 == ' ') {
                    if (c2 != '\n') {
                        return true;
                    }
                } else if (c1 == '\n') {
                    if (c2 != ' ') {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the node's model element. When the element is a string, null or another non-model
     * object, findModelElement is asked instead. ER relationship ends are excluded from renaming.
     */
    private UModelElement resolveModelElement(Object item) {
        Object model = null;
        model = getElement(item);
        if(model instanceof ERRelationshipEnd){
        	// ERRelationshipEndは名前変更の対象としない
        	return null;
        }
        UModelElement element;
        if (!(model instanceof UModelElement)) {
            element = findModelElement(item);
        } else {
            element = (UModelElement) model;
        }
        return element;
    }

    /**
     * プロジェクトツリーの現在のパスから対象となるモデル要素を返します。<BR>
     * モデル要素が直接得られない場合に使用します。<BR>
     *
     * @param item パス
     * @return モデル要素
     */
    protected UModelElement findModelElement(Object item) {
        // Returns null here, so in this class only nodes that hold a model element directly can be
        // renamed; subclasses may override this.
        return null;
    }

    /**
     * モデル名修正のコマンドを作成します。<BR>
     * クラス名はモジュール設定から取得します。<BR>
     *
     * @return 名前変更コマンド
     */
    protected ModifyNameCommand createModifyNameCommand() {
        // Loads the class named by jude.modify_name_manager by reflection and creates a new
        // instance on each call. The class needs an accessible no-argument constructor and must be
        // a ModifyNameCommand. Any failure, including an absent property that leaves Class.forName
        // with null, is logged and gives null.
        ModifyNameCommand com = null;
        java.util.Properties pro =
                AppEdition.getProperties();
        if (pro != null) {
            try {
                com = (ModifyNameCommand)
                        Class.forName(
                        pro.getProperty(
                        "jude.modify_name_manager")).newInstance();
            } catch (Exception e) {
                logger.error("error has occurred.", e);
            }
        }
        return com;
    }

    /**
     * 選択中のツリーのパスを返します。複数ある場合はルートノード以外の先頭のみ返します。<BR>
     * ルートノードしか選択されていない場合は戻り値はnullです。<BR>
     *   
     * @return 選択中のツリーのパス
     */
    protected Object getSelectedTreePath() {
        Object[] paths =
            projectView.getSelectionPaths();
        if (paths == null) {
            return null;
        }

        for (int i = 0; i < paths.length; i++) {
            Object path = paths[i];
            Object lastPathComponent = ((TreePath)path).getLastPathComponent();
            // Paths whose last component is not a DefaultMutableTreeNode are skipped, as is the
            // root. Each path must be a TreePath, or the cast fails.
            if( !(lastPathComponent instanceof DefaultMutableTreeNode) ){
                continue;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)lastPathComponent;
            if( node.isRoot() ){
                continue;
            }
            return path;
        }
        return null;
    }

    /**
     * マウスホイールを回転したときの処理です。<BR>
     * ホイール対応のコンポーネントがあれば通知し、なければプロジェクトツリーをスクロールします。
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        // Rotations with a magnitude at or below 0.001 are ignored.
        if (Math.abs(event.getPreciseWheelRotation()) <= 0.001) {
            return;
        }
        
        // 親コンテナからホイール対応のコンポーネントを探す
        WheelComponent wheelComponent = 
            getWheelComponent();
        // A wheel-aware component in an enclosing container takes precedence over scrolling the
        // tree.
        if (wheelComponent != null) {
            // wheelComponentにイベントを通知する
            dispatchWheel(event, wheelComponent);
        } else {
            // プロジェクトツリーをスクロールする
            scrollTree(event);
        }
    }

    /**
     * wheelComponentにイベントを通知します。
     *
     * @param event マウスホイールイベント
     * @param wheelComponent コンポーネント
     */
    private void dispatchWheel(
            MouseWheelEvent event,
            WheelComponent wheelComponent) {
        wheelComponent.processMouseWheelEvent(event);
    }

    /**
     * プロジェクトビューの親コンテナをたどり、ホイール対応のコンポーネントを返します。
     *
     * @return ホイール対応のコンポーネント、見つからない場合はnull
     */
    private WheelComponent getWheelComponent() {
        // Walks outward starting from the project view's parent container. The walk stops at the
        // first WheelComponent, at a container with no view component, or at the top.
        ViewContainer container = projectView.getParentContainer();
        Component c;
        while (container != null) {
            c =
                    container.getViewComponent();
            if (c instanceof WheelComponent) {
                return (WheelComponent) c;
            }
            if (c != null) {
                container =
                        container.getParentContainer();
            } else {
                container = null;
            }
        }
        return null;
    }

    /**
     * プロジェクトツリーをスクロールします。<BR>
     * 行単位で、最初の行または最後の行を超えないようにスクロールします。<BR>
     *
     * @param event マウスホイールイベント
     */
    private void scrollTree(MouseWheelEvent event) {
        // Computes a new top row from the rows visible now. Scrolling down starts from the bottom
        // visible row and scrolling up from the top one. For example, with height 400, top row 10
        // and bottom row 30, the row height is 20; scroll amount 3 and rotation 1.0 give 60, so
        // the new top row is 30 + 3 = 33.
        Point point = event.getPoint();
        Point p = new Point(point);
        // The cast truncates the rotation toward zero, so a rotation of 0.5 gives a step of 0.
        // That step takes the else branch and leaves row0 as the top row.
        p.y = event.getScrollAmount()
                * (int) event.getPreciseWheelRotation()
                * 20;
        // 表示エリアを得る
        Rectangle viewRect = projectView.getVisibleRect();
        // 表示エリアの先頭行と末尾行を得る
        int row0 = projectView.getRowForLocation(
                viewRect.x, viewRect.y);
        // getRowForLocation returns -1 where no row lies. When both ends give the same row,
        // including both -1, nothing scrolls, and that test also keeps the division below from
        // dividing by zero.
        int row1 = projectView.getRowForLocation(
                viewRect.x, viewRect.y + viewRect.height);
        if (row0 == row1) {
            return;
        }
        int rowHeight =
                viewRect.height / (row1 - row0);
        int nextTopRow = 0;
        if (p.y > 0) {
            nextTopRow =
                    row1 + p.y / rowHeight;
        } else {
            nextTopRow =
                    row0 + p.y / rowHeight;
        }
        // The result is clamped to the range 0 to rowCount - 1. With rotation -1 in the example
        // above, 10 - 3 gives 7.
        if (nextTopRow < 0) {
            nextTopRow = 0;
        }
        if (nextTopRow > projectView.getRowCount() - 1) {
            nextTopRow = projectView.getRowCount() - 1;
        }

        // scroll tree
        projectView.setTopRow(nextTopRow);
    }

    /**
     * モデル名表示設定が有効であることを確認します。
     *
     * @return モデル名表示設定が有効の場合はtrue、設定が無効の場合はfalse
     */
    private boolean isShowName() {
        // Defaults to true when the preference was never stored; isShowId has no such default
        // here.
        if (AppContext.preferences.getProperty(
            "view.tree.show_name") == null) {
            return true;
        }
        return AppContext.preferences.getBoolean(
            "view.tree.show_name");
    }

    /**
     * モデルID表示設定が有効であることを確認します。
     *
     * @return モデルID表示設定が有効の場合はtrue、設定が無効の場合はfalse
     */
    private boolean isShowId() {
        return AppContext.preferences.getBoolean("view.tree.show_id");
    }

    /**
     * Use cases, and classifiers other than the eight listed types, are the elements whose edited
     * text loses its prefix through the first colon in applyNameChange.
     */
    private boolean isNameEditable(UModelElement element) {
        if (element instanceof UUseCase
                || (element instanceof UClassifier && !(
                        element instanceof UArtifact
                        || element instanceof UClassifierInState
                        || element instanceof UClassifierRole
                        || element instanceof UComponent
                        || element instanceof UDataType
                        || element instanceof UNode
                        || element instanceof USignal
                        || element instanceof USubsystem))){
            return true;
        }
        return false;
    }
    
    /**
     * プロジェクトビューを設定します。
     *
     * @param projectView プロジェクトビュー
     */
    public void setProjectView(
            ProjectTreeView projectView) {
        // Registers this mode with the view's cell editor, so that ending a node edit calls
        // editingStopped or editingCanceled.
        this.projectView = projectView;
        projectView.getCellEditor().
        addCellEditorListener(this);
    }
    
    /**
     * Only editions P and E depend on the server session, and every other edition counts as
     * online. Those two are offline when there is no session or the session has no connection.
     */
    private boolean isOnline(){
    	if (AppEdition.getEdition().equals("P") ||
    		AppEdition.getEdition().equals("E")) {
    		if (AppContext.serverSession == null || AppContext.serverSession.connection == null) {
    			return false;
    		}
    	}
    	return true;
    }

	/**
	 * イベントをConsumeするかを設定します。
	 * @param consumed consumed
	 */
	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}
	
	/**
	 * True means mousePressed leaves the event unconsumed.
	 */
	public boolean isConsumed() {
		return consumed;
	}
	
	private void activatePresentation(PresentationHolder holder) {
        // Assumes the current view's component is a DiagramEditorPane and its diagram view is a
        // SwingDiagramView, otherwise the casts fail. The holder is set as the edit target before
        // startEditing runs.
        DiagramEditorPane editor =
                (DiagramEditorPane) AppContext.viewManager.getCurrentView().getComponent();
        DiagramView
                diagramView = AppContext.widgetFactory.getDiagramView(editor);
        ((SwingDiagramView) diagramView)
                .setEditTarget(holder);
        diagramView.startEditing();
    }
	
    private void openMatrixEditor(MouseEvent event,
            UMatrixDiagram diagram) {
        // The three open helpers all carry the mouse event's source, id and modifiers into the
        // command event; only the command name and the object given to the command differ.
        OpenMatrixEditorCommand command =
                new OpenMatrixEditorCommand();
        command.setDiagram(diagram);
        fireCommand(new CommandEvent(
                event.getSource(),
                event.getID(),
                "OpenMatrixEditor",
                command,
                event.getModifiers()));
    }
    
    private void openRequirementTable(MouseEvent event, UModelElementTable table) {
        OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
        command.setTable(table);
        fireCommand(new CommandEvent(
                event.getSource(),
                event.getID(),
                "OpenRequirementTable",
                command,
                event.getModifiers()));
    }
    
    /**
     * Protected, unlike the matrix and table helpers, so subclasses may override how ordinary
     * diagrams open.
     */
    protected void openDiagramEditor(MouseEvent event, DiagramViewInfo info) {
        OpenDiagramEditorCommand command = 
            new OpenDiagramEditorCommand();
        command.setViewInfo(info);
        fireCommand(new CommandEvent(
            event.getSource(),
            event.getID(),
            "OpenDiagramEditor",
            command,
            event.getModifiers()));
    }
}
