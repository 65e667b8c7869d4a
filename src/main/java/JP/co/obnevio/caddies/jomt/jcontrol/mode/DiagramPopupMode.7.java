package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.MenuUtil;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtonUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.DiagramContext;
import unnamed.PopupMenu;
import unnamed.CursorWrapper;
import unnamed.DefaultViewSettings;

/**
 * ダイアグラム編集モードクラス。
 */
public class DiagramPopupMode extends DiagramMode {

    protected DiagramContext currentTarget = null;

    
    private static final Logger logger2 = LoggerFactory.getLogger(DiagramPopupMode.class);
    
    /**
     * ポップアップメニューを作成します。
     */
    protected PopupMenu createPopupMenu(IJomtPresentation presentation) {
        // Every presentation passed in must implement IClassifierPresentation, including
        // requirement, test case and ER entity ones. Otherwise this cast throws before any branch
        // runs.
        IClassifierPresentation presentation2 = (IClassifierPresentation) presentation;
        PopupMenu menu = null;
        boolean iconVisible = isIconShown(presentation);
        boolean customizedIcon = hasCustomizedIcon(presentation);
        
        // Order matters. Type-specific presentations are matched before the generic icon and class
        // cases, and IArtifactPresentation is checked before IComponentPresentation, although both
        // get the same menus.
        if (presentation instanceof IRequirementPresentation) {
            if(customizedIcon){
                menu = diagramView.createMenu("diagramview.popupmenu.requirement_has_icon_popup");
            }else{
                menu = diagramView.createMenu("diagramview.popupmenu.requirement_popup");
            }
            addRequirementItems(menu, (IRequirementPresentation) presentation);
        } else if (presentation instanceof IUseCasePresentation) {
            if(customizedIcon){
                menu = diagramView.createMenu("diagramview.popupmenu.usecase_has_icon_popup");
            }else{
                menu = diagramView.createMenu("diagramview.popupmenu.usecase_popup");
            }
        } else if (presentation instanceof ITestCasePresentation) {
            if(customizedIcon){
                menu = diagramView.createMenu("diagramview.popupmenu.testcase_has_icon_popup");
            }else{
                menu = diagramView.createMenu("diagramview.popupmenu.testcase_popup");
            }
            addTestCaseItems(menu, (ITestCasePresentation) presentation);
        } else if (presentation instanceof IArtifactPresentation) {
            if(customizedIcon){
                menu = diagramView.createMenu("diagramview.popupmenu.component_has_icon_popup");
            }else{
                menu = diagramView.createMenu("diagramview.popupmenu.component_popup");
            }
            addPartPortItems(menu, presentation2);
        } else if (presentation instanceof IComponentPresentation) {
            if(customizedIcon){
                menu = diagramView.createMenu("diagramview.popupmenu.component_has_icon_popup");
            }else{
                menu = diagramView.createMenu("diagramview.popupmenu.component_popup");
            }
            addPartPortItems(menu, presentation2);
        } else if (presentation instanceof INodePresentation) {
            if(customizedIcon){
                menu = diagramView.createMenu("diagramview.popupmenu.node_has_icon_popup");
            }else{
                menu = diagramView.createMenu("diagramview.popupmenu.component_node_popup");
            }
        } else if (presentation instanceof IEREntityPresentation) {
            // ER entities get one menu whether or not an icon is shown. Their three display-level
            // checks mirror the presentation's current level.
            menu = diagramView.createMenu("diagramview.popupmenu.er_entity_popup");
            IEREntityPresentation erpresentation
                = (IEREntityPresentation) presentation;
            addEREntityMenuItems((EREntity) erpresentation.getModel(), menu);
            setMenuItemFlag(menu, "SetDisplayLevelForEREntity%entity", erpresentation.isEntityLevel());
            setMenuItemFlag(menu, "SetDisplayLevelForEREntity%primarykey", erpresentation.isPrimaryKeyLevel());
            setMenuItemFlag(menu, "SetDisplayLevelForEREntity%attribute", erpresentation.isAttributeLevel());
            addEREntityItems(menu, (IEREntityPresentation)presentation);
        } else if (iconVisible) {
            // An interface shown as an icon with partner presentations gets the combined-interface
            // menu and skips the class-type handling below.
            if (StereotypeUtil.isInterface(presentation2.getModel())
                && !presentation2.getPartner().isEmpty()) {
                menu = diagramView.createMenu("diagramview.popupmenu.combined_interface_popup");
            } else {
                int classType = presentation2.getClassType();
                // classType 1 selects the structure-class menu, which has part and port items.
                if (classType == 1) {
                    if(!customizedIcon){
                        menu = diagramView.createMenu("diagramview.popupmenu.structure_class_popup");
                    }else{
                        menu = diagramView.createMenu("diagramview.popupmenu.structure_class_has_icon_popup");
                    }
                    addPartPortItems(menu, presentation2);
                } else {
                    if(diagramView.getCurrentDiagram().getDiagramType().equals("CompositeStructure Diagram")) {
                        if ((presentation2.getNotationType() == 1 || presentation2.getNotationType() == 3) &&
                                StereotypeUtil.isInterface(presentation2.getModel())){
                            menu = diagramView.createMenu("diagramview.popupmenu.interface_popup");
                        }else {
                            menu = diagramView.createMenu("diagramview.popupmenu.csdiagram_class_has_icon_popup");
                        }
                        addConvertItems(menu, presentation2);
                    } else if(!AppEdition.getEdition().equals("J")
                            && (presentation2.getNotationType() == 1 || presentation2.getNotationType() == 3) &&
                            StereotypeUtil.isInterface(presentation2.getModel())){
                        menu = diagramView.createMenu("diagramview.popupmenu.interface_popup");
                    } else{
                        menu = diagramView.createMenu("diagramview.popupmenu.class_has_icon_popup");
                        addInterfaceStereotypeItems(menu, presentation2);
                    }
                    // Enumeration-specific items are enabled only when the model is an
                    // enumeration.
                    setEnumerationItemsEnabled(menu,
                        ClassifierUtil2.isEnumeration((UElement) presentation2.getModel()));
                }
                addClassifierItems(
                    (UClassifier) presentation2.getModel(),
                    menu);
            }
        } else {
            // This branch reads the diagram type from the view manager's current diagram view, not
            // from the diagramView field.
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            logger2.trace(view.getCurrentDiagram().getDiagramType());
            //現在のDiagramを利用
             if (view.getCurrentDiagram().getDiagramType().equals("Component Diagram")) {
                menu = diagramView.createMenu("diagramview.popupmenu.component_popup");
                // In a component diagram, the part, port and auto-align port items are always
                // disabled here, whatever the model owns.
                setMenuItemEnabled(menu, "diagramview.popupmenu.auto_align_port_parent", false);
                setMenuItemEnabled(menu, "ShowPartPresentations", false);
                setMenuItemEnabled(menu, "ShowPortPresentations", false);
            } else {
                int classType = presentation2.getClassType();
                if (classType == 1) {
                    menu = diagramView.createMenu("diagramview.popupmenu.structure_class_popup");
                    addPartPortItems(menu, presentation2);
                }else{
                    if(ClassifierUtil2.isEnumeration((UElement)presentation2.getModel())){
                        menu = diagramView.createMenu("diagramview.popupmenu.enumeration_popup");
                    }else if(diagramView.getCurrentDiagram().getDiagramType()
                            .equals("CompositeStructure Diagram")) {
                        menu = diagramView.createMenu("diagramview.popupmenu.csdiagram_class_popup");
                        addConvertItems(menu, presentation2);
                    }else{
                        menu = diagramView.createMenu("diagramview.popupmenu.class_popup");
                        addInterfaceStereotypeItems(menu, presentation2);
                    }
                    setEnumerationItemsEnabled(menu, ClassifierUtil2.isEnumeration((UElement)presentation2.getModel()));
                }
                
                addClassifierItems((UClassifier) presentation2.getModel(), menu);
            }
        }
        // Every presentation must also implement IExObservable, or this cast fails.
        addObservableItems((IExObservable) presentation2, menu);
        addVisibilityItems(menu, presentation2);
        // The model may be null at this point. In that case only the model-element items are
        // skipped.
        if (presentation2.getModel() != null) {
            addModelElementItems(presentation2.getModel(), menu);
        }
        return menu;
    }

    /**
     * リクワイヤメントのメニューを構築します。
     *@param presentation リクワイヤメント用プレゼンテーションモデル
     */
    private void addRequirementItems(PopupMenu menu, IRequirementPresentation presentation) {
        // 画面表示／非表示
        // Req.IDとReq.Textを一度に制御する
        setMenuItemFlag(menu, "SetVisibleForRequirementTestcaseCompartment", presentation.isRequirementTextIDBlockVisible());
        // Req.Text表示／非表示
        setMenuItemFlag(menu, "SetRequirementTextVisible", presentation.isRequirementTextVisible());
        // Req.ID表示／非表示
        setMenuItemFlag(menu, "SetRequirementIDVisible", presentation.isRequirementIdVisible());
    }
    
    /**
     * テストケースのメニューを構築します。
     *@param presentation テストケース用プレゼンテーションモデル
     */
    private void addTestCaseItems(PopupMenu menu, ITestCasePresentation presentation) {
        // 画面表示／非表示
        setMenuItemFlag(menu, "SetVisibleForRequirementTestcaseCompartment", presentation.isTestcaseDetailBlockVisible());
    }
    /**
     * コンバートメニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     */
    protected void addConvertItems(PopupMenu menu, IClassifierPresentation presentation) {
        // 属性 -> 関連
        UClassifier class_ = (UClassifier) presentation.getModel();
        boolean enabeld = true;
        // Converting attributes to associations is offered only when the classifier has at least
        // one structural feature.
        if (class_.getStructuralFeatures().size() == 0){
            enabeld = false;
        }
        setMenuItemEnabled(menu, "ConvertAttributeToAssociation", enabeld);
        // 関連 -> 属性
        enabeld = true;
        // Converting associations to attributes is offered only when the classifier has at least
        // one association end.
        if (class_.getAssociationEnds().size() == 0){
            enabeld = false;
        }
        setMenuItemEnabled(menu, "ConvertAssociationToAttribute", enabeld);
    }
    /**
     * Partメニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     */
    protected void addPartPortItems(
        PopupMenu menu,
        IClassifierPresentation presentation) {
            UDiagram diagram = presentation.getDiagram();
            // Part and port items apply only to component and composite structure diagrams. Every
            // other diagram type disables all three below.
            if ("Component Diagram".equals(diagram.getDiagramType()) ||
                    "CompositeStructure Diagram".equals(diagram.getDiagramType())) {
                UClassifier model = (UClassifier)presentation.getModel();
                List parts = model.getOwnedAttributes();
                List<UProperty> classPart = new ArrayList<UProperty>();
                for(int i=0; i<parts.size(); i++){
                    // Attributes typed as primitives do not count as parts. Only non-primitive
                    // attributes, or state presentations found for the model, enable the part
                    // item.
                    if(!(((UProperty)parts.get(i)).getType() instanceof UPrimitive)){
                        classPart.add((UProperty)parts.get(i));
                    }
                }
                List statePart = new ArrayList();
                statePart.addAll(findPresentationIn(model, getAncestorStates(model)));
               
                if (classPart.isEmpty() && statePart.isEmpty()) {
                    setMenuItemEnabled(menu, "ShowPartPresentations",
                            false);
                } else {
                    setMenuItemEnabled(menu, "ShowPartPresentations",
                            true);
                }
                classPart.clear();
                statePart.clear();
               
                // Port display and port auto-align are enabled only when the model owns at least
                // one port.
                if (model.getOwnedPorts().isEmpty()) {
                    setMenuItemEnabled(menu, "ShowPortPresentations",
                            false);
                    setMenuItemEnabled(menu, "diagramview.popupmenu.auto_align_port_parent", false);
                } else {
                    setMenuItemEnabled(menu, "ShowPortPresentations",
                            true);
                    setMenuItemEnabled(menu, "diagramview.popupmenu.auto_align_port_parent", true);
                }
            } else {
                setMenuItemEnabled(menu, "ShowPartPresentations",
                        false);
                setMenuItemEnabled(menu, "ShowPortPresentations",
                        false);
                setMenuItemEnabled(menu, "diagramview.popupmenu.auto_align_port_parent", false);
            }
    }
    /**
     * Interfaceステレオタイプメニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     */
    protected void addInterfaceStereotypeItems(
        PopupMenu menu,
        IClassifierPresentation presentation) {
        // The stereotype is matched strictly on "interface". Exactly one of the create and delete
        // items is enabled.
        boolean interf =SimpleModelElement.containsSpecifiedStereotypeStrictly(presentation.getModel(), "interface");
        setMenuItemEnabled(
            menu,
            "CreateInterfaceStereotypeFromPrj",
            !interf);
        setMenuItemEnabled(
            menu,
            "DeleteInterfaceStereotypeFromPrj",
            interf);
    }
    /**
     * 表示メニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     */
    protected void addVisibilityItems(
        PopupMenu menu,
        IClassifierPresentation presentation) {
        setMenuItemFlag(
            menu,
            "ChangeAutoResizeMode",
            presentation.getAutoResize());
        setMenuItemFlag(
            menu,
            "SetVisibilityVisible",
            presentation.getVisibilityKindVisibility());
        setMenuItemFlag(
            menu,
            "SetAttributeVisible",
            presentation.getAllAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodVisible",
            presentation.getAllOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetEnumerationLiteralVisible",
            presentation.getAllEnumerationLiteralVisibility());
        setMenuItemFlag(
            menu,
            "SetEnumerationLiteralValueVisible",
            presentation.getEnumerationLiteralValueVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodParameterVisible",
            presentation.getParameterVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodParameterTypeVisible",
            presentation.getParameterTypeVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodParameterDirectionKindVisible",
            presentation.getParameterDirectionKindVisibility());
        setMenuItemFlag(
            menu,
            "SetAttributeTypeVisible",
            presentation.getAttributeTypeVisibility());
        setMenuItemFlag(
             menu,
             "SetAttributeInitValueVisible",
             presentation.getAttributeInitValueVisibility());
        setMenuItemFlag(
              menu,
              "SetAttributeStereotypeVisibility",
              presentation.getAttributeStereotypeVisibility());
        setMenuItemFlag(            
              menu,
              "SetAttributeConstraintVisibility",
              presentation.getAttributeConstraintVisibility());
        setMenuItemFlag(            
            menu,
            "SetMethodReturnTypeVisible",
            presentation.getReturnTypeVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodParameterTypeVisibility",
            presentation.getParameterTypeVisibility());
        setMenuItemFlag(
                menu,
                "SetOperationStereotypeVisibility",
                presentation.getOperationStereotypeVisibility());
        setMenuItemFlag(            
            menu,
            "SetOperationConstraintVisibility",
            presentation.getOperationConstraintVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindAttributeVisible%public",
            presentation.isPublicAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindAttributeVisible%protected",
            presentation.isProtectedAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindAttributeVisible%package",
            presentation.isPackageAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindAttributeVisible%private",
            presentation.isPrivateAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindOperationVisible%public",
            presentation.isPublicOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindOperationVisible%protected",
            presentation.isProtectedOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindOperationVisible%package",
            presentation.isPackageOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindOperationVisible%private",
            presentation.isPrivateOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetTemplateParameterMuiltiline",
            presentation.isTemplateParameterMultiline());
        setMenuItemFlag(
            menu,
            "SetTemplateParametersVisibility",
            presentation.isTemplateParameterVisibility());
        setMenuItemFlag(
            menu,
            "SetBoundTemplateParameterVisibility",
            presentation.isBoundClassTemplateParameterVisibility());
        setMenuItemFlag(
            menu,
            "SetBoundTemplateParameterNameVisibility",
            presentation.isBoundClassTemplateParameterNameVisibility());
        // The icon-change flag is checked only when the notation type is 1.
        setMenuItemFlag(
            menu,
            "ModIcon%alwaysChange",
            (presentation.getNotationType() == 1));
            addDefinitionNoteItems(presentation, menu);

        // The oval-name flag applies only to use cases. Other presentations leave that item
        // unchanged.
        if (presentation instanceof IUseCasePresentation) {
            setMenuItemFlag(
                menu,
                "SetUseCaseNameInOval",
                ((IUseCasePresentation)presentation).isWithinOvalName());
        }
    }
    /**
     * ＥＲエンティティ用メニューを構築します。
     *@param presentation ＥＲエンティティ用プレゼンテーション
     */
    protected void addEREntityItems(
        PopupMenu menu,
        IEREntityPresentation presentation) {
        //タイプ＆桁数
        setMenuItemFlag(
            menu,
            "SetTypeAndLengthVisibleForEREntity",
            presentation.getTypeAndLengthVisibility());
        //初期値
        setMenuItemFlag(
            menu,
            "SetAttributeInitValueVisible",
            presentation.getAttributeInitValueVisibility());

        //外部キー
        setMenuItemFlag(
            menu,
            "SetForeignKeySignVisibleForEREntity",
            presentation.getForeignKeySignVisibility());
        //NULLｵﾌﾟｼｮﾝ
        setMenuItemFlag(
            menu,
            "SetNullOptionVisibleForEREntity",
            presentation.getNullOptionVisibility());
        //代替キー
        setMenuItemFlag(
            menu,
            "SetAlternateKeySignVisible",
            presentation.getAlternateKeyVisibility());
        //転置エントリ
        setMenuItemFlag(
            menu,
            "SetInversionEntrySignVisible",
            presentation.getInversionEntryVisibility());
    }

    /**
     * クラス用メニューを構築します。
     *@param uClassifier クラス
     *@param menu メニュー
     */
    protected void addClassifierItems(
        UClassifier uClassifier,
        PopupMenu menu) {
        diagramView.addClassifierMenus(uClassifier, menu);
    }

   
    /**
     * 合成ステートのメニュー構築
     */
    private void addCompositeStateItems(UCompositeState compositeState, PopupMenu menu) {
        diagramView.addCompositeStateMenus(compositeState, menu);
    }

    /**
     * クラス用追加メニューを構築します。
     *@param uClassifier クラス
     *@param menu メニュー
     */
    private void addClassifierExtraItems(UClassifier uClassifier, PopupMenu menu) {
        diagramView.addClassifierExtraMenus(uClassifier, menu);
    }
    
    /**
     * ＥＲエンティティ用メニューを構築します。
     *@param entity ＥＲエンティティ用モデル
     *@param menu メニュー
     */
    private void addEREntityMenuItems(EREntity entity, PopupMenu menu) {
        diagramView.addEREntityMenus(entity, menu);
    }

    /**
     * オプション用メニューを構築します。
     *@param menu メニュー
     */
    private void addPresentationItems(
        IJomtPresentation presentation,
        PopupMenu menu) {
        diagramView.addPresentationMenus(presentation, menu);
    }

    /**
     * 監視対象用メニューを構築します。
     *@param observable 監視対象
     *@param menu メニュー
     */
    protected void addObservableItems(IExObservable observable, PopupMenu menu) {
        diagramView.addObservableMenus(observable, menu);
    }

    /**
     * モデル要素用メニューを構築します。
     *@param element モデル要素
     *@param menu メニュー
     */
    public void addModelElementItems(UModelElement element, PopupMenu menu) {
        diagramView.addModelElementMenus(element, menu);
    }

    /**
     * 定義ノート表示用メニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     *@param menu メニュー
     */
    private void addDefinitionNoteItems(IClassifierPresentation presentation, PopupMenu menu) {
        // Non-classifier models get no definition-note flags or submenus. The casts below rely on
        // this check.
        if (!(presentation.getModel() instanceof UClassifier)) {
            return;
        }
        UClassifier model = (UClassifier) presentation.getModel();
        setMenuItemFlag(menu, "ShowDefinitionNote", presentation.getDefinitionNoteVisibility());
        setMenuItemFlag(menu, "ShowDefinitionNote%class", presentation.getDefinitionNoteVisibility());
        setMenuItemFlag(menu, "ShowDefinitionNote%enumeration", presentation.getDefinitionNoteVisibility());
        setMenuItemFlag(menu, "ShowAllDefinitionNotes%all", isAllDefinitionNotesShown(presentation));
        JMenu classMenu = MenuUtil.findMenu(menu, "diagramview.popupmenu.show_definition_note_menus_for_class");
        if (classMenu != null) {
            updateDefinitionNoteMenu(classMenu, model, presentation);
        }
        JMenu enumerationMenu = MenuUtil.findMenu(menu, "diagramview.popupmenu.show_definition_note_menus_for_enumeration");
        if (enumerationMenu != null) {
            updateDefinitionNoteMenu(enumerationMenu, model, presentation);
        }
        JMenu entityMenu = MenuUtil.findMenu(menu, "diagramview.popupmenu.show_definition_note_menus_for_er_entity");
        if (entityMenu != null) {
            // The cast assumes the ER-entity submenu appears only in menus built for
            // IEREntityPresentation. Any other presentation reaching here with that submenu would
            // throw ClassCastException.
            updateERDefinitionNoteMenu(entityMenu, model, (IEREntityPresentation) presentation);
        }
    }

    /**
     * クラスとその全ての属性・操作の定義ノートが表示されているか判定します。
     *@param presentation クラス用プレゼンテーションモデル
     *@return 全て表示されていればtrue
     */
    private boolean isAllDefinitionNotesShown(IClassifierPresentation presentation) {
        UClassifier model = (UClassifier) presentation.getModel();
        // With no features, the result depends only on the classifier's own note. A single feature
        // with its note hidden makes the result false.
        if (!presentation.getDefinitionNoteVisibility()) {
            return false;
        }
        List features = new ArrayList<>();
        features.addAll(model.getBehavioralFeatures());
        features.addAll(model.getStructuralFeatures());
        for (UFeature feature : (List<UFeature>) features) {
            if (!presentation.getDefinitionNoteVisibility(feature)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 属性・操作・列挙リテラルごとの定義ノート表示メニューを作り直します。
     */
    private void updateDefinitionNoteMenu(JMenuItem item, UClassifier classifier, IClassifierPresentation presentation) {
        // In Swing, a JMenu's first sub-element is its popup menu, whose sub-elements are the
        // actual entries searched below.
        MenuElement[] subElements = item.getSubElements()[0].getSubElements();
        MenuUtil.findSubMenu(subElements, "diagramview.popupmenu.show_definition_note_for_attributes");
        SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
        // Attributes come from the simple-UML view of the classifier, while operations come
        // straight from its behavioral features.
        updateFeatureNoteMenu(subElements, "diagramview.popupmenu.show_definition_note_for_attributes", presentation,
                simpleClassifier.getAttributes());
        updateFeatureNoteMenu(subElements, "diagramview.popupmenu.show_definition_note_for_operations", presentation,
                classifier.getBehavioralFeatures());
        updateFeatureNoteMenu(subElements, "diagramview.popupmenu.show_definition_note_for_enumeration_literals", presentation,
                simpleClassifier.getEnumerationLiterals());
    }

    /**
     * 表示中のフィーチャごとに定義ノート表示メニューを追加します。
     * 一つもなければ空の項目を追加します。
     */
    private void updateFeatureNoteMenu(MenuElement[] elements, String menuName, IClassifierPresentation presentation,
            List<? extends UFeature> features) {
        JMenu menu = MenuUtil.findSubMenu(elements, menuName);
        if (menu == null) {
            return;
        }
        // The submenu is rebuilt from scratch each time, so items for features that were removed
        // or hidden do not linger.
        menu.removeAll();
        // The filter leaves the stream's size unknown, so count() has to pull every element
        // through peek, and peek is what adds each item to the menu. If the filter were removed,
        // count() could skip peek and the submenu would stay empty. A count of zero means no
        // feature is shown, so a placeholder item is added instead.
        if (features.stream().filter(feature -> ClassifierPresentationUtil.isShown(presentation, feature))
                .map(feature -> createFeatureNoteItem(presentation, feature)).peek(menu::add).count() == 0L) {
            menu.add(createEmptyItem());
        }
    }

    /**
     * ＥＲ属性ごとの定義ノート表示メニューを作り直します。
     */
    private void updateERDefinitionNoteMenu(JMenuItem item, UClassifier classifier, IEREntityPresentation presentation) {
        JMenu menu = MenuUtil.findSubMenu(item.getSubElements()[0].getSubElements(),
                "diagramview.popupmenu.show_definition_note_for_er_attributes");
        if (menu != null) {
            menu.removeAll();
            // As in updateFeatureNoteMenu, the filter makes count() run peek for each shown
            // attribute, and peek adds it to the menu. A count of zero adds the placeholder. Only
            // structural features that are ERAttribute instances are listed.
            if (JomtUtilities.cast(ERAttribute.class, classifier.getStructuralFeatures()).stream()
                    .filter(attribute -> EREntityPresentationUtil.isShown(presentation, attribute))
                    .map(attribute -> createFeatureNoteItem(presentation, attribute)).peek(menu::add).count() == 0L) {
                menu.add(createEmptyItem());
            }
        }
    }

    /**
     * フィーチャの定義ノート表示切替用メニュー項目を作成します。
     */
    private JMenuItem createFeatureNoteItem(IClassifierPresentation presentation, UFeature feature) {
        // The feature id follows the "%" in the command, so the handler can tell which feature's
        // note to toggle. The label is the feature name.
        String command = "ShowDefinitionNoteOfFeature%" + feature.getId();
        JMenuItem item = MenuUtil.createCheckBoxMenuItem(feature.getNameString(), command, null);
        item.setSelected(presentation.getDefinitionNoteVisibility(feature));
        return item;
    }

    private void addEventItems(PopupMenu menu, MouseEvent e){
        diagramView.addEventMenus(menu, e);   
    }

    /**
     * This is the scale captured at the end of the last scroll. zoomView multiplies from it.
     */
    private double zoomScale = 1.0;
    /**
     * This holds the last y position reached while scrolling, used as the zoom anchor. It starts
     * at 400 until the first scroll.
     */
    private int hoverDelay = 400;
    /**
     * This is the pointer position from the previous drag event, or null before a drag begins.
     */
    private Point pressPoint = null;
    /**
     * This one instance is reused for every scroll request.
     */
    private Vec2d dragOffset = new Vec2d();
    private Point mousePoint = new Point();

    /**
     * マウスがドラッグされたときに呼び出されます。<br>
     * スクロール、またはCtrl押下時はズーム処理の呼び出しを行ないます。<br>
     *
     * @param	e	マウスイベントオブジェクト。
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        // Only drags with the popup button scroll or zoom. Other buttons are left to other
        // handlers.
        if (!MouseButtonUtil.isPopupButton(e)) {
            return;
        }
        int x2 = e.getX();
        int y2 = e.getY();
        // The lines below dereference pressPoint, so it must be non-null once this check has run.
        if (pressPoint == null) {
            beginDrag(e);
        }
        if (!e.isControlDown()) {
            setHandCursor();
            this.scrollView(diagramView.getViewSettings(), x2, y2, pressPoint.x, pressPoint.y, false);
            // This snapshots the scale at the end of scrolling. zoomView always multiplies from
            // this snapshot, so repeated zoom events never compound on each other.
            zoomScale = diagramView.getViewSettings().getScale();
            // This records the last scroll y as the fixed anchor for a later Ctrl-drag zoom.
            // zoomView measures vertical distance from this value, not from where the zoom drag
            // began.
            hoverDelay = y2;
        }
        else {
            zoomView(diagramView.getViewSettings(),
                     x2, y2, pressPoint.x, pressPoint.y);
        }
        // A view refresh is queued on the GUI thread for every drag event, whether it scrolled or
        // zoomed.
        ViewRefreshTask task = new ViewRefreshTask(this);
        guiThreadEntry.execute(task);
        // The anchor moves to the current position, so the next event scrolls or zooms only by the
        // movement since this event.
        pressPoint.setLocation(x2, y2);
        e.consume();
    }

    protected void scrollView(DefaultViewSettings view,
                            int x2, int y2, int x1, int y1, boolean immediately) {
        // No movement on either axis means nothing to scroll, so no scroll request is issued.
        if (x1 == x2) {
            if (y1 == y2) {
                return;
            }
        }
        // The screen-pixel delta is divided by the scale to get diagram units. At scale 2.0, a
        // 10-pixel drag scrolls 5 units. The sign is reversed, so the view content follows the
        // pointer.
        double dx = (x1-x2) / view.getScale();
        double dy = (y1-y2) / view.getScale();
        // The same Vec2d instance is overwritten and passed on every call.
        dragOffset.x = dx;
        dragOffset.y = dy;
        if(immediately ){
            diagramView.scrollByImmediately(dragOffset);
        }
        else {
            diagramView.scrollBy(dragOffset);
        }
    }

    protected void zoomView(DefaultViewSettings view,
                            int x2, int y2, int x1, int y1) {
        setZoomCursor();
        double type = 200.0;
        // y1 is the previous pointer y, not the current one. The sign flip below makes upward
        // movement (smaller y) zoom in.
        double dy = y1 - hoverDelay;
        dy = -dy;
        // The scale doubles for every 200 pixels the pointer sits above hoverDelay and halves for
        // every 200 below it. For example, with zoomScale 1.0, hoverDelay 300 and y1 100, dy is
        // 200 and the scale becomes 2.0. zoomScale and hoverDelay change only while scrolling, so
        // a Ctrl-drag always zooms relative to where the last scroll stopped.
        double scale = zoomScale * Math.pow(2.0,dy/type);
        diagramView.setScale(scale, true);
        ZoomTask task = new ZoomTask(this);
        guiThreadEntry.execute(task);
    }

    /**
     * ステレオタイプを元にアイコン表示かどうか判定します。
     *@param presentation プレゼンテーションモデル
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    protected boolean isIconShown(IJomtPresentation presentation) {
        if (presentation == null) {
            return false;
        }
        // An icon is shown either for one of the fixed stereotypes or when a customized icon is
        // defined. A null presentation never shows one.
        return isIconStereotype(presentation.getStereotype()) || hasCustomizedIcon(presentation);
    }

    /**
     * ステレオタイプを元にアイコン表示のステレオタイプかどうか判定します。
     *@param presentation プレゼンテーションモデル
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    private boolean isIconShownForStereotype(IJomtPresentation presentation) {
        if (presentation == null) {
            return false;
        }
        return isIconStereotypeWithDomain(presentation.getStereotype()) || hasCustomizedIcon(presentation);
    }

    /**
     * 都度ステレオタイプから判定していたものを使い回す為に切り出し
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    private boolean isIconStereotype(String stereotype) {
        if (stereotype == null) {
            return false;
        }
        // Matching is exact and case-sensitive. A null stereotype or any name outside these five
        // returns false.
        if (!stereotype.equals("interface")
            && !stereotype.equals("actor")
            && !stereotype.equals("control")
            && !stereotype.equals("boundary")
            && !stereotype.equals("entity")) {
            return false;
        }
        return true;
    }

    /**
     * カスタマイズアイコンの設定されているものなら true。
     *@param presentation プレゼンテーションモデル
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    protected boolean hasCustomizedIcon(IJomtPresentation presentation) {
        // When icons are not supported, customized icons are ignored entirely and no profile
        // lookup happens.
        if (!isIconSupported()) {
            return false;
        }
        return 
        !UMLProfileManager.instance().getProfile("jude.profiles")
            .getValidCustomizedIconStereotypeDefinitions(presentation).isEmpty();
    }

    /**
     * 都度ステレオタイプから判定していたものを使い回す為に切り出し
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    private boolean isIconStereotypeWithDomain(String stereotype) {
        if (stereotype == null) {
            return false;
        }
        // "domain" counts as an icon stereotype only when the preference read into
        // usePackageIconDomainBaseClass is true.
        if (!stereotype.equals("actor")
            && !stereotype.equals("control")
            && !stereotype.equals("boundary")
            && !stereotype.equals("entity")
            && (!stereotype.equals("domain")
                || !usePackageIconDomainBaseClass)
            && !stereotype.equals("interface")) {
            return false;
        }
        return true;
    }

    /**
     * The preference is read once when the class loads. Later changes to it are not seen by this
     * class.
     */
    private static boolean usePackageIconDomainBaseClass =
    AppContext.preferences
    .getBoolean("basic.seq_col.use_package_icon_domain_base_class");
    
    @Override
    public void keyReleased(KeyEvent e) {
        // Restricted editions never reset the cursor on key release.
        if (AppEdition.isRestricted()) {
            return;
        }
        // Releasing Ctrl ends zoom mode, so the cursor returns to default unless its current type
        // is 0 or 3.
        if (e.getKeyCode() == KeyEvent.VK_CONTROL
            && isNonDefaultType(diagramView)) {
              setDefaultCursor();
        }
    }

    private boolean isNonDefaultType(DiagramView view) {
        // This assumes the view component's cursor state is a CursorWrapper. Any cursor type other
        // than 0 or 3 counts as non-default.
        int type = ((CursorWrapper)view.getComponent().getCursorState()).getCursor().getType();
        return (type != 0 && type != 3);
    }
}
