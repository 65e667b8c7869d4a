package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.MenuUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;
import unnamed.PopupMenu;
import unnamed.PopupMenuImpl;
import unnamed.ShowInStructTreeAction;

/**
 * 描画ペインのポップアップモード.
 * 
 */
public class DiagramPopupMode extends DiagramMode {

    private int hoverDelay = 400;

    private Point pressPoint = null;

    protected DiagramContext currentTarget = null;

    /**
     * インタラクション利用のポップアップメニューを設定します。
     *
     * @param popup
     *            ポップアップメニュー
     * @param p
     *            インタラクション利用のプレゼンテーション
     */
    private void setOpenDiagramItems(PopupMenu popup,
            IInteractionUsePresentation p) {
        UInteractionUse iu = (UInteractionUse) p.getModel();
        UInteraction ref = iu.getRefersTo();
        UDiagram gdm = null;
        if (ref != null) {
            UCollaboration ing = ref.getContext();
            if (ing != null) {
                gdm = ing.getDiagram();
            }
        }
        // Exactly one of the two items is enabled. The nested diagram can be opened only when the
        // referred interaction has a context collaboration with a diagram. Otherwise only creating
        // a new sequence model is offered.
        if (ref != null && gdm != null) {
            setMenuItemEnabled(popup, "OpenNewDiagramSequencePropertyView",
                    false); // 新規シーケンスモデル
            setMenuItemEnabled(popup, "OpenNestedDiagram", true); // ネスト図を開く
        } else {
            setMenuItemEnabled(popup, "OpenNewDiagramSequencePropertyView",
                    true); // 新規シーケンスモデル
            setMenuItemEnabled(popup, "OpenNestedDiagram", false); // ネスト図を開く
        }
    }

    /**
     * 関連するダイアグラム一覧ポップアップメニューを設定します。
     *
     * @param requirement
     *            プレゼンテーション
     * @param root
     *            ルートメニュー
     */
    private void addDiagramItems(RequirementPresentation requirement,
            JMenuItem root) {
        if (requirement == null || root == null) {
            return;
        }
        String tbl;

        UModelElement model = requirement.getModel();
        // Cleared before refilling so entries from an earlier popup do not remain.
        root.removeAll();

        List list = findTableRowPresentations(requirement);

        // A requirement with no table-row presentations gets one disabled placeholder item, not an
        // empty submenu.
        if (list.size() == 0) {
            JMenuItem item = createNoneMenuItem();
            root.add(item);
        } else {
            // ソートなしで追加
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                UTableRowPresentation row = (UTableRowPresentation) iter.next();
                UDiagram diagram = row.getDiagram();
                // The command carries the row's id, not the diagram's, after '%'. Rows keep the
                // order of the model's presentation list.
                tbl = "OpenModelFromPrj" + "%"+row.getId();
                JMenuItem item = MenuUtil.createItem(diagram.getNameString(),
                        tbl,
                        AppContext.widgetFactory.createAction(diagram));
                root.add(item);
            }
        }

    }

    /**
     * Disabled placeholder shown where a submenu would otherwise be empty.
     */
    protected JMenuItem createNoneMenuItem() {
        String mid = "diagramview.popupmenu.none.label";
        JMenuItem item = new JMenuItem(getMessage(mid));
        item.setEnabled(false);
        return item;
    }

    private List findTableRowPresentations(RequirementPresentation requirement) {
        List answer = new ArrayList();
        UModelElement model = requirement.getModel();
        // Only table-row presentations of the requirement's model are kept. Other presentation
        // kinds are ignored.
        for (Object object : model.getPresentations()) {
            if (object instanceof UTableRowPresentation) {
                answer.add(object);
            }
        }
        return answer;
    }

    /**
     * ツリー表示メニューを設定します。
     * 
     * @param p
     *            プレゼンテーション
     * @param root
     *            ルートメニュー
     */
    private void addShowInStructTreeItem(IMMTopicPresentation p,
            JMenuItem root) {
        JMenuItem u;
        // The topic id follows '%', so findMenuItem with the bare key "ShowInStructTree" still
        // matches this item.
        String s = "ShowInStructTree%" + p.getId();
        ShowInStructTreeAction action = new ShowInStructTreeAction(ViewManager.getCurrentView());
        u = MenuUtil.createItem(p.getLabel(), s,action);
        root.add(u);
    }

    /**
     * リンク終端アイテムの状態を更新します。
     * 
     * @param menu
     *            メニュー
     * @param p
     *            リンク
     * @param e
     *            マウスイベント
     */
    private void updateLinkEndMenu(PopupMenu menu,
            IObjectLinkPresentation p, MouseEvent e) {
        MenuElement[] menuList = collectMenuElements(menu);

        // The mouse position is converted from view coordinates to model coordinates. That lets
        // JomtUtilities.getLinkEnd pick the link end nearest the click, using the link's outer
        // points.
        DefaultViewSettings diagram = popupMenuFactory.getViewSettings();
        double dx = diagram.toModelX(e.getX());
        double dy = diagram.toModelY(e.getY());
        Pnt2d point = new Pnt2d(dx, dy);
        Pnt2d[] crvPoints = p.getOuterPoints();
        ULink lnk = (ULink) p.getModel();
        ULinkEnd linkEnd = JomtUtilities.getLinkEnd(lnk, point, crvPoints);
        JomtEntityStore dbHolder1 = AppContext.projectAccessor.getCurrent().doc;
        SimpleLinkEnd sLinkEnd = new SimpleLinkEnd(dbHolder1, linkEnd);
        String nrm = sLinkEnd.getNavigableType();

        // Exactly one navigability item is selected. Any type other than "navigable" or "non
        // navigable" selects the unspecified item, which is set only if it is present in the menu.
        if (nrm.equals("navigable")) {
            JMenuItem menuItem = findMenuItem(menuList, "SetNavigableType");
            menuItem.setSelected(true);
        } else if (nrm.equals("non navigable")) {
            JMenuItem menuItem = findMenuItem(menuList, "SetNonNavigableType");
            menuItem.setSelected(true);
        } else {
            JMenuItem menuItem = findMenuItem(menuList,
                    "SetUnspecifiedNavigableType");
            if (menuItem != null) {
                menuItem.setSelected(true);
            }
        }

        UAggregationKind ak = sLinkEnd.getAggregation();

        // Aggregation is reflected the same way: aggregate, composite, and anything else maps to
        // the none item.
        if (ak.equals(UAggregationKind.AGGREGATE)) {
            JMenuItem menuItem = findMenuItem(menuList, "AggregationAggregate");
            menuItem.setSelected(true);
        } else if (ak.equals(UAggregationKind.COMPOSITE)) {
            JMenuItem menuItem = findMenuItem(menuList, "AggregationComposite");
            menuItem.setSelected(true);
        } else {
            JMenuItem menuItem = findMenuItem(menuList, "AggregationNone");
            if (menuItem != null) {
                menuItem.setSelected(true);
            }
        }
    }

    private JMenuItem findMenuItem(MenuElement[] menuList, String key) {
        if (menuList == null || key == null) {
            return null;
        }

        boolean substring = false;

        // A key with '%' after its first character is matched against the whole action command.
        // Any other key is matched only against the part before the first '%', so
        // "SetNavigableType" also finds "SetNavigableType%12". The first match in array order
        // wins; null means no match.
        if (key.indexOf("%") > 0) {
            substring = true;
        }

        for (int i = 0; i < menuList.length; i++) {
            if (menuList[i] instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) menuList[i];
                String actionCommand = menuItem.getActionCommand();
                if (!substring) {
                    actionCommand = actionCommand.split("%")[0];
                }
                if (actionCommand.equals(key)) {
                    return menuItem;
                }
            }
        }

        return null;
    }

    private MenuElement[] collectMenuElements(PopupMenu menu) {
        if (menu == null) {
            return null;
        }
        JPopupMenu popup = (JPopupMenu) ((PopupMenuImpl) menu).getComponent();
        MenuElement[] menuList = popup.getSubElements();

        // Flattens the popup into one array for key lookup. The loop bound is re-read after every
        // concat, so appended elements are visited too, and items nested in submenus at any depth
        // end up in the result. Each submenu level takes two hops: a menu's sub element is its
        // popup, whose sub elements are the items. Returns null for a null menu, which
        // findMenuItem also accepts.
        for (int i = 0; i < menuList.length; i++) {
            MenuElement[] newMenuList = menuList[i].getSubElements();
            if (newMenuList.length > 0) {
                for (int j = 0; j < newMenuList.length; j++) {
                    MenuElement[] tmpMenuList = newMenuList[j].getSubElements();
                    menuList = concatMenuElements(menuList, tmpMenuList);
                }
            }
        }

        return menuList;
    }

    private MenuElement[] concatMenuElements(MenuElement[] menuList,
            MenuElement[] newMenuList) {
        // Returns a new array: the elements of menuList first, then those of newMenuList, both in
        // original order. Neither input is modified.
        MenuElement[] menuElements = new MenuElement[menuList.length
                + newMenuList.length];

        for (int i = 0; i < menuList.length; i++) {
            menuElements[i] = menuList[i];
        }

        for (int i = 0; i < newMenuList.length; i++) {
            menuElements[menuList.length + i] = newMenuList[i];
        }

        return menuElements;
    }

    /**
     * フラグをもとにしたテンプレートパラメータポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    private PopupMenu createTemplateParameterPopup(IUPresentation p) {

        PopupMenu popup = popupMenuFactory
                .createPopupMenu("diagramview.popupmenu.template_parameter_popup");

        // 1行表示の項目
        boolean isFirstLine = ((IClassifierPresentation) p)
                .isTemplateParameterMultiline();
        setMenuItemFlag(popup, "SetTemplateParameterMuiltiline", !isFirstLine);

        return popup;
    }

    /**
     * フラグをもとにした部分ポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createPartMenu(IPartPresentation p) {

        String mid = getPartPopupKey(p);

        PopupMenu popup = popupMenuFactory.createPopupMenu(mid);

        addObservableItems((IExObservable) p, popup);

        // name visible

        setMenuItemFlag(popup, "SetNameVisibleForPart", p.getNameVisibility());

        // type visible

        setMenuItemFlag(popup, "SetTypeVisibleForPart", p.getTypeVisibility());

        // auto resize

        setMenuItemFlag(popup, "ChangeAutoResizeMode", p.getAutoResize());

        // ShowPortPresentations
        UProperty estProp = (UProperty) p.getModel();
        List existPorts = estProp.getType().getOwnedPorts();
        SimpleProperty sp = (SimpleProperty) SimpleUmlUtil.getSimpleUml(estProp);
        // Showing ports is enabled only when the property's type is defined and that type owns at
        // least one port.
        boolean isEnabled = sp.isTypeUndefined() == false
                && existPorts.size() != 0;
        setMenuItemEnabled(popup, "ShowPortPresentations", isEnabled);

        return popup;
    }

    /**
     * Overridable hook that picks the part popup definition. This class always uses the same key.
     */
    protected String getPartPopupKey(IPartPresentation p) {
        return "diagramview.popupmenu.part_popup";
    }

    /**
     * フラグをもとにしたポートポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createPortMenu(IPortPresentation p) {

        String mid = "diagramview.popupmenu.port_popup";

        PopupMenu popup = popupMenuFactory.createPopupMenu(mid);

        // name visible

        setMenuItemFlag(popup, "SetNameVisibleForPort", p.getNameVisibility());

        // type visible

        setMenuItemFlag(popup, "SetTypeVisibleForPort", p.getTypeVisibility());

        // multiplicity visible

        setMenuItemFlag(popup, "SetMultiplicityVisibleForPort",
                p.getMultiplicityVisibility());

        return popup;
    }

    private PopupMenu enableMenuItems(IJomtPresentation p, PopupMenu popup) {
        JPopupMenu cjpopup = (JPopupMenu) ((PopupMenuImpl) popup).getComponent();
        MenuElement[] subElements = cjpopup.getSubElements();
        // ハイパーリンクメニューが有効になった場合に addObservableItems() を実行するためのフラグ
        boolean isHyperlinkMenu = false;
        String edition = AppEdition.getEdition();
        // Only the popup's top-level elements are checked. Some commands are compared with the
        // message text for a key and others with the literal key string, so each entry must match
        // the form its item actually uses. Edition "J" keeps a shorter list enabled; the other
        // editions add navigation, hyperlink, description-editor and mind-map open/close items.
        for (int ii = 0; ii < subElements.length; ii++) {
            JMenuItem mi = (JMenuItem) subElements[ii];
            String action = mi.getActionCommand();
            if (edition.equals("J")) { // J版
                if (action
                        .equals(getMessage(
                                "diagramview.popupmenu.copy.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals("diagramview.popupmenu.copys")) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_bmp_png.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_style.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.open_nested_diagram.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(
                        "diagramview.popupmenu.convert_mm_model")) {
                    mi.setEnabled(true);
                } else {
                    mi.setEnabled(false);
                }
            } else { // non-J版
                if (action
                        .equals(getMessage(
                                "diagramview.popupmenu.show_instruct_tree.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_model_instruct_tree.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_traceability_view_for_diagram.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_related_presentation.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.move_to_relation_end.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_related_diagram_thumbnail.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_traceability_view_for_presentation.action"))
                        || action.equals(
                                "diagramview.popupmenu.jump_to_represents_in_tree")
                        || action.equals(
                                "diagramview.popupmenu.jump_to_represents_in_diagram")
                        || action.equals(
                                "diagramview.popupmenu.item.refer_crud")) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals("diagramview.popupmenu.copys")) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_bmp_png.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_emf.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_style.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.open_nested_diagram.action"))) {
                    mi.setEnabled(true);
                } else if (action
                        .equals(getMessage(
                                "diagramview.popupmenu.hyperlink.action"))) {
                    isHyperlinkMenu = true;
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.open_uc_descriptioneditor.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(
                        "diagramview.popupmenu.convert_mm_model")) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.open_close_mm_topic.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_open_children_only.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_open_children_only_close_others.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_open_descendants.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_open_descendants_close_others.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_close_others.action"))) {
                    mi.setEnabled(true);
                } else {
                    mi.setEnabled(false);
                }

            }
        }
        // Observable items are added only when a hyperlink item was found and enabled, and only
        // for a non-null presentation.
        if (isHyperlinkMenu) {
            if (p != null) {
                addObservableItems((IExObservable) p, popup);
            }
        }
        return popup;
    }

    /**
     * ファイナルステートポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createFinalStateMenu(IJomtPresentation p) {
    	return popupMenuFactory
                .createPopupMenu("diagramview.popupmenu.final_state_popup");
    }

    /**
     * イニシャルステートポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createInitialStateMenu(IJomtPresentation p) {
        return popupMenuFactory
                .createPopupMenu("diagramview.popupmenu.initial_state_popup");

    }

    /**
     * シュードステートポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createPseudoStateMenu(IJomtPresentation p) {
        return popupMenuFactory
                .createPopupMenu("diagramview.popupmenu.pseudo_state_popup");

    }

    protected PopupMenu createPseudoStateNoColorMenu(IJomtPresentation p) {
        return popupMenuFactory
                .createPopupMenu("diagramview.popupmenu.pseudo_state_popup_no_color");

    }

    protected PopupMenu createEntryExitPointMenu(IJomtPresentation p) {
        return popupMenuFactory
                .createPopupMenu("diagramview.popupmenu.entry_exit_point_popup");

    }

    /**
     * テキスト図形用ポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー.
     */
    private PopupMenu createShapeMenu(IJomtPresentation p) {

        PopupMenu popup = createTextMenu();

        String shapeType = StyleSupport.getShapeWithAuto(p);

        // Only the two known shape values set the border radio flags. Any other value leaves the
        // text popup's defaults.
        if (shapeType.equals("border_none")) {
            setMenuItemFlag(popup, "SetTextStyle%border_none", true);
            setMenuItemFlag(popup, "SetTextStyle%border_rect", false);
        } else if (shapeType.equals("border_rect")) {
            setMenuItemFlag(popup, "SetTextStyle%border_none", false);
            setMenuItemFlag(popup, "SetTextStyle%border_rect", true);
        }

        addEditableItems(p, popup);

        // 枠の太さ
        addLineWidthItems((IUPresentation) p, popup);

        addObservableItems((IExObservable) p, popup);

        // 個別色をつける
        setMenuItemFlag(popup, "SetDisplayBodyColor",
                StyleSupport.isFilledColorWithAuto(p));

        return popup;
    }

    /**
     * テキストポップアップメニュー生成.
     *
     * @return ポップアップメニュー
     */
    protected PopupMenu createTextMenu() {
        return popupMenuFactory
                .createPopupMenu("diagramview.popupmenu.text_popup");
    }

    /**
     * ステレオタイプ付き関連のポップアップメニュー生成.
     *
     * @param obj
     *            オブジェクト
     * @return ポップアップメニュー.
     */
    @SuppressWarnings("unused")
    private PopupMenu createRelationWithStereotypeMenu(IUPresentation obj) {

        String name;
        PopupMenu popup;
        boolean prop;
        Object optVal = null;

        name = "diagramview.popupmenu.relation_with_stereotype_popup";

        popup = popupMenuFactory.createPopupMenu(name);

        // 直角拘束
        prop = ((IBinaryRelationPresentation) obj).isRightAngleConstraint();
        // Reflects the relation's right-angle constraint as the item's check state. The two
        // stereotype variants differ only in the menu definition they load.
        setMenuItemFlag(popup, "SetRightAngleConstraint", prop);

        return popup;
    }

    /**
     * ステレオタイプなし関連のポップアップメニュー生成.
     *
     * @param obj
     *            オブジェクト
     * @return ポップアップメニュー.
     */
    @SuppressWarnings("unused")
    private PopupMenu createRelationWithoutStereotypeMenu(IUPresentation obj) {

        String name;
        PopupMenu popup;
        boolean prop;
        Object optVal = null;

        name = "diagramview.popupmenu.relation_without_stereotype_popup";

        popup = popupMenuFactory.createPopupMenu(name);

        // 直角拘束
        prop = ((IBinaryRelationPresentation) obj).isRightAngleConstraint();
        setMenuItemFlag(popup, "SetRightAngleConstraint", prop);

        return popup;
    }

    /**
     * テンプレートバインディングのポップアップメニュー生成.
     *
     * @param obj
     *            オブジェクト
     * @return ポップアップメニュー.
     */
    @SuppressWarnings("unused")
    private PopupMenu createTemplateBindingMenu(IUPresentation obj) {

        String name;
        PopupMenu popup;
        boolean prop;
        Object optVal = null;

        name = "diagramview.popupmenu.template_binding_popup";

        popup = popupMenuFactory.createPopupMenu(name);

        // 直角拘束
        prop = ((IBinaryRelationPresentation) obj).isRightAngleConstraint();
        setMenuItemFlag(popup, "SetRightAngleConstraint", prop);

        return popup;
    }

    /**
     * マインドマップトピック用ポップアップメニューを生成します。
     *
     * @param p
     *            トピックのプレゼンテーション
     * @return ポップアップメニュー
     */
    private PopupMenu createMindMapTopicMenu(IMMTopicPresentation p) {

        String mid;
        PopupMenu popup;
        Object optVal = null;

        // The menu key depends on: root or not, whether the diagram is a requirement diagram, what
        // the topic refers to (a diagram, a deletable element, or anything else), and whether a
        // non-requirement topic is a top-level floating topic.
        if (p.isRoot()) { // ルート
            if (ClassifierUtil2.isRequirementDiagram(p.getDiagram())) {
                mid = "diagramview.popupmenu.mm_root_requirement_popup";
                popup = popupMenuFactory.createPopupMenu(mid);
            } else {
                mid = "diagramview.popupmenu.mm_root_topic_popup";
                popup = popupMenuFactory.createPopupMenu(mid);
            }
        } else { // ルート以外
            // The referred object is looked up separately here and again below. Both lookups read
            // the same style key.
            if (ClassifierUtil2.isRequirementDiagram(p.getDiagram())) {
                Object referred = getReferredObject(p);
                if (referred instanceof UDiagram) {
                    mid = "diagramview.popupmenu.mm_requirement_diagram_popup";
                    popup = popupMenuFactory.createPopupMenu(mid);
                } else if (isDeletableElement(referred)) {
                    mid = "diagramview.popupmenu.mm_requirement_popup";
                    popup = popupMenuFactory.createPopupMenu(mid);
                } else {
                    mid = "diagramview.popupmenu.mm_requirement_obj_popup";
                    popup = popupMenuFactory.createPopupMenu(mid);
                }
            } else if (p.isTop()) {
                mid = "diagramview.popupmenu.mm_floating_topic_popup";
                popup = popupMenuFactory.createPopupMenu(mid);
                // レベル選択が表示される
                int lvevel = p.getTopicIndex();
                // Six level items, 0 through 5, with exactly the one equal to the topic index
                // checked. An index outside 0..5 leaves all six unchecked.
                for (int i = 0; i <= 5; i++) {
                    setMenuItemFlag(popup, "SetMMTopicLevel%" + i, i == lvevel);
                }
            } else {
                mid = "diagramview.popupmenu.mm_topic_popup";
                popup = popupMenuFactory.createPopupMenu(mid);
            }

        }

        // スタイル
        String topicType = MindMapUtil.getTopicStyle((IStyleMapOwner) p);
        // Only the two known styles change the radio flags. Any other style leaves the menu's
        // defaults.
        if (topicType.equals("line")) {
            setMenuItemFlag(popup, "SetMMTopicStyle%line", true);
            setMenuItemFlag(popup, "SetMMTopicStyle%rounded_rectangle", false);
        } else if (topicType.equals("rounded_rectangle")) {
            setMenuItemFlag(popup, "SetMMTopicStyle%line", false);
            setMenuItemFlag(popup, "SetMMTopicStyle%rounded_rectangle", true);
        }

        // クラウドスルー
        setMenuItemFlag(popup, "AddMMTopicCloud", false);

        // 自動リサイズ
        setMenuItemFlag(popup, "ChangeAutoResizeMode", p.getAutoResize());

        // The root gets none of these. On other topics, every open/close item is enabled only when
        // the topic has children.
        if (!p.isRoot()) {
            setMenuItemEnabled(popup, "CreateMMBrotherTopic", true);
            setMenuItemEnabled(popup, "OpenCloseMMTopic", !p.getChildren()
                    .isEmpty());
            setMenuItemEnabled(popup, "OpenMMTopic%children", !p.getChildren()
                    .isEmpty());
            setMenuItemEnabled(popup, "OpenMMTopic%childrenOnly",
                    !p.getChildren().isEmpty());
            setMenuItemEnabled(popup, "OpenMMTopic%descendants", !p
                    .getChildren().isEmpty());
            setMenuItemEnabled(popup, "OpenMMTopic%descendantsOnly",
                    !p.getChildren().isEmpty());
            setMenuItemEnabled(popup, "DeleteFromDgm", true);
            setMenuItemFlag(popup, "SetMMBoundaryVisible", MindMapUtil.isBoundaryVisible(p));
        }

        // 枠の太さ
        addLineWidthItems((IUPresentation) p, popup);

        addObservableItems((IExObservable) p, popup);

        // Runs after the per-topic enable calls above. Every top-level item whose action command
        // is not on its list is then disabled, whatever was set earlier. Items inside submenus are
        // not visited and keep their state. The popup is changed in place, so the return value is
        // not needed.
        enableMenuItems(p, popup);
        // 関連するプレゼンテーション
        Object referred = getReferredObject(p);
        // The related-presentation item is updated only when the topic refers to a model element.
        // Diagrams and unresolved references leave it unchanged.
        if (referred instanceof UModelElement) {
            updateRelatedPresentationItem(p, (UModelElement) referred, popup);
        }

        return popup;
    }

    private void updateRelatedPresentationItem(IUPresentation p,
            UModelElement model, PopupMenu popup) {
        String menuId = "diagramview.popupmenu.show_related_presentation";
        // Swimlanes reuse the represents-in-diagram item rather than the related-presentation
        // item.
        if (p instanceof ISwimlanePresentation) {
            menuId = "diagramview.popupmenu.jump_to_represents_in_diagram";
        }
        JMenuItem item = MenuUtil.findItem(((JPopupMenu) ((PopupMenuImpl) popup)
                .getComponent()).getSubElements(), menuId);
        // && binds tighter than ||. Visible means: a swimlane whose partition represents
        // something, or any presentation that is not a swimlane. A swimlane whose partition
        // represents nothing has its item hidden.
        final boolean visible = (p instanceof ISwimlanePresentation)
                && ((ISwimlanePresentation) p)
                        .getPartition()
                        .getRepresents() != null
                || (p instanceof ISwimlanePresentation) == false;
        if (item != null) {
            item.setVisible(visible);
            // The related-presentation submenu is filled only when the item is shown. A hidden
            // item keeps whatever it held before.
            if (visible) {
                popupMenuFactory.getRelatedPresentationMenu().update(p, model, item);
            }
        }
    }

    private void updateMoveToRelationEndItem(IUPresentation p, PopupMenu popup) {
        // Single-presentation form of populateMoveToRelationEnd.
        populateMoveToRelationEnd(Arrays.asList(p), popup);
    }

    private void populateMoveToRelationEnd(List<IUPresentation> ps,
            PopupMenu popup) {
        JMenuItem root = MenuUtil.findItemInPopup(popup,
                "diagramview.popupmenu.move_to_relation_end");
        if (root == null) {
            return;
        }
        // Cleared first so repeated popups do not accumulate entries. Presentations that are not
        // binary relations are ignored. With no relations, the submenu stays empty.
        root.removeAll();

        List<IBinaryRelationPresentation> targets = ps
                .stream()
                .filter(IBinaryRelationPresentation.class::isInstance)
                .map(IBinaryRelationPresentation.class::cast)
                .collect(Collectors.toList());
        if (targets.isEmpty()) {
            return;
        }

        // Orders ends top to bottom, then left to right. For example, (x=50, y=10) comes before
        // (x=0, y=20), and with equal y=10, x=0 comes before x=50.
        Comparator<IJomtPresentation> comparator = Comparator
                .comparingDouble(
                        (IJomtPresentation p) -> p.getBoundsRect().y)
                .thenComparingDouble(
                        (IJomtPresentation p) -> p.getBoundsRect().x);

        // distinct() drops repeated ends, such as a relation whose source and target are the same
        // presentation. Ends that are not IJomtPresentation are dropped before sorting, since the
        // comparator needs their bounds.
        collectRelatedPresentations(targets)
                .stream()
                .distinct()
                .filter(IJomtPresentation.class::isInstance)
                .map(IJomtPresentation.class::cast)
                .sorted(comparator)
                .map(this::createOpenModelItem)
                .forEachOrdered(root::add);
    }

    private List collectRelatedPresentations(
            List<IBinaryRelationPresentation> ps) {
        return ps
                .stream()
                .flatMap(this::getRelatedPresentationStream)
                .collect(Collectors.toList());
    }

    private Stream getRelatedPresentationStream(
            IBinaryRelationPresentation pse) {
        // Collects, in order: source, target, the target of every shared relation, then any
        // association class presentations for association paths.
        List result = new ArrayList();
        result.add(pse.getSourcePresentation());
        result.add(pse.getTargetPresentation());
        PresentationCleaner.getSharedRelations(pse).stream()
                .map(shared -> shared.getTargetPresentation())
                .forEach(result::add);
        if (pse instanceof IAssociationPathPresentation) {
            IAssociationPresentation p = (IAssociationPresentation) pse;
            result.addAll(getAssociationClassPresentations(p));
        }
        return result.stream();
    }

    private List getAssociationClassPresentations(
            IAssociationPresentation pse) {
        IAssociationPathPresentation path = (IAssociationPathPresentation) pse;
        // Anchors without an association class presentation are skipped, so the list may be
        // shorter than the anchor list.
        return (List) path.getAssociationClassAnchorPresentations().stream()
                .filter(IAssociationClassAnchorPresentation.class::isInstance)
                .map(anchor -> ((IAssociationClassAnchorPresentation) anchor).getAssociationClassPresentation())
                .filter(cls -> cls != null)
                .collect(Collectors.toList());
    }

    /**
     * モデルを開くメニューアイテムを生成します。
     * <p>
     * メニューアイテムのラベルは対象のモデル要素の表示名とし、長すぎる場合は切り詰めます。
     *
     * @param p
     *            プレゼンテーション
     * @return メニューアイテム
     */
    private JMenuItem createOpenModelItem(IUPresentation p) {
        // Labels longer than 30 characters are cut by getDisplayLabel.
        final int labelLimit = 30;
        IUPresentation target = p;
        // An activation is labelled with its father's display label. The action command still
        // carries the activation's own id, so opening targets the activation.
        if (p instanceof IActivationPresentation) {
            target = ((IActivationPresentation) p).getFather();
        }
        String text = PresentationUtil
                .getDisplayLabel(target, labelLimit);
        String action = "OpenModelFromPrj%" + p.getId();
        // No action is attached here. The command "OpenModelFromPrj%<id>" identifies the target.
        return MenuUtil.createItem(text, action, null);
    }

    private Object getReferredObject(IMMTopicPresentation topic) {
        // The referenced element is found by the id stored under the "refer.id" style key in the
        // current project's root namespace.
        EntityStore dbHolder = AppContext.projectAccessor.getCurrent().doc;
        String uuid = topic.getStyleMapFromKey("refer.id");
        return DefaultNamespaceProvider.findEntity(dbHolder.getRoot(), uuid);
    }

}
