package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.view.swing.CustomizableToolBar;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import java.awt.Font;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JomtUtilities {

    /**
     * フレーバー
     */
    public static DataFlavor dataFlavor;

    /**
     * ステレオタイプに合わせて、指定したTaggedValueを変更します。
     * ただし先頭のステレオタイプが空文字の場合は無条件に操作します。
     * @param tagName TaggedValueのタグ
     * @param value TaggedValueの値
     * @param add 追加する場合は true
     * @param stereotypes 操作対象となるステレオタイプの配列
     * @param model モデル
     */
    private static void applyTaggedValueToStereotypes(
            String tagName, String[] stereotypes, String value, UModelElement model, boolean add) {

        // 先頭のステレオタイプが空文字の場合は無条件で適用する
        if (stereotypes != null && stereotypes[0].equals("")) {
            SimpleModelElement simpleModel =
                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(model);
            updateTaggedValue(tagName, value, add, simpleModel, model);
        } else {
            // モデル要素に適用されているステレオタイプを走査する
            for (UStereotype us : (List<UStereotype>) model.getStereotypes()) {
                // 指定されたステレオタイプに一致する場合のみ適用する
                for (int k = 0; k < stereotypes.length; k++) {
                    // Matching compares against the stereotype's toString().
                    if (stereotypes[k].equals(us.toString()) || stereotypes == null) {
                        SimpleModelElement simpleModel =
                            (SimpleModelElement) SimpleUmlUtil.getSimpleUml(model);
                        updateTaggedValue(tagName, value, add, simpleModel, model);
                    }
                }
            }
        }
    }


    /**
     * 指定したTaggedValueを変更します。
     * @param tagName TaggedValueのタグ
     * @param value TaggedValueの値
     * @param add 追加する場合は true
     * @param simpleModel 追加時に使うSimpleModelElement
     * @param model 対象のモデル
     */
    private static void updateTaggedValue(String tagName, String value, boolean add,
            SimpleModelElement simpleModel, UModelElement model) {

        // The simpleModel argument is used only when adding. The removal path takes its own
        // SimpleModelElement from the model.
        if (add) {
            simpleModel.setTaggedValue(tagName, value);

        } else {
            SimpleModelElement sme = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(model);
            // The size is read again on every pass because removal can shrink the list.
            for (int j = 0; j < model.getTaggedValue().size(); j++) {
                String tag = ((UTaggedValue) model.getTaggedValue().get(j)).getTag().toString();
                String val = ((UTaggedValue) model.getTaggedValue().get(j)).getValue().toString();
                // 対象のタグと値のみ削除
                if (tag.equals(tagName) && val.equals(value)) {
                    sme.removeTaggedValue(tagName);
                }
            }
        }
    }

    /**
     * PSS用の設定。
     * プロジェクトのFont設定をテキスト以外のプレゼンテーションのフォントに設定する。
     * @param d 図
     */
    public static void setProjectFontForPss(UDiagram d) {
        List presentations = d.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            UPresentation up = (UPresentation) presentations.get(i);
            // Text presentations keep their own font. Only presentations that support the "font"
            // style key are changed.
            if (up.isSupportedStyleKey("font") && !(up instanceof TextPresentation)) {
                StyleSupport.setJFont(up, FontConverter.toJFont(ProjectFontSettings.getFont()));
            }
        }
    }

    /**
     * OperationのFontを返す。adjustの値によって斜体を付け外しする。
     * @param ps
     * @param adjust
     * @return Font
     */
    public static Font getFontForOperation(ILabelPresentation ps, boolean adjust) {
        Font ratedFont = ((ILabelPresentation) ps).getFont();
        if (adjust) {
            // Only exact style matches are changed, and deriveFont keeps the size. With adjust,
            // bold becomes bold and italic (3) and plain becomes italic. Without it, italic is
            // removed. Any other style is returned unchanged.
            if (ratedFont.getStyle() == Font.BOLD) {
                // 取得したフォントのスタイルが太字であれば、スタイルを太字＆斜体にする。
                ratedFont = ((ILabelPresentation) ps).getFont().deriveFont(
                        Font.BOLD + Font.ITALIC);
            } else if (ratedFont.getStyle() == Font.PLAIN) {
                // 取得したフォントにスタイルがなければ、スタイルを斜体にする。
                ratedFont = ((ILabelPresentation) ps).getFont().deriveFont(Font.ITALIC);
            }
        } else {
            if (ratedFont.getStyle() == (Font.BOLD + Font.ITALIC)) {
                // 取得したフォントにスタイルが太字＆斜体であれば、スタイルを太字にする。
                ratedFont = ((ILabelPresentation) ps).getFont().deriveFont(
                        Font.BOLD);
            } else if (ratedFont.getStyle() == Font.ITALIC) {
                // 取得したフォントにスタイルが斜体であれば、スタイルを標準にする。
                ratedFont = ((ILabelPresentation) ps).getFont().deriveFont(
                        Font.PLAIN);
            }
        }
        return ratedFont;
    }

    /**
     * LabelPresentationのFontを返す。adjustの値によって異なる。
     * @param ps
     * @param adjust
     * @return Font
     */
    public static Font getFontForLabel(ILabelPresentation ps, boolean adjust) {
        Font ratedFont = ((ILabelPresentation) ps).getFont();
        if (adjust) {
            // Bold replaces the whole style, so italic is dropped when adjust is true.
            ratedFont = ((ILabelPresentation) ps).getFont().deriveFont(Font.BOLD);
        }
        return ratedFont;
    }

    /**
     * AssociationClassのAnchorPresentationを返す。
     * @param ps AssociationClassPresentation
     * @return AnchorPresentation
     */
    public static IAssociationClassAnchorPresentation getAnchorPs(
            IAssociationClassPresentation ps) {
        // The first anchor among the clients is returned. The result is null when there is none.
        for (IUPresentation client : (List<IUPresentation>) ps.getClients()) {
            if (client instanceof IAssociationClassAnchorPresentation) {
                return (IAssociationClassAnchorPresentation) client;
            }
        }
        return null;
    }

    /**
     * AssociationPathPresentaionが持つすべてのAssociationClassAnchorPresentation
     * もifUの配列に入れて返す。
     * @param ifU AssociationPathPresentaion,AssociationClassPresentationの配列
     * @return IU AssociationPathPresentaion,AssociationClassPresentation,
     * AssociationClassAnchorPresentationの配列
     */
    public static IUPresentation[] setAssociationClassAnchor(IUPresentation[] ifU) {
        final List uList = new ArrayList();
        for (int i = 0; i < ifU.length; i++) {
            if (ifU[i] instanceof IAssociationPathPresentation) {
                IAssociationPathPresentation asp = (IAssociationPathPresentation) ifU[i];
                uList.addAll(asp.getAssociationClassAnchorPresentations());
            }
        }
        // Anchors come first, followed by every input element. Anchors already present in the
        // input therefore appear twice, since nothing removes duplicates.
        uList.addAll(Arrays.asList(ifU));
        // The result array has the type UPresentation[], so every element must be a UPresentation.
        // Any other element throws ArrayStoreException.
        IUPresentation[] iu = (UPresentation[]) uList.toArray(new UPresentation[uList.size()]);
        return iu;
    }

    /**
     * アイコン画像サイズを変換する。
     * @param image 元画像
     * @param width 変換後の幅
     * @param height 変換後の高さ
     * @return Image 変更後の画像
     */
    public static Image changeIconImageScale(Image image, int width, int height) {
        if (image == null) {
            return null;
        }
        // 1)スケール
        double baseScale = JomtUtilities2.getIconDefaultScale();
        // Image.getWidth(null) and getHeight(null) return -1 while the size is still unknown, so
        // the image should be fully loaded before this call.
        int rW = (int) (image.getWidth(null) * baseScale);
        int rH = (int) (image.getHeight(null) * baseScale);
        // 2)アイコン比率を考慮する：幅より高さが大きければ、幅を変える
        float ratio = (float) rH / (float) rW;
        // The image's aspect ratio narrows the requested box. With a 32x16 image, a scale of 1.0
        // and a request of 20x20, the ratio is 0.5, so the height becomes 10 and the result is
        // 20x10. A 16x32 image gives a ratio of 2, so the width becomes 10 and the result is
        // 10x20.
        if (ratio >= 1) {
            width = Math.round(width / ratio);
        } else {
            height = Math.round(height * ratio);
        }
        // 3)スケール値がアイコンサイズよりも小さい場合はアイコンサイズを変更しない
        if ((rW <= width && rH <= height)) {
            if (baseScale == 1.0) {
                return image; // 元アイコンの画像をそのまま使う
            }
            width = rW;
            height = rH;
        }
        return image.getScaledInstance(width, height,
                Image.SCALE_SMOOTH);
    }

    /**
     * リストの要素がすべてUOperationか否かを判断します。
     * @param ue UElementのリスト
     * @return すべてUOperationならtrue、そうでなければfalse
     */
    public static boolean isAllOperations(List ue) {
        // An empty list gives true, and the same holds for the checks below.
        for (UElement e : (List<UElement>) ue) {
            if (!(e instanceof UOperation)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllAttributes(List ue) {
        for (UElement e : (List<UElement>) ue) {
            // Enumeration literals are attributes too, so they are excluded here. They are counted
            // by isAllEnumerationLiterals instead.
            if (e instanceof UAttribute && !JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2.isEnumerationLiteral(e)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllEnumerationLiterals(List ue) {
        return ue.stream().allMatch(JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2::isEnumerationLiteral);
    }

    public static boolean isAllTemplateParamters(List ue) {
        for (UElement e : (List<UElement>) ue) {
            if (e instanceof UClassifierTemplateParameter) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isShowLanguage() {
        // True only for editions "V", "U" and "P".
        return (AppEdition.getEdition().equals("V")
                || AppEdition.getEdition().equals("U")
                || AppEdition.getEdition().equals("P"));
    }

    public static boolean isShowHyperlink() {
        // Hidden only in edition "J".
        return !(AppEdition.getEdition().equals("J"));
    }

    public static boolean isShowTaggedValue() {
        // True only for editions "V" and "P".
        return (AppEdition.getEdition().equals("V")
                || AppEdition.getEdition().equals("P"));
    }

    /**
     * ユーザがカスタマイズした設定にツールバーを更新する。
     */
    public static void updateCustomizeToolBar() {
        for (DiagramView view : (List<DiagramView>) AppContext.viewManager.getViews()) {
            // The cast runs before the null check. A null toolbar is skipped, but a toolbar of any
            // other type throws ClassCastException.
            CustomizableToolBar bar = (CustomizableToolBar) view.getToolBar();
            if (bar != null) {
                bar.applyCustomization();
            }
        }
    }

    /**
     * 配列の2番目の名前が示す名前空間を返す。
     * @param nms 名前の配列
     * @return 指定された UNamespace
     */
    public static UNamespace getNamespace(String[] nms) {
        // Only the second element is used, so the array needs at least two entries.
        return getNamespace(nms[1]);
    }

    /**
     * 指定された名前を持つ名前空間を返す。
     * パッケージやクラスが存在しない場合は新規に作成して返す。
     * @param nm 名前空間名
     * @return 指定された UNamespace
     */
    public static UNamespace getNamespace(String nm) {
        UNamespace parent = DefaultNamespaceProvider.getRootNamespace(AppContext.modelManager.getCurrentProject().doc.getRoot());
        if (nm != null) {
            String[] names = JomtUtilities.splitNamespace(nm);
            // Empty and null segments are skipped. Each missing segment is created under the
            // current parent: as a class if the parent is a classifier, otherwise as a package.
            for (int i = 0; i < names.length; i++) {
                if (names[i] != null && !names[i].equals("")) {
                    UNamespace ns = DefaultNamespaceProvider.findChildNamespace(parent, names[i]);
                    if (ns == null) {
                        if (parent instanceof UClassifier) {
                            UClassifier clazz = createNewClassModel(parent, names[i]);
                            parent = clazz;
                        } else {
                            UPackage pkg = createNewPackageModel(parent, names[i]);
                            parent = pkg;
                        }
                    } else {
                        // Finding the default namespace ends the walk at once, and any remaining
                        // segments are ignored.
                        if (DefaultNamespaceProvider.isDefaultNamespace(ns)) {
                            return ns;
                        } else {
                            parent = ns;
                        }
                    }
                }
            }
        }

        // When nm is null or has no usable segments, the root namespace is returned.
        return parent;
    }

    ///////////////////////////////////////////////
    // モデル生成
    public static UPackage createNewPackageModel(UNamespace ns, String name) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        // The namespace is cast to UPackage, so a parent of any other namespace type throws
        // ClassCastException.
        return new SimplePackage(doc).createPackage((UPackage) ns, name);
    }

    public static UClassifier createNewClassModel(UNamespace ns, String name) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        return new SimpleClass(doc).createClass(ns, name);
    }

    public static UClassifier createNewClassModel(UNamespace ns, String name, String language) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        return new SimpleClass(doc).createClass(ns, name, language);
    }

    public static UComponent createNewComponentModel(UNamespace ns, String name) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        return new SimpleComponent(doc).createComponent(ns, name);
    }

    public static UNode createNewNodeModel(UNamespace ns, String name) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        return new SimpleNode(doc).createNode(ns, name);
    }
    /////////////////////////////////////////////////////////

    /**
     * この IUPresentation が RectPresentation か否かを返す。
     * @param iu 対象エレメント
     * @return 結果
     */
    public static boolean isRect(IUPresentation iu) {
        if (iu instanceof IRectPresentation) {
            // Counts only as a plain rectangle: it has no model and is not an activation, label,
            // boundary or termination presentation, even though those are rectangle presentations.
            if (!(iu instanceof IActivationPresentation)
                    && !(iu instanceof ILabelPresentation)
                    && !(iu instanceof IMMBoundaryPresentation)
                    && !(iu instanceof ITerminationPresentation)
                    && iu.getModel() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 環境設定から ER 図におけるエンティティのタイプリストを生成する。
     *
     * @return List
     */
    public static List getSysPropEREntityTypes() {
        List typeList = new ArrayList();

        // Names are read from indexes 0 through num-1. Empty names are skipped, so the list can be
        // shorter than num. A num of zero or less gives an empty list.
        int num = AppContext.preferences.getInt("er.entity.type.num");
        for (int i = 0; i < num; i++) {
            String type = AppContext.preferences.getString("er.entity.type.name." + i);
            if (!"".equals(type)) {
                typeList.add(type);
            }
        }
        return typeList;
    }

    //***********Property Visibilityの初期値の関連******************

    /**
     * ダイアグラムに対して、Visibilityの初期値を設定する。
     * @param diagram UDiagram
     */
    public static void setInitialValueVisibility(UDiagram diagram) {
        // Each style key is filled from a preference key with a different name, so the two lists
        // must be kept in step when a key is added.
        diagram.addStyleMap("package.stereotype.visibility", AppContext.preferences.getString("uml.package.stereotype.visibility"));
        diagram.addStyleMap("class.stereotype.visibility", AppContext.preferences.getString("uml.class.stereotype.visibility"));
        diagram.addStyleMap("attribute.compartment.visibility", AppContext.preferences.getString("uml.class.attribute_visibility"));
        diagram.addStyleMap("operation.compartment.visibility", AppContext.preferences.getString("uml.class.method_visibility"));
        // Enumeration compartment defaults are set only for class diagrams.
        if ("Class Diagram".equals(diagram.getDiagramType())) {
            diagram.addStyleMap("enum.attribute.compartment.visibility", AppContext.preferences.getString("uml.enumeration.attribute_visibility"));
            diagram.addStyleMap("enum.operation.compartment.visibility", AppContext.preferences.getString("uml.enumeration.method_visibility"));
            diagram.addStyleMap("enum.literal.compartment.visibility", AppContext.preferences.getString("uml.enumeration.literal_visibility"));
            diagram.addStyleMap("enum.literal.value.visibility", AppContext.preferences.getString("uml.enumeration.literal_value_visibility"));
        }
        diagram.addStyleMap("visibility.kind.visibility", AppContext.preferences.getString("uml.class.visibility_kind.visibility"));
        diagram.addStyleMap("association.end.visibility", AppContext.preferences.getString("uml.association_end.visibility_kind.visibility"));
        diagram.addStyleMap("attribute.type.visibility", AppContext.preferences.getString("uml.class.attribute_type_visibility"));
        diagram.addStyleMap("attribute.initial.value.visibility", AppContext.preferences.getString("uml.class.attribute_initial_value_visibility"));
        diagram.addStyleMap("attribute.stereotype.visibility", AppContext.preferences.getString("uml.class.attribute_stereotype_visibility"));
        diagram.addStyleMap("attribute.constraint.visibility", AppContext.preferences.getString("uml.class.attribute_constraint_visibility"));
        diagram.addStyleMap("operation.return.type.visibility", AppContext.preferences.getString("uml.class.method_return_type_visibility"));
        diagram.addStyleMap("operation.parameter.visibility", AppContext.preferences.getString("uml.class.method_param_visibility"));
        diagram.addStyleMap("operation.parameter.type.visibility", AppContext.preferences.getString("uml.class.method_param_type_visibility"));
        diagram.addStyleMap("operation.parameter.directionkind.visibility", AppContext.preferences.getString("uml.class.method_param_direction_visibility"));
        diagram.addStyleMap("operation.stereotype.visibility", AppContext.preferences.getString("uml.class.method_stereotype_visibility"));
        diagram.addStyleMap("operation.constraint.visibility", AppContext.preferences.getString("uml.class.method_constraint_visibility"));
        diagram.addStyleMap("public.attribute.visibility", AppContext.preferences.getString("uml.class.attribute_public_visibility"));
        diagram.addStyleMap("protected.attribute.visibility", AppContext.preferences.getString("uml.class.attribute_protected_visibility"));
        diagram.addStyleMap("package.attribute.visibility", AppContext.preferences.getString("uml.class.attribute_package_visibility"));
        diagram.addStyleMap("private.attribute.visibility", AppContext.preferences.getString("uml.class.attribute_private_visibility"));
        diagram.addStyleMap("public.operation.visibility", AppContext.preferences.getString("uml.class.method_public_visibility"));
        diagram.addStyleMap("protected.operation.visibility", AppContext.preferences.getString("uml.class.method_protected_visibility"));
        diagram.addStyleMap("package.operation.visibility", AppContext.preferences.getString("uml.class.method_package_visibility"));
        diagram.addStyleMap("private.operation.visibility", AppContext.preferences.getString("uml.class.method_private_visibility"));
        diagram.addStyleMap("association.name.direction.visibility", AppContext.preferences.getString("uml.association_name_direction_visibility"));
    }

    /**
     * ダイアグラムに対して、Requirement、TestCaseのVisibilityの初期値を設定する。
     * @param diagram UDiagram
     */
    public static void setRequirementInitialValueVisibility(UDiagram diagram) {
        diagram.addStyleMap("requirement.compartment.visibility", AppContext.preferences.getString("sysml.requirement.detail_compartment_visibility"));
        diagram.addStyleMap("requirement.text.visibility", AppContext.preferences.getString("sysml.requirement.text_visibility"));
        diagram.addStyleMap("requirement.id.visibility", AppContext.preferences.getString("sysml.requirement.id_visibility"));
        diagram.addStyleMap("testcase.compartment.visibility", AppContext.preferences.getString("sysml.testcase.detail_compartment_visibility"));
    }

     /**
      * ViewElementが分類子上の属性または操作のノードを表すかを返す
      * @param ave ActiveViewElement
      * @return boolean
      */
     public static boolean isFeatureNode(ActiveViewElement ave) {
         PresentationHolder h = (PresentationHolder) ave.getPresentationHolder();
         if (h == null) {
             return false;
         }
         // The holder's model must be an attribute or an operation, and its presentation must be a
         // classifier presentation. If either check fails, or there is no holder, the result is
         // false.
         if (!(h.getModel() instanceof UAttribute
                 || h.getModel() instanceof UOperation)) {
             return false;
         }
         if (!(h.getPresentation() instanceof IClassifierPresentation)) {
             return false;
         }
         return true;
     }
}
