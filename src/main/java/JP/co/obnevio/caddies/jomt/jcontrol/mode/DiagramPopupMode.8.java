package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.ViewResources;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.change_vision.judebiz.model.FlowChartUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.CursorWrapper;
import unnamed.DiagramComponent;
import unnamed.DiagramContext;
import unnamed.PopupMenu;
import unnamed.PresentationFigure;

/**
 * 図特有の動作を含んだ、ポップアップを起動する状態です。
 *
 */
public class DiagramPopupMode extends DiagramMode {

    private int hoverDelay = 400;

    private double zoomScale = 1.0;

    private Point pressPoint = null;

    private Point mousePoint = new Point();

    /** コンテキストです。 */
    protected DiagramContext currentTarget = null;

    /** このクラスのロガーです。 */
    private static final Logger logger2 =
        LoggerFactory.getLogger(DiagramPopupMode.class);

    /**
     * 移動用のカーソルをセットします。
     */
    private void setHandCursor(){
        DiagramComponent diagramComponent =
            (DiagramComponent)diagramView.getComponent();
        diagramComponent.applyCursor(
                new CursorWrapper(
                        Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)));
    }

    /**
     * ズームの形のカーソルをセットします。
     */
    private void setZoomCursor(){
        DiagramComponent diagramComponent =
            (DiagramComponent)diagramView.getComponent();
        Cursor customCursor = null;
        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Passing 0, 0 asks the toolkit for its preferred cursor size. Only widths of 32 and 64
        // have matching zoom images, and any other size falls back to the default cursor.
        Dimension dim = toolkit.getBestCursorSize(0, 0);

        if(dim.width == 32){
            // The hotspot is the image's top-left corner.
            customCursor = toolkit.createCustomCursor(
                ((ImageIcon)ViewResources.getResource
                        ("projectview.icon.cursor_zoom_icon_32")).getImage(),
                new Point(0, 0),
                "zoom");
        }else if(dim.width == 64){
            customCursor = toolkit.createCustomCursor(
                ((ImageIcon)ViewResources.getResource
                        ("projectview.icon.cursor_zoom_icon_64")).getImage(),
                new Point(0, 0),
                "zoom");
        }

        if(customCursor == null){
            diagramComponent.applyCursor(
                    new CursorWrapper(
                            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
        }else{
            diagramComponent.applyCursor(new CursorWrapper(customCursor));
        }
    }

    /**
     * デフォルトのカーソルをセットします。
     */
    private void setDefaultCursor(){
        DiagramComponent diagramComponent =
            (DiagramComponent)diagramView.getComponent();
        diagramComponent.applyCursor(
                new CursorWrapper(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
    }

    /**
     * プロパティビューを開きます。
     * @param e マウスイベント
     */
    void openPropertyView(MouseEvent e) {
        // In a restricted edition nothing happens, not even the hyperlink.
        if (AppEdition.isRestricted()) {
            return;
        }
        // The hyperlink is tried before the property view and does not stop it, so one event can
        // open both a link and the property view of the element under the pointer.
        openHyperlink(e);
        List nodes = findNodesAtEvent(e, 1, false);
        if (nodes == null || nodes.size() < 1) {
            return;
        }

        // Only the first node found is used; the figure's holder is cast without a check, so any
        // node reaching here must carry a PresentationHolder.
        PresentationFigure figure = (PresentationFigure) findTargetNode(nodes);

        PresentationHolder holder = (PresentationHolder)figure.getHolder();

        IUPresentation p = holder.getPresentation();

        UModelElement mel = p.getModel();
        OpenPropertyViewCommand cmd = new OpenPropertyViewCommand();
        cmd.a(mel);
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "OpenPropertyView", cmd, e.getModifiers()));
    }

    /**
     * ハイパーリンクを開きます。
     */
    private void openHyperlink(MouseEvent e) {
        List nodes = findNodesAtEvent(e, 512, false);
        if (nodes == null || nodes.size() < 1) {
            return;
        }

        PresentationFigure figure = (PresentationFigure) findTargetNode(nodes);

        PresentationHolder holder = (PresentationHolder)figure.getHolder();
        List links = HyperlinkHelper.getHyperlinks(holder.getPresentation());
        if (links == null || links.size() < 1) {
            return;
        }

        // Only the first hyperlink is opened; any others on the same element are ignored.
        Hyperlink link = (Hyperlink) links.get(0);
        OpenHyperlinkCommand cmd = new OpenHyperlinkCommand();
        cmd.a(link);
        executeCommand(
                new CommandEvent(
                        e.getSource(),
                        e.getID(),
                        "OpenHyperlink",
                        cmd,
                        e.getModifiers()));
    }

    /**
     * 図のポップアップメニューを生成します
     * @param diagram 対象となる図
     */
    protected PopupMenu createDiagramPopup(UDiagram diagram) {
        PopupMenu result = null;
        String diagramType = diagram.getDiagramType();

        if (diagramType.equals("MindMap")) {
            if (ClassifierUtil2.isTraceabilityMap(diagram)) {
                result = diagramView.createPopupMenu(
                        "diagramview.popupmenu.traceability.diagram_popup");
            } else {
                result = diagramView.createPopupMenu(
                        "diagramview.popupmenu.mindmap.diagram_popup");
            }
            diagramView.setupMindMapPopup(result);
        } else if (diagramType.equals("Activity Diagram")
                && DataFlowUtil.isDataFlowDiagram(diagram)
                && !AppEdition.getEdition().equals("J")) {
            result = diagramView.createPopupMenu(
                    "diagramview.popupmenu.data_flow.diagram_popup");
            diagramView.setupDiagramPopup(diagram, result);
        } else if (diagramType.equals("Activity Diagram")
                && FlowChartUtil.isFlowChart(diagram)
                && !AppEdition.getEdition().equals("J")) {
            result = diagramView.createPopupMenu(
                    "diagramview.popupmenu.flow_chart.diagram_popup");
            diagramView.setupDiagramPopup(diagram, result);
        } else if (diagramType.equals("ER Diagram")) {
            result = diagramView.createPopupMenu(
                    "diagramview.popupmenu.er.diagram_popup");
            setMenuItemFlag(result,
                    "SetDisplayLevelForEREntityFromDiagramEditor%entity",
                    false);
            setMenuItemFlag(result,
                    "SetDisplayLevelForEREntityFromDiagramEditor"
                    + "%primarykey", false);
            setMenuItemFlag(result,
                    "SetDisplayLevelForEREntityFromDiagramEditor"
                    + "%attribute", false);
            diagramView.setupDiagramPopup(diagram, result);
        } else if (diagramType.equals("Class Diagram")
                || diagramType.equals("UseCase Diagram")
                || diagramType.equals("Component Diagram")
                || diagramType.equals("Deployment Diagram")
                || diagramType.equals("CompositeStructure Diagram")) {
            result = diagramView.createPopupMenu(
                    "diagramview.popupmenu.default2_popup");
        } else if (diagramType.equals("Requirement Diagram")) {
            result = diagramView.createPopupMenu(
                    "diagramview.popupmenu.requirement_diagram.default_popup");
        } else if (diagramType.equals("Sequence Diagram")) {
            result = diagramView.createPopupMenu(
                    "diagramview.popupmenu.sequence_diagram.default_popup");
        } else if (diagram instanceof UStateChartDiagram) {
            // This branch is reached only by UStateChartDiagram instances. Of these, activity
            // diagrams get the activity menu and all others get the state machine menu.
            if (diagram instanceof UActivityDiagram) {
                //アクティビティ図
                result = diagramView.createPopupMenu(
                        "diagramview.popupmenu.activity_diagram."
                        + "default_popup");
            } else {
                result = diagramView.createPopupMenu(
                        "diagramview.popupmenu.statemachine_diagram."
                        + "default_popup");
            }
        } else if (diagram instanceof UTimingDiagram) {
            UTimingDiagram timingDiagram = (UTimingDiagram) diagram;
            // The compact menu flags exactly the one duration pattern the diagram currently uses.
            // For example, SingleLine sets only the %SingleLine item.
            if (timingDiagram.isCompactMode()) { // Full/Compactで違うメニュー
                result = diagramView.createPopupMenu(
                        "diagramview.popupmenu.timing_diagram."
                        + "compact_popup");
                setMenuItemFlag(result, "SetCompactDuration%Hide",
                        timingDiagram.getDurationCompactPattern() ==
                        UTimingDiagram.DurationCompactPattern.Hide);
                setMenuItemFlag(result, "SetCompactDuration%SingleLine",
                        timingDiagram.getDurationCompactPattern() ==
                        UTimingDiagram.DurationCompactPattern.SingleLine);
                setMenuItemFlag(result, "SetCompactDuration%MultiLine",
                        timingDiagram.getDurationCompactPattern() ==
                        UTimingDiagram.DurationCompactPattern.MultiLine);
                setMenuItemChecked(result, "diagramview.popupmenu.compact_duration",
                    ! timingDiagram.isReadOnly());
            } else {
                result = diagramView.createPopupMenu(
                        "diagramview.popupmenu.timing_diagram.default_popup");
            }
            // These items, in both modes, receive the negation of the read-only state, so a
            // read-only timing diagram gets false for each.
            setMenuItemChecked(result, "ResetTimeUnitWidth",
                ! timingDiagram.isReadOnly());
            setMenuItemChecked(result, "ResetTickTimeValue",
                ! timingDiagram.isReadOnly());
            setMenuItemChecked(result,
                "ChangeTimingDiagramViewModeFromEditor%full",
                ! timingDiagram.isReadOnly());
            setMenuItemChecked(result,
                "ChangeTimingDiagramViewModeFromEditor%compact",
                ! timingDiagram.isReadOnly());
        } else {
            result = diagramView.createPopupMenu(
                    "diagramview.popupmenu.default_popup");
        }
        return result;
    }

    /**
     * 自身が所有するプロパティを収集します.
     * @param classifier 対象となる分類子
     * @return 自身が所有するプロパティのリスト
     */
    private List collectOwnedProperties(UClassifier classifier) {
        List result = new ArrayList();
        List attrs = classifier.getOwnedAttributes();
        for (int i = 0; i < attrs.size(); i++) {
            if (attrs.get(i) instanceof UProperty) {
                UProperty prop = (UProperty) attrs.get(i);
                // Properties whose type is a JUPrimitive are never collected, whether they are
                // attributes or association ends.
                if (prop.getType() instanceof JUPrimitive) {
                    continue;
                }
                if (prop instanceof UAssociationEnd) {
                    UAssociationEnd ae = (UAssociationEnd) prop;
                    SimpleAssociationEnd ase =
                        (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(ae);
                    // An association end is kept only when its opposite type is defined. A
                    // UProperty that is neither an association end nor a UAttribute is dropped.
                    if (!ase.isOppositeTypeUndefined()) {
                        result.add(ae);
                    }
                } else if (prop instanceof UAttribute) {
                    result.add(prop);
                }
            }
        }
        return result;
    }

    /**
     * 関係のある（連鎖関係＝合成とパート）プロパティを収集します.
     * @param classifier 対象となる分類子
     * @param cpropertyies 自身が所有するプロパティのリスト
     * @return 関係のあるプロパティのリスト
     */
    private List collectRelatedProperties(UClassifier classifier,
            List cpropertyies) {
        List result = new ArrayList();

        // 自身がここまで収集されたプロパティを所有しており、さらに
        // プロパティの型がコンポジットの場合、そのプロパティで参照される
        // クラスがオーナーとなるプロパティを収集する
        for (int i = 0; i < cpropertyies.size(); i++) {
            UProperty prop = (UProperty) cpropertyies.get(i);

            // Only composite association ends are followed, and only one level deep. The
            // properties of the composed type are collected, but are not searched again.
            if ((prop instanceof UAssociationEnd)
                && ((UProperty) prop).isComposite()) {

                UAssociationEnd compositeEnd = (UAssociationEnd) prop;
                UClassifier type = compositeEnd.getType();

                List propartPropertise = new ArrayList();
                propartPropertise.addAll(collectOwnedProperties(type));

                for (Iterator it = propartPropertise.iterator();
                     it.hasNext(); ) {
                    UProperty pp = (UProperty) it.next();
                    if (pp instanceof UAssociationEnd) {
                        UAssociationEnd e = (UAssociationEnd) pp;
                        // From the composed type, only non-composite association ends are kept.
                        // Ends typed by the classifier itself, and ends already in the owned list,
                        // are skipped, so the result never repeats an entry of cpropertyies.
                        if (e.isComposite()) {
                            continue;
                        }
                        if (e.getType() == classifier) {
                            continue;
                        }
                        if (cpropertyies.contains(e)) {
                            continue;
                        }

                        // 自身が所有するプロパティかつ，
                        // 自身を所有するプロパティとして
                        // 一致するものが見つかれば返り値に加える
                        result.add(pp);
                    }
                }
            }
        }

        // Part models from every classifier presentation are appended without a duplicate check. A
        // part shown in two presentations of the same classifier appears twice.
        List parts = classifier.getPresentations();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i) instanceof IClassifierPresentation) {
                IClassifierPresentation cp =
                    (IClassifierPresentation) parts.get(i);
                for (Object subElement : cp.getAllSubElements()) {
                    if (subElement instanceof IPartPresentation) {
                        IPartPresentation ppp = (IPartPresentation) subElement;
                        result.add(ppp.getModel());
                    }
                }
            }
        }

        return result;
    }

    /**
     * サブタイプリレーションシップのポップアップメニュー
     * @param p サブタイプリレーションシップ
     */
    private PopupMenu createSubtypeRelationshipPopup(IUPresentation p) {
        PopupMenu result = null;
        result = diagramView.createPopupMenu(
                "diagramview.popupmenu.er_subtype_relaionship_popup");
        addSubtypeRelationshipItems((ERSubtypeRelationship) p.getModel(),
                result);
        return result;
    }

    /**
     * サブタイプリレーションシップのメニュー項目を追加します。
     * @param relation サブタイプリレーションシップ
     * @param menu メニュー
     */
    private void addSubtypeRelationshipItems(
            ERSubtypeRelationship relation, PopupMenu menu) {
        diagramView.setupSubtypeRelationshipPopup(relation, menu);
    }

    /**
     * 選択状態がインターフェース要素かどうかを判断します。
     * @param selectedPresentations 配置要素のリスト
     * @return true/false
     */
    private boolean isMergeableSelection(List selectedPresentations) {
        // The list must be non-empty, because get(0) is read first.
        IUPresentation p = (IUPresentation) selectedPresentations.get(0);
        // Two mind map topic presentations count as mergeable only when they are equal to each
        // other. No model check is done on this path.
        if ((selectedPresentations.size() == 2)
                && (p instanceof IMMTopicPresentation)) {
            IUPresentation p2 = (IUPresentation) selectedPresentations.get(1);
            if ((p2 instanceof IMMTopicPresentation) && p.equals(p2)) {
                return true;
            }
        }

        UModelElement umel = (UModelElement) p.getModel();
        if (umel == null) {
            return false;
        }
        // A model without the "interface" stereotype is mergeable only if every selected
        // presentation is the same non-null-model presentation.
        if (!SimpleModelElement.containsSpecifiedStereotype(umel,
                "interface")) {
            if (!isSameNonNullPresentation(selectedPresentations)) {
                return false;
            } else {
                return true;
            }
        }

        // For an interface, the first presentation must be an IClassifierPresentation. Every other
        // selected presentation must appear in its partner list.
        List partner = ((IClassifierPresentation) p).getPartner();

        for (int i = 1; i < selectedPresentations.size(); i++) {
            if (!partner.contains(selectedPresentations.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 選択された要素が全て同じモデルかどうかを判定します。
     * @param selectedElements 選択された要素リスト
     * @return true/false
     */
    private boolean hasSameModel(List selectedElements) {
        // The comparison is by reference, not equals. A single element is always true, and an
        // empty list throws.
        UModelElement model = (UModelElement) selectedElements.get(0);
        for (int i = 1; i < selectedElements.size(); i++) {
            if (model != selectedElements.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * まとめることができるかどうか。
     * @param selectedElements 選択された要素
     * @return true/false
     */
    private boolean canMergeSelection(List selectedElements) {
        List selectedModels = new ArrayList();
        List selectedPresentations = new ArrayList();

        for (Iterator i = selectedElements.iterator(); i.hasNext();) {
            DiagramContext dc = (DiagramContext) i.next();
            PresentationHolder ph = (PresentationHolder) dc.getHolder();
            selectedModels.add(ph.getModel());
            selectedPresentations.add(ph.getPresentation());
        }

        // The model check runs first, so the presentation checks in isMergeableSelection only see
        // selections that share one model.
        if (!hasSameModel(selectedModels)) {
            return false;
        }

        if (!isMergeableSelection(selectedPresentations)) {
            return false;
        }

        return true;
    }

    /**
     * 選択状態オブジェクトが全て同じで、
     * なおかつnullではないことを判定します。
     * @param selectedPresentations 配置要素の集合
     * @return 全て同じで、なおかつnullではない場合はtrue
     */
    private boolean isSameNonNullPresentation(List selectedPresentations) {
        IUPresentation p = (IUPresentation) selectedPresentations.get(0);
        // A presentation without a model fails even when all entries are the same object.
        if (p.getModel() == null) {
            return false;
        }
        for (int i = 1; i < selectedPresentations.size(); i++) {
            if (p != selectedPresentations.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * フローチャートの図かどうかを判定します。
     * @return true/false
     */
    private boolean isFlowChartDiagram() {
        return FlowChartUtil.isFlowChart(diagramView.getDiagram());
    }

    /**
     * アクティビティ図用の項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addDataFlowArrowItems(IUPresentation p, PopupMenu menu) {
        String arrow = getDataFlowArrowType((UTransition) p.getModel());
        setMenuItemFlag(menu,
                "SetDataFlowArrow%endarrow", arrow.equals("endarrow"));
        setMenuItemFlag(menu,
                "SetDataFlowArrow%botharrow", arrow.equals("botharrow"));
    }

    /**
     * データフロー用の矢印を取得します。
     * @param element 対象となる要素
     * @return 矢印の種類
     */
    private String getDataFlowArrowType(UTransition element) {
        UTaggedValue tag =
            ((SimpleTransition) SimpleUmlUtil.getSimpleUml(element))
            .getTaggedValue("jude.dfd.arrow.type");
        // A transition without the "jude.dfd.arrow.type" tag yields null rather than a default
        // arrow type.
        if (tag == null) {
            return null;
        }
        return ((UTaggedValue)tag).getValue().getBody();
    }

    /**
     * アクティビティ図用の項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineArrowItems(IUPresentation p, PopupMenu menu) {
        String arrow = StyleSupport.getLineArrowTypeWithAuto(p);
        setMenuItemFlag(menu, "SetLineArrow%noarrow",
                arrow.equals("noarrow"));
        setMenuItemFlag(menu, "SetLineArrow%startarrow",
                arrow.equals("startarrow"));
        setMenuItemFlag(menu, "SetLineArrow%endarrow",
                arrow.equals("endarrow"));
        setMenuItemFlag(menu, "SetLineArrow%botharrow",
                arrow.equals("botharrow"));
    }

    /**
     * アクティビティ図用の項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addFlowTransitionItems(IUPresentation p, PopupMenu menu) {
        addLineTypeItems(p, menu);
        String arrow = StyleSupport.getLineTypeWithAuto(p);
        // This flags the railway item of the flow transition menu from the line type, after the
        // common line type items have been set.
        setMenuItemFlag(menu, "com.change_vision.judebiz.control." +
                "SetFlowTransitionLineType%railway",
                arrow.equals("railway"));
    }

    /**
     * ラインタイプの項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineTypeItems(IUPresentation p, PopupMenu menu) {
        String type = StyleSupport.getLineTypeWithAuto(p);
        // A missing line type is treated as "line", so the solid line item is flagged.
        if (type == null) {
            type = "line";
        }
        setMenuItemFlag(menu,
                "SetLineType%line", type.equals("line"));
        setMenuItemFlag(menu,
                "SetLineType%dash1", type.equals("dash1"));
        setMenuItemFlag(menu,
                "SetLineType%dash2", type.equals("dash2"));
    }

    /**
     * ラインタイプの項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addDashLineTypeItems(IUPresentation p, PopupMenu menu) {
        addLineTypeItems(p, menu);
        String type = StyleSupport.getLineTypeWithAuto(p);
        setMenuItemFlag(menu,
                "SetLineType%dash3", type.equals("dash3"));
    }

    /**
     * ライン形状を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineShapeItems(IUPresentation p, PopupMenu menu) {
        String shape = StyleSupport.getLineShapeWithAuto(p);
        // With no shape set, only the straight line item is flagged and the other shape items are
        // left as they are.
        if (shape == null) {
            setMenuItemFlag(menu, "SetLineShape%line", true);
        } else {
            setMenuItemFlag(menu, "SetLineShape%line",
                    shape.equals("line"));
            setMenuItemFlag(menu, "SetLineShape%line_right_angle",
                    shape.equals("line_right_angle"));
            setMenuItemFlag(menu, "SetLineShape%curve",
                    shape.equals("curve"));
            setMenuItemFlag(menu, "SetLineShape%curve_right_angle",
                    shape.equals("curve_right_angle"));
        }
    }

    /**
     * ライン ジャンプ設定項目を追加します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineJumpItems(IStyleMapOwner p, PopupMenu menu) {
        String value = StyleSupport.getValueString(p,
                "line.jump");
        // An unset "line.jump" style counts as enabled. Boolean.valueOf ignores case, so "TRUE"
        // gives true, while any other text such as "yes" gives false.
        if (value == null) {
            value = String.valueOf(true);
        }

        String itemName;
        // A diagram and an element use different menu items for the same style key.
        if (p instanceof UDiagram) {
            itemName = "SetDiagramLineJump";
        } else {
            itemName = "SetLineJump";
        }
        setMenuItemFlag(menu, itemName, Boolean.valueOf(value).booleanValue());
        // The flag reflects the stored style, while the checked state depends on the preferences
        // and on the diagram default in isLineJumpEnabled.
        setMenuItemChecked(menu, itemName, isLineJumpEnabled(p));
    }

    /**
     * ライン ジャンプ設定項目の trueかfalseかのチェック状況の切り替えをします。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineJumpToggleItems(IStyleMapOwner p, PopupMenu menu) {
        String value = StyleSupport.getValueString(p,
                "line.jump");
        if (value == null) {
            value = String.valueOf(true);
        }
        boolean isEnabled = isLineJumpEnabled(p)
            && Boolean.valueOf(value).booleanValue();
        setMenuItemSelected(menu, "SetLineJump%true", isEnabled);
        setMenuItemSelected(menu, "SetLineJump%false", isEnabled);
    }

    /**
     * ライン ジャンプ設定が有効かどうか調べます。
     * @param p 対象となる要素
     * @return 有効ならtrue
     */
    private boolean isLineJumpEnabled(IStyleMapOwner p) {
        // The global preference overrides everything. When it is off, no element or diagram has
        // line jump enabled.
        if (!AppContext.preferences.getBoolean(
                "diagram.editor.jump_line")) { // 環境設定で無効にされている
            return false;
        }
        // Note anchors also need their own preference to be on.
        if (p instanceof INoteAnchorPresentation) {
            if (!AppContext.preferences.getBoolean(
                    "diagram.editor.jump_line.note_anchor"))
                return false;
        }
        // Owners that are not presentations, such as a diagram, depend only on the preferences.
        if (!(p instanceof IUPresentation)) {
            return true;
        }
        String value = ((IUPresentation) p).
            getDefaultStyleFromDiagram("line.jump");
        // If the diagram has no default style for line jump, it counts as enabled.
        if (value == null) {
            return true;
        }
        return Boolean.valueOf(value).booleanValue();
    }

    /**
     * 同じテキスト要素かどうかを取得します。
     * @param elements 要素
     * @return 同じテキストならtrue
     */
    private boolean isSameTextPresentation(List elements) {
        // Elements that are not text presentations map to null and compare equal to each other. A
        // selection with no text presentation at all therefore returns true.
        ITextPresentation lastText = getTextPresentation(elements.get(0));
        for (int i = 1; i < elements.size(); i++) {
            ITextPresentation newText = getTextPresentation(
                elements.get(i));
            if (lastText != newText) {
                return false;
            }
        }
        return true;
    }

    /**
     * テキスト要素を取得します。
     * @param element 要素
     * @return テキスト要素
     */
    private ITextPresentation getTextPresentation(Object element) {
        // Returns null for anything that is not a DiagramContext, has no holder, or holds a
        // non-text presentation.
        if (element instanceof DiagramContext) {
            PresentationHolder ph = (PresentationHolder)
                ((DiagramContext) element).getHolder();
            if (ph != null) {
                IUPresentation p = ph.getPresentation();
                if (p instanceof ITextPresentation) {
                    return (ITextPresentation) p;
                }
            }
        }
        return null;
    }
}
