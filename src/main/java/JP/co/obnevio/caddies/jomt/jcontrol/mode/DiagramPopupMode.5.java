package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import com.change_vision.judebiz.model.FlowDiagramUtil;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import unnamed.DiagramContext;
import unnamed.PopupMenu;

/**
 * Builds the right-click menu for a diagram element. Each create method loads a menu by resource
 * key, then sets item flags and enabled states from the current state of the presentation. The
 * casts inside each method are its preconditions on the argument's type.
 */
public class DiagramPopupMode extends DiagramMode {

    private int hoverDelay = 400;

    /**
     * 拡大率。<br>
     */
    private double zoomScale = 1.0;

    /**
     * 押下点の座標。<br>
     */
    private Point pressPoint = null;

    /**
     * Starts at the origin rather than null, so a read before any mouse event sees (0, 0).
     */
    private Point mousePoint = new Point();

    /**
     * クリック箇所のターゲット。<br>
     */
    protected DiagramContext currentTarget = null;

    /**
     * 指定線幅用のメニューアイテムを追加します。
     *
     * @param pres 対象Presentation
     * @param menu 対象メニュー
     */
    private void addLineWidthItems(IUPresentation pres, PopupMenu menu) {
        // At most one flag ends up true. A width outside 1 to 5 leaves every width item unflagged.
        int lineWidth = StyleSupport.getLineWidthWithAuto(pres);
        setMenuItemFlag(menu, "SetMMLineWidth%1", lineWidth == 1);
        setMenuItemFlag(menu, "SetMMLineWidth%2", lineWidth == 2);
        setMenuItemFlag(menu, "SetMMLineWidth%3", lineWidth == 3);
        setMenuItemFlag(menu, "SetMMLineWidth%4", lineWidth == 4);
        setMenuItemFlag(menu, "SetMMLineWidth%5", lineWidth == 5);
    }

    /**
     * 透明度用のメニューアイテムを追加します。
     * 
     * @param pres
     *            対象Presentation
     * @param menu
     *            対象メニュー
     */
    private void addAlphaItems(IUPresentation pres, PopupMenu menu) {
        float alpha = StyleSupport.getAlphaWithAuto(pres);
        // Each flag is set only when the alpha equals that float literal exactly. Any other value,
        // including 1.0, leaves all nine items unflagged.
        setMenuItemFlag(menu, "SetAlpha%0.1", alpha == 0.1f);
        setMenuItemFlag(menu, "SetAlpha%0.2", alpha == 0.2f);
        setMenuItemFlag(menu, "SetAlpha%0.3", alpha == 0.3f);
        setMenuItemFlag(menu, "SetAlpha%0.4", alpha == 0.4f);
        setMenuItemFlag(menu, "SetAlpha%0.5", alpha == 0.5f);
        setMenuItemFlag(menu, "SetAlpha%0.6", alpha == 0.6f);
        setMenuItemFlag(menu, "SetAlpha%0.7", alpha == 0.7f);
        setMenuItemFlag(menu, "SetAlpha%0.8", alpha == 0.8f);
        setMenuItemFlag(menu, "SetAlpha%0.9", alpha == 0.9f);
    }

    /**
     * 図形ハンドラ共通のスタイルメニューを追加します。
     *
     * @param pres 対象Presentation
     * @param menu 対象メニュー
     */
    private void addStyleItems(IUPresentation pres, PopupMenu menu) {
        // 共通スタイル項目を追加します。
        addCommonStyleItems(pres, menu);
        String rectType = StyleSupport.getRectTypeWithAuto(pres);
        // A null rect type is the case tested for the unnamed "SetRectType%" item. Only the exact
        // string "round" flags the round item, and the literal-first equals keeps a null value
        // from throwing.
        setMenuItemFlag(menu, "SetRectType%", rectType == null);
        setMenuItemFlag(menu, "SetRectType%round", "round".equals(rectType));

        setMenuItemFlag(menu, "SetDisplayBodyColor",
                StyleSupport.isFilledColorWithAuto(pres));

        // Arrow items apply only to line presentations. Exactly one of the four flags is true only
        // when the type is one of these four strings.
        if (pres instanceof ILinePresentation) {
            String lineArrowType = StyleSupport.getLineArrowTypeWithAuto(pres);
            setMenuItemFlag(menu, "SetLineArrow%noarrow", lineArrowType
                    .equals("noarrow"));
            setMenuItemFlag(menu, "SetLineArrow%startarrow", lineArrowType
                    .equals("startarrow"));
            setMenuItemFlag(menu, "SetLineArrow%endarrow", lineArrowType
                    .equals("endarrow"));
            setMenuItemFlag(menu, "SetLineArrow%botharrow", lineArrowType
                    .equals("botharrow"));
        }

        // This style menu offers widths 1 to 20, while addLineWidthItems covers only 1 to 5. A
        // width above 20 leaves every item unflagged.
        int lineWidth = StyleSupport.getLineWidthWithAuto(pres);
        setMenuItemFlag(menu, "SetMMLineWidth%1", lineWidth == 1);
        setMenuItemFlag(menu, "SetMMLineWidth%2", lineWidth == 2);
        setMenuItemFlag(menu, "SetMMLineWidth%3", lineWidth == 3);
        setMenuItemFlag(menu, "SetMMLineWidth%4", lineWidth == 4);
        setMenuItemFlag(menu, "SetMMLineWidth%5", lineWidth == 5);
        setMenuItemFlag(menu, "SetMMLineWidth%6", lineWidth == 6);
        setMenuItemFlag(menu, "SetMMLineWidth%7", lineWidth == 7);
        setMenuItemFlag(menu, "SetMMLineWidth%8", lineWidth == 8);
        setMenuItemFlag(menu, "SetMMLineWidth%9", lineWidth == 9);
        setMenuItemFlag(menu, "SetMMLineWidth%10", lineWidth == 10);
        setMenuItemFlag(menu, "SetMMLineWidth%11", lineWidth == 11);
        setMenuItemFlag(menu, "SetMMLineWidth%12", lineWidth == 12);
        setMenuItemFlag(menu, "SetMMLineWidth%13", lineWidth == 13);
        setMenuItemFlag(menu, "SetMMLineWidth%14", lineWidth == 14);
        setMenuItemFlag(menu, "SetMMLineWidth%15", lineWidth == 15);
        setMenuItemFlag(menu, "SetMMLineWidth%16", lineWidth == 16);
        setMenuItemFlag(menu, "SetMMLineWidth%17", lineWidth == 17);
        setMenuItemFlag(menu, "SetMMLineWidth%18", lineWidth == 18);
        setMenuItemFlag(menu, "SetMMLineWidth%19", lineWidth == 19);
        setMenuItemFlag(menu, "SetMMLineWidth%20", lineWidth == 20);

    }

    /**
     * 選択中のM2トピック群用のメニューアイテムを追加します。
     * @param list 対象リスト
     * @param menu 対象メニュー
     */
    private void addTopicListItems(List list, PopupMenu menu) {
        // Only mind-map topics are kept. An empty list, or one with no topics, passes an empty
        // list to the factory. Every element must be a DiagramContext whose holder is a
        // PresentationHolder, or the casts throw.
        List topicList = new ArrayList();
        for (DiagramContext context : (List<DiagramContext>) list) {
            PresentationHolder holder =
                    (PresentationHolder) context.getPresentationHolder();
            if (holder.getPresentation() instanceof IMMTopicPresentation) {
                topicList.add(holder.getPresentation());
            }
        }
        PopupMenuFactory.addTopicsItems(topicList, menu);
    }

    /**
     * 共通メニューを表示します。
     * @param list 対象リスト
     * @param menu 対象メニュー
     */
    private void addPresentationListItems(List list, PopupMenu menu) {
        // Non-IUPresentation entries are dropped, so the factory only ever sees UML presentations.
        // An empty selection yields an empty list.
        List presentationList = new ArrayList();
        for (DiagramContext context : (List<DiagramContext>) list) {
            PresentationHolder holder =
                (PresentationHolder) context.getPresentationHolder();
            if (holder.getPresentation() instanceof IUPresentation) {
                presentationList.add(holder.getPresentation());
            }
        }
        PopupMenuFactory.addPresentationsItems(presentationList, menu);
    }

    /**
     * M2トピック用のメニューアイテムを追加します。
     * @param topic 対象トピック
     * @param menu 対象メニュー
     */
    private void addTopicItems(IMMTopicPresentation topic, PopupMenu menu) {
        PopupMenuFactory.addTopicItems(topic, menu);
    }

    /**
     * プレゼンテーション用のメニューアイテムを追加します。
     * @param jomt 対象プレゼンテーション
     * @param menu 対象メニュー
     */
    private void addJomtItems(IJomtPresentation jomt, PopupMenu menu) {
        PopupMenuFactory.addJomtItems(jomt, menu);
    }

    /**
     * M2境界用のポップアップメニューを生成します。
     *
     * @param boundary 対象境界
     */
    private PopupMenu createBoundaryPopup(IMMBoundaryPresentation boundary) {
        PopupMenu menu = null;

        menu =
                PopupMenuFactory
                        .createMenu("diagramview.popupmenu_mm_boundary_popup");

        // Boundaries get width items only from addLineWidthItems, limited to widths 1 to 5. The
        // argument must also be an IStyleMapOwner for the cast below.
        addLineWidthItems((IUPresentation) boundary, menu);

        // スタイルマップ設定
        IStyleMapOwner mapOwner = (IStyleMapOwner) boundary;
        String styleMapType =
                JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil
                        .getStyleMapType(mapOwner);
        // Exactly one style flag is true only when the style map type is cloud, straightLine or
        // roundedLine. Any other value leaves all three unflagged.
        setMenuItemFlag(menu, "SetMMBoundaryStyle%cloud", styleMapType
                .equals("cloud"));
        setMenuItemFlag(menu, "SetMMBoundaryStyle%straightLine",
                styleMapType.equals("straightLine"));
        setMenuItemFlag(menu, "SetMMBoundaryStyle%roundedLine", styleMapType
                .equals("roundedLine"));

        return menu;
    }

    /**
     * M2エッジ用のポップアップメニューを生成します。
     *
     * @param edge 対象エッジ
     */
    private PopupMenu createEdgePopup(IMMEdgePresentation edge) {
        PopupMenu menu =
                PopupMenuFactory
                        .createMenu("diagramview.popupmenu_mm_edge_popup");

        // スタイルマップ設定
        IStyleMapOwner mapOwner = (IStyleMapOwner) edge;
        String styleMapType =
                JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil
                        .getStyleMapType(mapOwner);

        // Same rule for edges: only linear, bezier, sharpLinear or sharpBezier flag an item.
        setMenuItemFlag(menu, "SetMMEdgeStyle%linear", styleMapType
                .equals("linear"));
        setMenuItemFlag(menu, "SetMMEdgeStyle%bezier", styleMapType
                .equals("bezier"));
        setMenuItemFlag(menu, "SetMMEdgeStyle%sharpLinear", styleMapType
                .equals("sharpLinear"));
        setMenuItemFlag(menu, "SetMMEdgeStyle%sharpBezier", styleMapType
                .equals("sharpBezier"));

        addLineWidthItems((IUPresentation) edge, menu);

        return menu;
    }

    /**
     * リンク用のポップアップメニューを生成します。
     *
     * @param link 対象リンク
     */
    private PopupMenu createLinkPopup(IMMLinkPresentation link) {
        PopupMenu menu =
                PopupMenuFactory
                        .createMenu("diagramview.popupmenu.mm_link_popup");

        // The link menu adds width items and then the common style items. If both touch the same
        // item, the later call decides its final flag.
        addLineWidthItems((IUPresentation) link, menu);

        addCommonStyleItems(link, menu);
        String lineArrowType = StyleSupport.getLineArrowTypeWithAuto(link);
        setMenuItemFlag(menu, "SetLineArrow%noarrow", lineArrowType
                .equals("noarrow"));
        setMenuItemFlag(menu, "SetLineArrow%startarrow", lineArrowType
                .equals("startarrow"));
        setMenuItemFlag(menu, "SetLineArrow%endarrow", lineArrowType
                .equals("endarrow"));
        setMenuItemFlag(menu, "SetLineArrow%botharrow", lineArrowType
                .equals("botharrow"));

        // 名前の表示/非表示
        ILabelPresentation namePresentation = link.getNamePresentation();
        // A link without a name presentation leaves SetNameVisible untouched, keeping whatever
        // state the loaded menu gives it.
        if (namePresentation != null) {
            setMenuItemFlag(menu, "SetNameVisible", namePresentation
                    .getVisibility());
        }

        return menu;
    }

    /**
     * パッケージ用のポップアップメニューを生成します。
     *
     * @param packagePres 対象Presentation
     */
    private PopupMenu createPackagePopup(IJomtPresentation packagePres) {
        PopupMenu menu =
                PopupMenuFactory
                        .createMenu("diagramview.popupmenu.package_popup");

        // 自動リサイズアイテムを設定します。
        setMenuItemFlag(menu, "ChangeAutoResizeMode",
                ((IPackagePresentation) packagePres).getAutoResize());
        // パッケージ名内包その他を設定します。
        setMenuItemFlag(menu, "SetPackageNameInBody",
                ((IPackagePresentation) packagePres).isWithinBodyName());

        return menu;
    }

    /**
     * モデル用のポップアップメニューを生成します。
     *
     * @param modelPres 対象Presentation
     */
    private PopupMenu createModelPopup(IJomtPresentation modelPres) {
        PopupMenu menu =
                PopupMenuFactory
                        .createMenu("diagramview.popupmenu.model_popup");

        // 自動リサイズボタンを設定します。
        setMenuItemFlag(menu, "ChangeAutoResizeMode",
                ((IModelPresentation) modelPres).getAutoResize());
        // パッケージ名内包その他を設定します。
        setMenuItemFlag(menu, "SetPackageNameInBody",
                ((IModelPresentation) modelPres).isWithinBodyName());

        return menu;
    }

    /**
     * サブシステム用のポップアップメニューを生成します。
     *
     * @param subsystemPres 対象Presentation
     */
    private PopupMenu createSubsystemPopup(IJomtPresentation subsystemPres) {

        PopupMenu menu = null;

        ISubsystemPresentation subsystemPresentation =
                (ISubsystemPresentation) subsystemPres;

        // The detail flag picks between two menu layouts. In this branch SetDetailVisible is
        // therefore always true. In the else branch it is always false.
        if (subsystemPresentation.getDetailVisibility()) {
            menu = PopupMenuFactory.createMenu(
                    "diagramview.popupmenu.subsystem_with_detail_popup");

            // 自動リサイズボタンを設定します。
            setMenuItemFlag(menu, "ChangeAutoResizeMode",
                    subsystemPresentation.getAutoResize());

            // メソッド引数とその型の表示状態を設定します。
            setMenuItemFlag(menu, "SetMethodParameterVisible",
                    subsystemPresentation.getParameterVisibility());
            setMenuItemFlag(menu, "SetMethodReturnTypeVisible",
                    subsystemPresentation.getReturnTypeVisibility());
            setMenuItemFlag(menu, "SetMethodParameterTypeVisible",
                    subsystemPresentation.getParameterTypeVisibility());

            // その他表示状態を設定します。
            setMenuItemFlag(menu, "SetOperationStereotypeVisibility",
                    subsystemPresentation.getOperationStereotypeVisibility());
            setMenuItemFlag(menu, "SetOperationConstraintVisibility",
                    subsystemPresentation.getOperationConstraintVisibility());
            setMenuItemFlag(menu, "SetDetailVisible",
                    subsystemPresentation.getDetailVisibility());
            setMenuItemFlag(menu, "SetMethodParameterDirectionKindVisible",
                    subsystemPresentation.getParameterDirectionKindVisibility());


        } else {
            menu = PopupMenuFactory.createMenu(
                    "diagramview.popupmenu.subsystem_without_detail_popup");

            // 自動リサイズボタンを設定します。
            setMenuItemFlag(menu, "ChangeAutoResizeMode",
                    subsystemPresentation.getAutoResize());
            // 詳細表示アイテムを設定します。
            setMenuItemFlag(menu, "SetDetailVisible",
                    subsystemPresentation.getDetailVisibility());
        }

        // Runs for both layouts. The subsystem's model must be a UClassifier or this cast throws.
        PopupMenuFactory.addClassifierExtraItems(
                (UClassifier) subsystemPresentation
                        .getModel(),
                        menu);

        return menu;
    }

    /**
     * インクルード用のポップアップメニューを生成します。
     *
     * @param includePres 対象Presentation
     */
    private PopupMenu createIncludePopup(IUPresentation includePres) {
        PopupMenu menu = PopupMenuFactory.createMenu(
                "diagramview.popupmenu.include_popup");

        // Include, extend, relation and note-anchor menus share this sequence: right-angle flag,
        // common relation items, then line jumps. The argument must implement both
        // IBinaryRelationPresentation and IStyleMapOwner.
        IBinaryRelationPresentation include =
                (IBinaryRelationPresentation) includePres;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", include
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems((IBinaryRelationPresentation) includePres, menu);

        addLineJumpItems((IStyleMapOwner) include, menu);

        return menu;
    }

    /**
     * エクステンド用のポップアップメニューを生成します。
     *
     * @param extendPres 対象Presentation
     */
    private PopupMenu createExtendPopup(IUPresentation extendPres) {
        PopupMenu menu = PopupMenuFactory.createMenu(
                "diagramview.popupmenu.extend_popup");

        IBinaryRelationPresentation extend =
                (IBinaryRelationPresentation) extendPres;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", extend
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems((IBinaryRelationPresentation) extendPres, menu);

        addLineJumpItems((IStyleMapOwner) extend, menu);

        return menu;
    }

    /**
     * 遷移用のポップアップメニューを生成します。
     *
     * @param transition 遷移Presentation
     * @return 生成したメニュー
     */
    protected PopupMenu createTransitionPopup(IUPresentation transition) {
        PopupMenu menu = null;
        // The menu key depends on the diagram. Only an activity diagram can be a flow diagram
        // here. The data-flow menu also needs an ITransitionPresentation whose model is a data
        // flow. Every other activity-diagram transition gets the stereotype menu, and transitions
        // on other diagrams get the plain transition menu.
        if (transition.getDiagram() instanceof UActivityDiagram) {
            if (FlowDiagramUtil.isFlowDiagram(transition.getDiagram())) {
                menu = PopupMenuFactory.createMenu(
                        "diagramview.popupmenu.flow_transition_popup");

                addFlowItems(transition, menu);
                addFlowGuardItems(transition, menu);

            } else {
                if (transition instanceof ITransitionPresentation
                        && ClassifierUtil2.isDataFlow(transition.getModel())) {
                    menu = PopupMenuFactory.createMenu(
                            "diagramview.popupmenu.data_flow_transition_popup"
                    );

                    addCommonStyleItems(transition, menu);
                    addDataFlowItems(transition, menu);

                } else {
                    menu =
                            PopupMenuFactory
                                    .createMenu(
                    "diagramview.popupmenu.transition_with_stereotype_popup");
                }
            }
        } else {
            menu = PopupMenuFactory
                    .createMenu("diagramview.popupmenu.transition_popup");
        }

        // Every branch above leaves a menu, so the shared relation items are added in all cases.
        // This cast requires every transition presentation passed in to also be an
        // IBinaryRelationPresentation.
        IBinaryRelationPresentation binRel =
                (IBinaryRelationPresentation) transition;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", binRel
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems((IBinaryRelationPresentation) transition, menu);

        addLineJumpItems((IStyleMapOwner) binRel, menu);

        return menu;
    }

    /**
     * リレーション用のポップアップメニューを生成します。
     *
     * @param relationPres 対象Presentation
     */
    private PopupMenu createRelationPopup(IUPresentation relationPres) {
        PopupMenu menu = PopupMenuFactory
                .createMenu("diagramview.popupmenu.relation_popup");

        IBinaryRelationPresentation binRel =
                (IBinaryRelationPresentation) relationPres;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", binRel
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems((IBinaryRelationPresentation) relationPres, menu);

        addLineJumpItems((IStyleMapOwner) binRel, menu);

        return menu;
    }

    /**
     * メッセージ用のポップアップメニューを生成します。
     *
     * @param messagePres 対象Presentation
     */
    private PopupMenu createMessagePopup(IJomtPresentation messagePres) {
        PopupMenu menu = null;

        IMessagePresentation msgPres = (IMessagePresentation) messagePres;

        // Lost and found messages are tested first, so a lost or found message always gets the
        // lost/found menu, even if it is also a reply or asynchronous. The remaining tests run in
        // order: reply, then asynchronous, then a frame or interaction use at either end, then the
        // plain message menu.
        if (msgPres.isLostMsgPresentation()
                || msgPres.isFoundMsgPresentation()) {
            menu = PopupMenuFactory
                    .createMenu(
                        "diagramview.popupmenu.lost_found_message_popup");
        } else {
            // The message is looked up again through the cast. The result is the same object as
            // msgPres above.
            if (((IMessagePresentation) messagePres).getMessage()
                    .isReturnMsg()) {
                menu = PopupMenuFactory
                        .createMenu(
                "diagramview.popupmenu.reply_message_popup");
            } else {
                if (((IMessagePresentation) messagePres).getMessage()
                        .getAction().isAsynchronous()) {
                    menu = PopupMenuFactory
                            .createMenu(
                    "diagramview.popupmenu.asynchronous_message_popup");
                } else {
                    if ((((IMessagePresentation) messagePres)
                            .getSourcePresentation() instanceof IFramePresentation)
                            || (((IMessagePresentation) messagePres)
                                    .getSourcePresentation() instanceof IInteractionUsePresentation)
                            || (((IMessagePresentation) messagePres)
                                    .getTargetPresentation() instanceof IFramePresentation)
                            || (((IMessagePresentation) messagePres)
                                    .getTargetPresentation() instanceof IInteractionUsePresentation)) {
                        menu = PopupMenuFactory
                                .createMenu(
                    "diagramview.popupmenu.frame_interactionuse_message_popup");
                    } else {
                        menu = PopupMenuFactory
                                .createMenu(
                    "diagramview.popupmenu.message_popup");
                    }
                }
            }
        }

        // メソッド引数とその型の表示状態を設定します。
        boolean isParameter =
                ((IMessagePresentation) messagePres).getParameterVisibility();
        boolean isParameterType =
                ((IMessagePresentation) messagePres)
                        .getParameterTypeVisibility();
        boolean isParameterDirectionKind =
                ((IMessagePresentation) messagePres)
                        .getParameterDirectionKindVisibility();
        boolean isReturnValueVariable =
                ((IMessagePresentation) messagePres)
                        .getReturnValueVariableVisibility();
        boolean isReturnValue =
                ((IMessagePresentation) messagePres).getReturnValueVisibility();
        boolean isStereotype =
                ((IMessagePresentation) messagePres).getStereotypeVisibility();

        setMenuItemFlag(menu, "SetMethodParameterVisible", isParameter);
        setMenuItemFlag(menu, "SetMethodParameterTypeVisible", isParameterType);
        setMenuItemFlag(menu, "SetMethodParameterDirectionKindVisible",
                isParameterDirectionKind);
        setMenuItemFlag(menu, "SetMethodReturnValueVariableVisible",
                isReturnValueVariable);
        setMenuItemFlag(menu, "SetMethodReturnValueVisible", isReturnValue);
        setMenuItemFlag(menu, "SetStereotypeVisible", isStereotype);

        // Branch messages can be created only from a normal, non-reply message. Any reply, lost or
        // found message disables the item whichever menu was chosen above.
        if (((IMessagePresentation) messagePres).isReturnMsgPresentation()
            || !((IMessagePresentation) messagePres).isNormalMsgPresentation()) {
            setMenuItemEnabled(menu, "CreateBranchMessageMode", false);
        } else {
            setMenuItemEnabled(menu, "CreateBranchMessageMode", true);
        }

        // Line-jump and observable items are added after the visibility flags. The presentation
        // must implement IStyleMapOwner and IExObservable.
        addLineJumpItems((IStyleMapOwner) messagePres, menu);
        addObservableItems((IExObservable) messagePres, menu);

        return menu;
    }

    /**
     * タイミングメッセージ用のポップアップメニューを生成します。
     *
     * @param messagePres 対象Presentation
     */
    private PopupMenu createTimingMessagePopup(IJomtPresentation messagePres) {
        PopupMenu menu = null;

        ITimingMessagePresentation msgPres =
            (ITimingMessagePresentation) messagePres;

        // Timing messages check reply before asynchronous, like createMessagePopup. Here there is
        // no lost/found or frame test and no branch-message item.
        if (msgPres.getMessage().isReturnMsg()) {
            menu =
                    PopupMenuFactory.createMenu(
            "diagramview.popupmenu.timing_reply_message_popup");
        } else {
            if (msgPres.getMessage().getAction().isAsynchronous()) {
                menu =
                        PopupMenuFactory
                                .createMenu(
                "diagramview.popupmenu.timing_asynchronous_message_popup");
            } else {
                menu =
                        PopupMenuFactory.createMenu(
                "diagramview.popupmenu.timing_message_popup");
            }
        }


        // メソッド引数とその型の表示状態を設定します。
        boolean isParameter = msgPres.getParameterVisibility();
        boolean isParameterType = msgPres.getParameterTypeVisibility();
        boolean isParameterDirectionKind =
            msgPres.getParameterDirectionKindVisibility();
        boolean isReturnValueVariable =
            msgPres.getReturnValueVariableVisibility();
        boolean isReturnValue = msgPres.getReturnValueVisibility();
        boolean isStereotype = msgPres.getStereotypeVisibility();

        setMenuItemFlag(menu, "SetMethodParameterVisible", isParameter);
        setMenuItemFlag(menu, "SetMethodParameterTypeVisible", isParameterType);
        setMenuItemFlag(menu, "SetMethodParameterDirectionKindVisible",
                        isParameterDirectionKind);
        setMenuItemFlag(menu, "SetMethodReturnValueVariableVisible",
                        isReturnValueVariable);
        setMenuItemFlag(menu, "SetMethodReturnValueVisible", isReturnValue);
        setMenuItemFlag(menu, "SetStereotypeVisible", isStereotype);

        addLineJumpItems((IStyleMapOwner) messagePres, menu);
        addObservableItems((IExObservable) messagePres, menu);

        return menu;
    }

    /**
     * NoteAnchor用のポップアップメニューを生成します。
     *
     * @param anchorPres 対象Presentation
     */
    private PopupMenu createNoteAnchorPopup(IJomtPresentation anchorPres) {
        PopupMenu menu = null;
        menu =
                PopupMenuFactory
                        .createMenu("diagramview.popupmenu.note_anchor_popup");

        IBinaryRelationPresentation binRel =
            (IBinaryRelationPresentation) anchorPres;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", binRel
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems(binRel, menu);

        addLineJumpItems((IStyleMapOwner) binRel, menu);

        return menu;
    }

    /**
     * 修飾子用のポップアップメニューを生成します。
     * @param holder 対象要素を保持するホルダ
     * @param presentation 対象Presentation
     */
    private PopupMenu createQualifierPopup(
            PresentationHolder holder,
            IJomtPresentation presentation) {
        PopupMenu menu = null;
        menu =
                PopupMenuFactory.createMenu(
                    "diagramview.popupmenu.qualifier_popup");

        // This relies on two preconditions: the qualifier's composite parent is an association
        // presentation, and the holder's element is the association end it belongs to. Qualifier
        // visibility is read per end, because the two ends of one association can differ.
        IAssociationPresentation assoPres =
            (IAssociationPresentation) presentation.getCompositeParent();
        UAssociationEnd end = (UAssociationEnd) holder.getElement();

        // 限定子
        setMenuItemFlag(menu, "SetQualifierVisible",
                assoPres.getQualifierTypeVisibility(end));

        PopupMenuFactory.addAssociationEndItems(end, menu);

        // 線幅
        IUPresentation pres = (IUPresentation) presentation;
        addLineWidthItems(pres, menu);

        return menu;
    }

    /**
     * CL専用メッセージ用のポップアップメニューを生成します。
     *
     * @param messageClPres 対象Presentation
     */
    private PopupMenu createMessageClPopup(IJomtPresentation messageClPres) {
        // Unlike the other message menus, this one gets line-width items instead of line-jump
        // items. It still gets observable items.
        PopupMenu menu = null;
        menu = PopupMenuFactory.createMenu(
                "diagramview.popupmenu.message_cl_popup");

        setMenuItemFlag(menu, "SetMethodParameterVisible", ((IMessageCLPresentation) messageClPres).getParameterVisibility());
        setMenuItemFlag(menu, "SetMethodParameterTypeVisible", ((IMessageCLPresentation) messageClPres).getParameterTypeVisibility());
        setMenuItemFlag(menu, "SetMethodParameterDirectionKindVisible", ((IMessageCLPresentation) messageClPres).getParameterDirectionKindVisibility());
        setMenuItemFlag(menu, "SetMethodReturnValueVariableVisible", ((IMessageCLPresentation) messageClPres).getReturnValueVariableVisibility());
        setMenuItemFlag(menu, "SetMethodReturnValueVisible", ((IMessageCLPresentation) messageClPres).getReturnValueVisibility());
        setMenuItemFlag(menu, "SetStereotypeVisible", ((IMessageCLPresentation) messageClPres).getStereotypeVisibility());

        IUPresentation pres = (IUPresentation) messageClPres;
        addLineWidthItems(pres, menu);

        addObservableItems((IExObservable) messageClPres, menu);

        return menu;
    }

}
