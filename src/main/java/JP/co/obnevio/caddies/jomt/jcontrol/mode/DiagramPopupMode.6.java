package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import com.change_vision.judebiz.model.FlowDiagramUtil;
import java.awt.Point;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.DiagramContext;
import unnamed.PopupMenu;

/**
 * Builds the context menus for diagram presentations. Each create method picks a menu id from the
 * presentation kind and its display state, then sets check flags and enabled states from the
 * presentation's current values.
 */
public class DiagramPopupMode extends DiagramMode {

    private int hoverDelay = 400;

    /** 拡大率 */
    private double zoomScale = 1d;

    /** マウスがプレスされた位置を保持します。<br> */
    private Point pressPoint = null;

    /** マウス座標 */
    private Point mousePoint = new Point();

    /** 現在マウスのあるコンポーネントを保持します。<br> */
    protected DiagramContext currentTarget = null;

    /**
     * このクラスのロガーです。<br>
     */
    private static final Logger logger2 = LoggerFactory.getLogger(DiagramPopupMode.class);

    /**
     * Create <code>PopupMenu</code> for Object.<br>
     * @param presentation Object.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createObjectPopup(IJomtPresentation presentation) {
        PopupMenu result = null;
        IObjectPresentation objectPre = (IObjectPresentation) presentation;

        // The model must be a UClassifierRole, or the cast throws. A null base matches neither
        // instanceof test and falls through to the last branch, where only the icon state decides.
        UClassifierRole model = (UClassifierRole) objectPre.getModel();
        UClassifier base = model.getBase();

        boolean iconShow = isIconShownForStereotype(objectPre);
        // The lifeline test comes before the base classifier tests, so a lifeline always gets the
        // lifeline menu, whatever its base or icon state.
        if (presentation instanceof ILifelinePresentation) {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.lifeline_popup");
        } else if (base instanceof UUseCase) {
            // When the preference allowing a use case as base class is on, the icon menu is used
            // even if no stereotype icon is shown. Otherwise the icon state decides, as for any
            // other base.
            if (AppContext.preferences.getBoolean("basic.seq_col.allow_usecase_base_class")) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_popup");
            }
        } else if (base instanceof USubsystem) {
            // Same rule as for a use case base, driven by the subsystem preference.
            if (AppContext.preferences.getBoolean("basic.seq_col.allow_subsystem_base_class")) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_popup");
            }
        } else {
            if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_popup");
            }
        }
        IExObservable observable = (IExObservable) objectPre;
        addObservableItems(observable, result);
        setMenuItemFlag(result, "ChangeAutoResizeMode", objectPre.getAutoResize());
        setMenuItemFlag(result, "SetBaseVisibleForObject", objectPre.getBaseVisibility());
        setMenuItemFlag(result, "SetNameVisibleForObject", objectPre.getNameVisibility());
        // The icon item is checked only when the notation type equals 1. Any other value leaves it
        // unchecked.
        setMenuItemFlag(result, "ModIcon%alwaysChange", objectPre.getNotationType() == 1);
        updateRelatedPresentationItem(objectPre, model, result);

        return result;
    }

    /**
     *
     * Create <code>PopupMenu</code> for ClassifierRole.
     *
     * @param presentation
     *            ClassifierRole.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createClassifierRolePopup(IJomtPresentation presentation) {
        PopupMenu result = null;
        IClassifierRolePresentation classifierRole = (IClassifierRolePresentation) presentation;

        // Same menu choice as for objects, minus the lifeline case. The model must be a
        // UClassifierRole, and a null base falls through to the icon-only branch.
        UClassifier base = ((UClassifierRole) classifierRole.getModel()).getBase();
        boolean iconShow = isIconShownForStereotype(classifierRole);
        if (base instanceof UUseCase) {
            if (AppContext.preferences.getBoolean("basic.seq_col.allow_usecase_base_class")) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_popup");
            }
        } else if (base instanceof USubsystem) {
            if (AppContext.preferences.getBoolean("basic.seq_col.allow_subsystem_base_class")) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_popup");
            }
        } else {
            if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_popup");
            }
        }
        IExObservable observable = (IExObservable) classifierRole;
        addObservableItems(observable, result);
        updateRelatedPresentationItem(presentation, presentation.getModel(), result);

        setMenuItemFlag(result, "ModIcon%alwaysChange",
                classifierRole.getNotationType() == 1);

        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", classifierRole.getAutoResize());
        setMenuItemFlag(result, "SetBaseVisibleForObject", classifierRole.getBaseVisibility());

        setMenuItemFlag(result, "SetNameVisibleForObject", classifierRole.getNameVisibility());

        return result;
    }

    /**
     * Create <code>PopupMenu</code> for CompositeState.<br>
     * @param presentation CompositeState.
     * @return <code>PopupMenu</code>.
     */
    protected PopupMenu createCompositeStatePopup(IJomtPresentation presentation) {
        PopupMenu result;
        ICompositeStatePresentation compPre = (ICompositeStatePresentation) presentation;
        // The sub-activity test must stay ahead of the sub-machine test. This branch also passes
        // the presentation on as a submachine state, so if the submachine test came first it would
        // take these presentations, and the process and sub-activity menus would never be chosen.
        if (compPre instanceof ISubactivityStatePresentation) {
            // Process boxes of data flow diagrams get their own menu with id and operator
            // visibility items. Other sub-activity states get the plain sub-activity menu.
            if (DataFlowUtil.isProcessBox(compPre)) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.dfd_process_popup");
                // プロセスの場合、プロセスIdを表示するか
                // ラジオボタンを設定する。
                ISubactivityStatePresentation subactivityStatePresentation = (ISubactivityStatePresentation) presentation;
                addIdVisibilityItems(subactivityStatePresentation, result);
                setMenuItemFlag(result, "SetIdVisibilityForDFD",
                        subactivityStatePresentation.getIdVisibility());
                setMenuItemFlag(result, "SetOperatorVisibilityForProcessBox",
                        subactivityStatePresentation.isOperatorVisible());
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.sub_activity_state_popup");
            }
            // OpenNestedDiagram,OpenNewDiagramPropertyViewのメニュー在使い可を設定する。<br>
            setSubmachineOpenItems(result, (ISubmachineStatePresentation) compPre);
        } else if (compPre instanceof ISubmachineStatePresentation) {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.sub_machine_state_popup");
            // OpenNestedDiagram,OpenNewDiagramPropertyViewのメニュー在使い可を設定する。<br>
            setSubmachineOpenItems(result, (ISubmachineStatePresentation) compPre);
        } else {
            // Only plain composite states receive the composite state items. Sub-activity and
            // sub-machine menus get the open and new-diagram items instead.
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.composite_state_popup");
            // CompositeStateメニューを設定する場合呼び出す。<br>
            addCompositeStateItems(compPre.getCompositeState(), result);
        }
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);

        // Runs for all three branches, so every composite state menu carries the auto-resize and
        // action visibility flags.
        setCompositeStateItems(result, compPre);

        // A presentation without a model still gets a full menu, only without the model element
        // items.
        if (presentation.getModel() != null) {
            addModelElementItems(presentation.getModel(), result);
        }
        return result;
    }

    /**
     * サブマシン状態のサブメニュー“データフロー図を新規作成”と“アクティビティ図を新規作成”と
     * “状態マシン図を新規作成”と“階層の遷移先へ”メニュー在使い可を設定する。<br>
     * @param popupMenu
     *            状態のポップアップメニュー。<br>
     * @param submachineState
     *            サブマシン状態。<br>
     */
    private void setSubmachineOpenItems(PopupMenu popupMenu, ISubmachineStatePresentation submachineState) {
        // サブマシン状態在ない場合、以下のメニュー在無効に設定する。<br>
        // ・サブマシン状態で“データフロー図を新規作成”メニュー<br>
        // ・サブマシン状態で“アクティビティ図を新規作成”メニュー<br>
        // ・サブマシン状態で“状態マシン図を新規作成”メニュー<br>
        // ・“階層の遷移先へ”メニュー
        UStateMachine submachine = ((USubmachineState) submachineState.getModel()).getSubmachine();
        // A submachine that already has a diagram can only be opened: the three new-diagram items
        // are disabled and OpenNestedDiagram is enabled. A null submachine, or one with no
        // diagram, gets the reverse, so exactly one of the two groups is ever enabled. The model
        // must be a USubmachineState, or the cast above throws.
        if (submachine != null && submachine.getDiagram() != null) {
            setMenuItemEnabled(popupMenu, "OpenNewDataFlowDiagramPropertyView", false);
            setMenuItemEnabled(popupMenu, "OpenNewActivityDgmPropertyView", false);
            setMenuItemEnabled(popupMenu, "OpenNewStateMachineDgmPropertyView", false);
            setMenuItemEnabled(popupMenu, "OpenNestedDiagram", true);
        } else {
            setMenuItemEnabled(popupMenu, "OpenNewDataFlowDiagramPropertyView", true);
            setMenuItemEnabled(popupMenu, "OpenNewActivityDgmPropertyView", true);
            setMenuItemEnabled(popupMenu, "OpenNewStateMachineDgmPropertyView", true);
            setMenuItemEnabled(popupMenu, "OpenNestedDiagram", false);
        }
    }

    /**
     * CompositeStateメニューを設定する場合呼び出す。<br>
     * @param compositeStatePopupMenu
     *            CompositeStateメニュー。<br>
     * @param compositeStatePresentation
     *            CompositeStateのプレゼンテーション。<br>
     */
    protected void setCompositeStateItems(PopupMenu compositeStatePopupMenu,
                                          ICompositeStatePresentation compositeStatePresentation) {
        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(compositeStatePopupMenu, "ChangeAutoResizeMode", compositeStatePresentation.getAutoResize());
        // すべてのAction文在表示ラジオボタンを設定する。
        setMenuItemFlag(compositeStatePopupMenu, "SetActionVisible", compositeStatePresentation.getAllActionVisibility());
    }

    /**
     * Create <code>PopupMenu</code> for SimpleState or ActionState.
     * @param presentation
     *            SimpleState or ActionState.
     * @return <code>PopupMenu</code>.
     */
    protected PopupMenu createStatePopup(IJomtPresentation presentation) {
        PopupMenu result = null;
        // IPresentationに設定されたステレオタイプ文字列を取得する。
        String stype = presentation.getStereotype();
        if (presentation instanceof IActionStatePresentation) {

            // On flow diagrams the stereotype and tagged value settings play no part. Only the
            // final node stereotype changes the menu. Comparing against the literal keeps a null
            // stereotype from throwing.
            if (FlowDiagramUtil.isFlowDiagram(presentation.getDiagram())) {
                // フローの場合。<br>
                IActionStatePresentation pre = (IActionStatePresentation) presentation;
                if ("flow_final_node".equals(pre.getStereotype())) {
                    result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.flow_final_node_popup");
                } else {
                    result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.flow_action_state_popup");
                }
                setMenuItemFlag(result, "ChangeAutoResizeMode", pre.getAutoResize());
            } else {
                // アクション状態の場合
                boolean isIconShown = isIconActionState(presentation);
                // タグ付き値を表示するか在有効
                boolean isShowTaggedValue = PresentationUtil.isShowTaggedValueOnDiagram();

                // Comparing against the literals keeps a null stereotype from throwing. The two
                // signal stereotypes get one of four signal menus, picked by icon state and the
                // tagged value setting.
                if ("signal sending".equals(stype) || "signal receipt".equals(stype)) {
                    if (isIconShown) {
                        if (isShowTaggedValue) {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_signal_has_icon_show_taggedvalue_popup");
                        } else {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_signal_has_icon_popup");
                        }
                    } else {
                        if (isShowTaggedValue) {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_signal_show_taggedvalue_popup");
                        } else {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_signal_popup");
                        }
                    }
                } else {
                    if (isIconShown) {
                        // With an icon shown, only the "process" stereotype gets the icon menu
                        // that also shows tagged values. Any other stereotype with tagged values
                        // on gets the tagged value menu without icon items. With tagged values
                        // off, every icon-shown state gets the plain icon menu.
                        if ("process".equals(stype) && isShowTaggedValue) {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_has_icon_show_taggedvalue_popup");
                        } else {
                            if (isShowTaggedValue) {
                                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_show_taggedvalue_popup");
                            } else {
                                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_has_icon_popup");
                            }
                        }
                    } else {
                        if (isShowTaggedValue) {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_show_taggedvalue_popup");
                        } else {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_popup");
                        }
                    }
                }

                // The ShowTaggedValue flag is read through ISimpleStatePresentation, so an action
                // state presentation must also be a simple state presentation when tagged values
                // are shown.
                if (isShowTaggedValue) {
                    addPresentationItems(presentation, result);
                    setMenuItemFlag(result, "ShowTaggedValue", ((ISimpleStatePresentation) presentation).isShowTaggedValues());
                }

                IActionStatePresentation pre = (IActionStatePresentation) presentation;
                setMenuItemFlag(result, "ChangeAutoResizeMode", pre.getAutoResize());
            }
        } else if (presentation instanceof IObjectFlowStatePresentation && ClassifierUtil2.isDataStore(presentation.getModel())) {
            // dataStoreの場合
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.data_store_popup");
            // Reached only for object flow states whose model is a data store. This test and the
            // external-entity test must stay ahead of the general object flow branch, which would
            // otherwise take these presentations and give them the plain object flow menus.
            IObjectFlowStatePresentation objectFlowState = (IObjectFlowStatePresentation) presentation;

            // 番号表示のラジオボタンを設定する。
            addIdVisibilityItems(objectFlowState, result);
            setMenuItemFlag(result, "SetIdVisibilityForDFD", objectFlowState.getIdVisibility());
            // 自動リサイズ設定を追加する。
            setMenuItemFlag(result, "ChangeAutoResizeMode", ((IObjectFlowStatePresentation) presentation).getAutoResize());
            // Related presentation items are built from the type of the object flow state, not
            // from the state itself. The model is wrapped with the current project's document, so
            // a project must be open when this menu is built.
            updateRelatedPresentationItem(presentation, new SimpleObjectFlowState(AppContext.modelManager.getCurrentProject().doc, (UObjectFlowState) presentation.getModel()).getType(), result);

        } else if (presentation instanceof IObjectFlowStatePresentation && ClassifierUtil2.isExternalEntity(presentation.getModel())) {
            // externalEntityの場合
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.external_entity_popup");
            addIdVisibilityItems((IObjectFlowStatePresentation) presentation, result);
            // 自動リサイズ設定を追加する。<br>
            setMenuItemFlag(result, "ChangeAutoResizeMode", ((IObjectFlowStatePresentation) presentation).getAutoResize());
            // 開くの小メニューを設定する。
            updateRelatedPresentationItem(presentation, new SimpleObjectFlowState(AppContext.modelManager.getCurrentProject().doc, (UObjectFlowState) presentation.getModel()).getType(), result);
        } else if (presentation instanceof IObjectFlowStatePresentation) {
            // フローオブジェクトの場合。<br>
            // アイコン表示か。<br>
            boolean isIconShown = isIconObjectFlowState(presentation);
            // タグ付き値を表示するか在有効
            boolean isShowTaggedValue = PresentationUtil.isShowTaggedValueOnDiagram();

            // Object flow states choose among pin and non-pin menus by icon state and the tagged
            // value setting.
            if (isIconShown) {
                // アイコン表示の場合。<br>
                if (isShowTaggedValue) {
                    // タグ付き値在表示する場合。<br>
                    if (presentation instanceof IPinPresentation) {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_pin_has_icon_show_taggedvalue_popup");
                    } else {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_has_icon_show_taggedvalue_popup");
                    }
                    addPresentationItems(presentation, result);
                    setMenuItemFlag(result, "ShowTaggedValue", ((ISimpleStatePresentation) presentation).isShowTaggedValues());
                } else {
                    // タグ付き値在表示しない場合
                    if (presentation instanceof IPinPresentation) {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_has_icon_pin_popup");
                    } else {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_has_icon_popup");
                    }
                }

            } else {
                // アイコン表示ではない場合
                if (isShowTaggedValue) {
                    // タグ付き値在表示する場合
                    if (presentation instanceof IPinPresentation) {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_pin_has_icon_show_taggedvalue_popup");
                    } else {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_has_icon_show_taggedvalue_popup");
                    }
                    addPresentationItems(presentation, result);
                    setMenuItemFlag(result, "ShowTaggedValue", ((ISimpleStatePresentation) presentation).isShowTaggedValues());
                } else {
                    // タグ付き値在表示しない場合
                    if (presentation instanceof IPinPresentation) {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_pin_popup");
                    } else {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_popup");
                    }
                }
            }
            // タグ付き値を表示するか在有効
            if (isShowTaggedValue) {
                addPresentationItems(presentation, result);
                setMenuItemFlag(result, "ShowTaggedValue", ((ISimpleStatePresentation) presentation).isShowTaggedValues());
            }
            // 自動リサイズ設定を追加する。
            IObjectFlowStatePresentation objectFlowStatePre = (IObjectFlowStatePresentation) presentation;
            setMenuItemFlag(result, "ChangeAutoResizeMode", objectFlowStatePre.getAutoResize());
            setMenuItemFlag(result, "SetNameVisibilityForObjectFlowState", objectFlowStatePre.getNameVisibility());
            setMenuItemFlag(result, "SetBaseVisibilityForObjectFlowState", objectFlowStatePre.getBaseVisibility());
        } else {
            // 単純状態の場合
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.simple_state_popup");
            // 自動リサイズ設定を追加する。<br>
            ISimpleStatePresentation pre = (ISimpleStatePresentation) presentation;
            setMenuItemFlag(result, "ChangeAutoResizeMode", pre.getAutoResize());
        }
        // Every state menu gets the observable items, whichever branch built it. This cast assumes
        // every presentation passed here implements IExObservable.
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);
        // A presentation with a null model still gets its menu, only without the model element
        // items.
        if (presentation.getModel() != null) {
            // モデルを持っているプレゼンテーションの時だけメニュー項目を追加する
            addModelElementItems(presentation.getModel(), result);
        }
        return result;
    }

    /**
     * Null gives false. Otherwise an icon is shown when the presentation has a customized icon or
     * its stereotype can be drawn as an action state icon. A null stereotype is passed on as it
     * stands.
     */
    private boolean isIconActionState(IJomtPresentation presentation) {

        if (presentation == null) {
            return false;
        }
        return hasCustomizedIcon(presentation)
            || StereotypeUtil.canBeIconActionState(presentation.getStereotype());
    }

    private boolean isIconSupported() {
        return AppContext.preferences.getBoolean("jude.costumize_icon.support");
    }

    /**
     * Same rule as for action states, using the object flow state stereotype test.
     */
    private boolean isIconObjectFlowState(IJomtPresentation presentation) {

        if (presentation == null) {
            return false;
        }

        return hasCustomizedIcon(presentation)
                || StereotypeUtil.canBeIconObjectFlowState(presentation.getStereotype());
    }

    /**
     * Create <code>PopupMenu</code> for NodeInstance.<br>
     * @param presentation NodeInstance.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createNodeInstancePopup(IJomtPresentation presentation) {
        PopupMenu result = null;
        INodeInstancePresentation nodeInstance = (INodeInstancePresentation) presentation;

        // The icon menu is used only when a stereotype icon is shown for this node instance. The
        // name and type visibility flags below are set on either menu.
        if (isIconShownForStereotype(nodeInstance)) {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.node_instance_has_icon_popup");
        } else {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.node_instance_popup");
        }
        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", nodeInstance.getAutoResize());
        setMenuItemFlag(result, "SetNodeInstanceNameVisibility", nodeInstance.getInstanceNameVisibility());
        setMenuItemFlag(result, "SetNodeInstanceTypeVisibility", nodeInstance.getInstanceTypeVisibility());
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);
        updateRelatedPresentationItem(presentation, presentation.getModel(), result);

        return result;
    }

    /**
     * Create <code>PopupMenu</code> for ComponentInstance.<br>
     * @param presentation ComponentInstance.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createComponentInstancePopup(IJomtPresentation presentation) {
        PopupMenu result = null;
        IComponentInstancePresentation componentInstance = (IComponentInstancePresentation) presentation;

        // Same choice as for node instances: the icon menu only when a stereotype icon is shown.
        if (isIconShownForStereotype(componentInstance)) {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.component_instance_has_icon_popup");
        } else {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.component_instance_popup");
        }
        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", componentInstance.getAutoResize());
        setMenuItemFlag(result, "SetComponentInstanceNameVisibility", componentInstance.getInstanceNameVisibility());
        setMenuItemFlag(result, "SetComponentInstanceTypeVisibility", componentInstance.getInstanceTypeVisibility());
        IExObservable observable = (IExObservable) componentInstance;
        addObservableItems(observable, result);

        updateRelatedPresentationItem(presentation, presentation.getModel(), result);
        return result;
    }

    /**
     * Create <code>PopupMenu</code> for ObjectClass.<br>
     * @param presentation ObjectClass.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createObjectClassPopup(IJomtPresentation presentation) {
        PopupMenu result = null;
        IObjectClassPresentation objectClassPre = (IObjectClassPresentation) presentation;

        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_class_popup");
        // The menu starts as the object class menu. It is replaced by the instance icon menu only
        // when a base class exists and an icon is shown, so without a base class the icon menu is
        // never used.
        if (objectClassPre.getBaseClass() != null) {
            boolean iconShow = isIconShown(presentation);
            if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.instance_has_icon_popup");
            }
        }
        IExObservable observable = (IExObservable) objectClassPre;
        addObservableItems(observable, result);
        updateRelatedPresentationItem(presentation, presentation.getModel(), result);
        setMenuItemFlag(result, "ChangeAutoResizeMode", objectClassPre.getAutoResize());
        // Each flag mirrors the presentation's current setting, so the menu opens showing the
        // object's present display state.
        setMenuItemFlag(result, "SetObjectAttributeVisible", objectClassPre.getAllAttributeVisibility());

        // 「クラスを表示」と「オブジェクト名を表示」のメニュー項目を設定する。
        setMenuItemFlag(result, "SetClassifierVisibleForObject", objectClassPre.getInstanceTypeVisibility());
        setMenuItemFlag(result, "SetObjectNameVisibilityForObject", objectClassPre.getInstanceNameVisibility());

        // 属性値の表示設定
        setMenuItemFlag(result, "SetObjectAttributeValueVisible", objectClassPre.getValueVisibility());
        setMenuItemFlag(result, "SetNoValueAttributeVisible", objectClassPre.getNoValueAttributeVisibility());

        return result;
    }

    /**
     * Create <code>PopupMenu</code> for Note.<br>
     * @param presentation Note.
     * @return <code>PopupMenu</code>.
     */
    protected PopupMenu createNotePopup(IJomtPresentation presentation) {
        // The base note menu is built in its own protected method, so a subclass can swap the base
        // menu and still get the auto-resize flag and observable items added here.
        PopupMenu result = createBaseNotePopup();
        INotePresentation notePre = (INotePresentation) presentation;
        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", notePre.getAutoResize());
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);
        return result;
    }

    /**
     * <code>PopupMenu</code> for Noteのベースを構築する。<br>
     * @return ノートのポップアップメニュー。<br>
     */
    protected PopupMenu createBaseNotePopup() {
        return PopupMenuFactory.createPopupMenu("diagramview.popupmenu.note_popup");
    }

    /**
     * Create <code>PopupMenu</code> for Image.
     * @param presentation
     *            Image.
     * @return <code>PopupMenu</code>.
     */
    protected PopupMenu createImagePopup(IJomtPresentation presentation) {
        PopupMenu result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.image_popup");
        // イメージの自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", ((IImagePresentation) presentation).getAutoResize());
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);
        return result;
    }
}
