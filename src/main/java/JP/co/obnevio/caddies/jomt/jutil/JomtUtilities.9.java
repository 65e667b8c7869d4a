package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.ColorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.NodeOverlay;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.IconButton;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeContainer;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.change_vision.jude.api.inf.model.IClass;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BoundsRect;
import unnamed.ClassifierHolder;
import unnamed.ColorPaint;
import unnamed.ColorValue;
import unnamed.DiagramContext;
import unnamed.KnobSettings;
import unnamed.NodeRegistry;
import unnamed.StyledFigure;

public class JomtUtilities {

    /** ファイル名に使用できない文字. */
    private static final Pattern INVALID_FILE_NAME_CHARS = Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");
    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);
    /** プロパティ名ごとに読み込んだ特殊クラスのキャッシュ. */
    private static Map cache;

    /**
     *
     * 対象にTemplateBindingが含まれていた場合、整形した名称を返す。
     * 
     */
    public static StringBuilder getAnonymousBoundClassName(
            UClassifier classifier, String templateMode) {
        StringBuilder builder = new StringBuilder();
        builder.append(classifier.getNameString());
        // A formatted name is built only for an unnamed classifier that has template bindings. A
        // named classifier returns its name unchanged. Bindings without a signature are skipped,
        // and the rest are joined with ",".
        if ("".equals(classifier.getNameString())
                && !classifier.getTemplateBinding().isEmpty()) {
            Iterator iterator = classifier.getTemplateBinding().iterator();
            while (iterator.hasNext()) {
                UTemplateBinding binding = (UTemplateBinding) iterator.next();
                if (binding.getSignature() != null) {
                    builder.append(JomtUtilities.getTemplateBindingInfo(
                            binding, false, templateMode));
                    if (iterator.hasNext()) {
                        builder.append(",");
                    }
                }
            }
        }
        return builder;
    }

    public static UClassifier convertToUClassifier(Object target) {
        if (target instanceof TypeExpression) {
            return ((TypeExpression) target).getClassifier();
        } else if (target instanceof UClassifier) {
            return (UClassifier) target;
        } else if (target instanceof IClass) {
            UClassifier classifier = ((ClassifierHolder) target).getClassifier();
            return classifier;
        }
        return null;
    }

    /**
     * TemplateParameterの型が同じ場合だけ継承可能.
     * 
     * @param target
     *            TypeExpression.
     * @param parameter
     *            UClassifierTemplateParameter.
     * @return value of boolean.
     */
    public static boolean validateTemplateParamType(
            TypeExpression target,
            UClassifierTemplateParameter parameter) {
        UClassifier supertype = target.getClassifier();
        TypeExpression templateParameterType = SimpleClassifierTemplateParameter.getTypeExpression(parameter);
        if (templateParameterType != null) {
            if (!target.getMultiplicity().equals(templateParameterType.getMultiplicity())) {
                return false;
            }
        }

        if (templateParameterType != null
                && templateParameterType.getClassifier() != null) {
            UClassifier subtype = templateParameterType.getClassifier();

            // A primitive supertype is allowed only when the parameter's type is itself primitive.
            if (!(subtype instanceof JUPrimitive) && supertype instanceof JUPrimitive) {
                MessageDialogs.showErrorMessage("uml",
                        "forbid_primitive_type_for_generalization.message");
                return false;
            }
            List supertypes = ClassifierUtil.getSuperTypes(supertype);
            if (ClassifierUtil.isInterface(supertype)
                    && !ClassifierUtil.isInterface(subtype)) {
                MessageDialogs.showErrorMessage("uml",
                        "interface_can_not_extends_class.message");
                return false;
            }

            // A specialization of the supertype whose subtype is the parameter's type would close
            // a cycle, so it is rejected before anything is created.
            Iterator iter = supertype.getSpecializations().iterator();
            while (iter.hasNext()) {
                Object next = iter.next();
                if (next instanceof UGeneralization) {
                    UGeneralization target2 = (UGeneralization) next;
                    if (target2.getSubtype().equals(getTemplateParameterType(parameter))) {
                        MessageDialogs.showErrorMessage("uml",
                                "generalization_loop_detected.message");
                        return false;
                    }
                }
            }
            // Creation is attempted only when the subtype is not already a supertype and is not
            // the same classifier. Otherwise the pair is accepted as it stands.
            if (!supertypes.contains(subtype)
                    && supertype.equals(subtype) == false) {
                if (!doCreateGernalizationBetween(supertype.getNameString(),
                        subtype.getNameString())) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    public static Object getTemplateParameterType(
            UClassifierTemplateParameter target) {
        TypeExpression e = SimpleClassifierTemplateParameter.getTypeExpression(target);
        // Falls back to the owned parametered element when the parameter has no type expression,
        // so callers may get either kind of object.
        return e == null ? target.getOwnedParameteredElement() : e;
    }

    public static UGeneralization getGeneralizableRelation(
            UGeneralizableElement source, UGeneralizableElement target) {
        // The source's generalizations are searched before its specializations. When source is the
        // subtype, that relation is returned first.
        List generalizations = source.getGeneralizations();
        for (int i = 0; i < generalizations.size(); ++i) {
            UGeneralization g = (UGeneralization) generalizations.get(i);
            if (g.getSupertype().equals(target)) {
                return g;
            }
        }
        List specilizations = source.getSpecializations();
        for (int i = 0; i < specilizations.size(); ++i) {
            UGeneralization g = (UGeneralization) specilizations.get(i);
            if (g.getSubtype().equals(target)) {
                return g;
            }
        }
        return null;
    }


    public static boolean isUsageExisted(UModelElement source,
            UModelElement target, boolean isUsage){
		List clientDependencys = source.getClientDependencys();
		for (int j = 0; j < clientDependencys.size(); j++) {
			Object object = clientDependencys.get(j);
			if (object instanceof UUsage) {
				if ((isUsage && StereotypeUtil.isUsage((UUsage)object)) ||
						(!isUsage && StereotypeUtil.isRealization((UUsage)object))) {
					continue;
				}

				if(((UUsage)object).getSupplier().contains(target)){
					return true;
				}
			}
		}
        return false;
    }

    /**
     * Node顕示を消す.
     *
     * @param rect Rect型を表す.
     * @param overlay NodeOverlayを表す.
     * @return 常にnullになる.
     */
    public static BoundsRect removeNode(BoundsRect rect, NodeOverlay overlay) {
        if (rect != null) {
            overlay.remove(rect);
            rect = null;
        }
        return rect;
    }

    /**
     * 現在選択されたNodeをHighLightする
     * 
     * @param iRp
     *            IRectPresentation型を表す
     * @param rect
     *            BoundsRect型を表す
     * @param view
     *            NodeOverlay型を表す
     */
    public static BoundsRect hightLightNode(IRectPresentation iRp,
            BoundsRect rect, NodeOverlay view) {
        Pnt2d point = iRp.getLocation();
        double width = iRp.getWidth();
        double height = iRp.getHeight();
        double startX = point.x;
        double startY = point.y;

        // The returned null is not needed here because rect is replaced right below. Callers must
        // keep the returned rect so that the next call can remove it.
        JomtUtilities.removeNode(rect, view);
        // The highlight uses the presentation's location as its top-left corner and its current
        // width and height.
        rect = new BoundsRect(startX, startY, width, height);
        rect.setFillStyle((byte) 3);
        rect.setBorderStyle((byte) 0);
        rect.setThickness(2);
        view.add(rect);

        return rect;
    }

    /**
     * Activity図のアクティビティーエッジの重みに関するテキストかどうかチェック.
     * 
     * @param iup
     *            the Presenetation.
     * @return the Result.
     */
    public static boolean isActivityEdgeWeight(IUPresentation iup) {
        if (iup instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) iup).getCompositeParent();
            if (compositeParent instanceof ITransitionPresentation) {
                ITransitionPresentation tp = (ITransitionPresentation) compositeParent;
                if (iup == tp.getWeightPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードの順序に関するテキストかどうかチェック.
     * 
     * @param iup
     *            the Presenetation.
     * @return the Result.
     */
    public static boolean isObjectNodeOrdering(IUPresentation iup) {
        if (iup instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) iup).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (iup == obj.getOrderingPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードの格納値上限に関するテキストかどうかチェック.
     * 
     * @param iup
     *            the Presenetation.
     * @return the Result.
     */
    public static boolean isObjectNodeUpperBound(IUPresentation iup) {
        if (iup instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) iup).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (iup == obj.getUpperBoundPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードの制御タイプに関するテキストかどうかチェック.
     * 
     * @param iup
     *            the Presenetation.
     * @return the Result.
     */
    public static boolean isObjectNodeControl(IUPresentation iup) {
        if (iup instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) iup).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (iup == obj.getControlPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードのオブジェクトフローフレームワークタイプに関するテキストかどうかチェック.
     * 
     * @param textPresentation the Presenetation.
     * @return オブジェクトフローフレームワークタイプに関するテキストの場合はtrue.
     */
    public static boolean isObjectNodeEffect(IUPresentation textPresentation) {
        if (textPresentation instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) textPresentation).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (textPresentation == obj.getEffectPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activityのオブジェクトノードのマルチステートに関するテキストかどうかチェック.
     * 
     * @param textPresentation the Presenetation.
     * @return マルチステートに関するテキストの場合はtrue.
     */
    public static boolean isObjectNodeStream(IUPresentation textPresentation) {
        if (textPresentation instanceof ILabelPresentation) {
            IUPresentation compositeParent = ((ILabelPresentation) textPresentation).getCompositeParent();
            if (compositeParent instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation obj = (IObjectFlowStatePresentation) compositeParent;
                if (textPresentation == obj.getStreamPresentation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * サブ項目にあたるかどうか.
     * 
     * @param target
     *            PresentationHolder型を表す.
     * @return result boolean型を表す.
     */
    public static boolean isSubItem(PresentationHolder target) {
        UElement element = target.getElement();
        IUPresentation iup = target.getPresentation();
        boolean result = false;
        // The association end is a sub item except when it is shown as a part. A constraint counts
        // only when it is visible.
        result = result
                || ((element instanceof UAttribute)
                || (element instanceof UOperation)
                || (element instanceof UStereotype)
                || ((element instanceof UAssociationEnd) && !(iup instanceof PartPresentation))
                || (element instanceof ULinkEnd)
                || (element instanceof UAttributeLink)
                || (isRequirementText(target)) || (isRequirementID(target)))
                || (element instanceof ERSubtypeRelationship)
                || ((element instanceof UConstraint)
                && ClassifierUtil2.isVisibleConstraint((UConstraint) element));
        return result;
    }

    /**
     * 要求IDテキストかどうかをチェックする.
     *
     * @param holder テキストのホルダー
     * @return 要求IDテキストの場合はtrue.
     */
    public static boolean isRequirementID(PresentationHolder holder) {
        // The presentation type is checked first, so the same key on any other presentation does
        // not count as a requirement ID.
        if (!(holder.getPresentation() instanceof IRequirementPresentation)) {
            return false;
        }
        return holder.getKey() != null && holder.getKey().equals("jude.require.id");
    }

    /**
     * 要求テキストかどうかをチェックする.
     *
     * @param holder テキストのプレゼンテーションホルダー
     * @return 対象が要求テキストの場合true.
     */
    public static boolean isRequirementText(PresentationHolder holder) {
        if (!(holder.getPresentation() instanceof IRequirementPresentation)) {
            return false;
        }
        return holder.getKey() != null && holder.getKey().equals("jude.require.text");
    }

    /**
     * DFDのプロセスまたはデータストアに属する番号を表すテキストかどうかをチェックする.
     *
     * @param holder テキストのプレゼンテーションホルダー
     * @return 対象がDFDプロセス番号もしくはデータストア番号の場合true.
     */
    public static boolean isDFDID(PresentationHolder holder) {
        IUPresentation iup = holder.getPresentation();
        // Both processes and data stores can carry a DFD number, so either presentation type is
        // accepted.
        if (!(iup instanceof ISubactivityStatePresentation || iup instanceof IObjectFlowStatePresentation)) {
            return false;
        }
        return (holder.getKey() != null && holder.getKey().equals("jude.dfd.id"));
    }

    /**
     * DFDのプロセス上の演算方式を表すテキストかどうかをチェックする.
     *
     * @param holder テキストのプレゼンテーションホルダー
     * @return 対象がDFDプロセスの演算方式の場合true.
     */
    public static boolean isDFDOperator(PresentationHolder holder) {
        if (!(holder.getPresentation() instanceof ISubactivityStatePresentation)) {
            return false;
        }
        return holder.getKey() != null && holder.getKey().equals("jude.dfd.operation");
    }

    /**
     * Activity図のアクティビティーエッジの重みかどうかチェック.
     * 
     * @param holder テキストのプレゼンテーションホルダー.
     * @return 対象がアクティビティーエッジの重みの場合true.
     */
    public static boolean isTransitionWeight(PresentationHolder holder) {
        // A null holder gives false instead of failing.
        return (holder != null
                && holder.getElement() instanceof UTaggedValue
                && "jude.uml.activityedge.weight".equals(((UTaggedValue) holder.getElement()).getTag().getName()));
    }

    /**
     * パス中の'+'を"%2B"に変換.
     * 
     * @param path
     *            the Path.
     * @return the Path.
     */
    public static String checkPlusForFilePath(String path) {
        // Example: "a+b/c" becomes "a%2Bb/c". Every other character, including '%', is copied
        // unchanged.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char key = path.charAt(i);
            if (key == '+') {
                sb.append("%2B");
            } else {
                sb.append(key);
            }
        }

        return sb.toString();
    }

    /**
     * 指定されたUModelElementのIDタグ値を返す.
     * 
     * @param element
     *            the Element.
     * @return タグ値が返る.
     */
    public static String getModelId(UModelElement element) {
        // A null element gives null, while an element without the tag gives "". Callers can tell
        // the two apart.
        if (element == null) {
            return null;
        }
        UTaggedValue tv = element.getTaggedValue("jude.require.id");
        if (tv != null) {
            return tv.getValue().getBody();
        }
        return "";
    }

    /**
     * 指定されたUModelElementのテキストタグ値を返す.
     * 
     * @param element
     *            the Element.
     * @return タグ値が返る.
     */
    public static String getModelText(UModelElement element) {
        // A null element gives null, while an element without the tag gives "".
        if (element == null) {
            return null;
        }
        UTaggedValue tv = element.getTaggedValue("jude.require.text");
        if (tv != null) {
            return tv.getValue().getBody();
        }
        return "";
    }

    /**
     * Clamps a vertical move so that a state invariant never rises above the bottom of its
     * preceding element. Only the invariant with the smallest gap to its father is checked, since
     * it is the first to collide. The given vector is changed in place and also returned. It is
     * unchanged when the list holds no IStateInvariantPresentation.
     */
    public static Vec2d adjustStateInvariant(List refOwners, Vec2d vec){
		double lowMax = Double.MAX_VALUE;
		double topMin = Double.MAX_VALUE;
		double i;
		IStateInvariantPresentation temp, sIp = null;
		double originFigureMinY, justPreviousMaxY;
		for (int i3 = 0; i3 < refOwners.size(); i3++) {
			if((refOwners.get(i3) instanceof IStateInvariantPresentation)){
				temp=(IStateInvariantPresentation)refOwners.get(i3);
				justPreviousMaxY = temp.getFather().getMaxY();
				originFigureMinY = temp.getMinY();
				// The gap is the invariant's top minus its father's bottom; a negative gap means
				// it already overlaps.
				i = originFigureMinY - justPreviousMaxY;
				if(topMin>i){
					topMin=i;
					sIp=temp;
				}
			}
		}
		if(sIp!=null){
			justPreviousMaxY = sIp.getFather().getMaxY();//一つ前の表示要素の最大Y座標
			// Example: father maxY 100, invariant minY 120, vec.y -30 gives 90, which is above
			// 100, so vec.y becomes 100 - 120 = -20.
			if(justPreviousMaxY > sIp.getMinY() + vec.y)//移動後の自身の最小Y座標が、一つ前の表示要素より上に来る時
				vec.set(vec.x, justPreviousMaxY - sIp.getMinY());
		}
		return vec;

	}

    /**
     * ソート用のテキストノードかどうかを判定する.
     * 
     * @param context 自身のノード.
     * @return ソート用のテキストノードの場合はtrue.
     */
    public static boolean isSortTextNode(DiagramContext context) {
        if (context instanceof ActiveViewElement
                && context.getViewElement() instanceof NodeContainer) {
            NodeContainer parentNode = (NodeContainer) context.getViewElement();
            // True only when this node is listed among the nodes of its own container.
            if (parentNode.getNodes().contains(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定された文字列がAssociationEndの編集後の文字列と異なるかを判定する.
     * 
     * @param str 文字列.
     * @param holder AssociationEndのPresentationHolder.
     * @return 異なる場合はtrue.
     */
    public static boolean isAssociationEndModified(String str,
            PresentationHolder holder) {
        SimpleAssociationEnd simpleUml = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml((UAssociationEnd) holder.getElement());
        // The key "Multiplicity" compares against the multiplicity range string; every other key
        // compares against the end's name.
        if ("Multiplicity".equals(holder.getKey())) {
            return !str.equals(simpleUml.getMultiplicityRangeString());
        } else {
            return !str.equals(simpleUml.getName());
        }
    }

    /**
     * 指定されたPresentationを親に持つテキストノードを未選択にします。
     * 
     * 
     * @param view 対象のDiagramView
     * @param labelPresentation 親のPresentation
     */
    public static void unselectedRelatedTextNode(DiagramView view, IUPresentation labelPresentation) {
        NodeRegistry nodeRegistry = view.getNodeRegistry();
        if (nodeRegistry != null) {
            for (DiagramContext context : (List<DiagramContext>) nodeRegistry.getNodes()) {
                if (context instanceof ActiveViewElement) {
                    ActiveViewElement activeText = (ActiveViewElement) context;
                    PresentationHolder presentationHolder = (PresentationHolder) activeText.getPresentationHolder();
                    IUPresentation presentation = presentationHolder.getPresentation();
                    if (presentation instanceof ILabelPresentation) {
                        ILabelPresentation iLabelPresentation = (ILabelPresentation) presentation;
                        // Parents are matched by identity, not equals, so only the text nodes of
                        // this exact presentation are deactivated.
                        if (iLabelPresentation.getCompositeParent() == labelPresentation) {
                            activeText.setActive(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * リスト中のノードが持つIconButtonをすべて解放します。
     * 
     * 
     * @param list ノードのリスト
     */
    public static void removeAllIconButton(List list) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            DiagramContext context = (DiagramContext) it.next();
            if( context.getViewElement() instanceof IconButton){
                IconButton button = (IconButton) context.getViewElement();
                button.release();
            }
        }
    }

    /**
     * 色設定を引き継ぐ.
     * 
     * @param shouldInherit 引き継ぐかどうか.
     * @param newModel 適用先のUModelElement.
     * @return 適用する色
     */
    public static ColorValue getPrefferedColor(boolean shouldInherit, UModelElement newModel) {
        // Null means "do not override". That happens when inheritance is off, the model has no
        // presentations, or none of the matching kind exists. The last matching presentation in
        // the list is the one whose body color is copied.
        List presentations = newModel.getPresentations();
        int size = presentations.size();
        if (shouldInherit) {
            if (0 < size) {
                IRectPresentation lastRp = null;
                // An association class copies only from an association-class presentation, never
                // from another rectangle shown for it.
                if (newModel instanceof UAssociationClass) {
                    lastRp = JomtUtilities.findLastAssociationClassPresentation(presentations);
                } else {
                    lastRp = JomtUtilities.findLastRectPresentation(presentations);
                }
                if (lastRp != null) {
                    return lastRp.getBodyColor();
                }
            }
        }
        return null;
    }

    /**
     * 最後のIRectPresentationを検索.
     * 
     * @param list Presentationのリスト.
     * @return 最後のIRectPresentation
     */
    private static IRectPresentation findLastRectPresentation(List list) {
        IRectPresentation rp = null;
        for (int i = list.size() - 1; 0 <= i; i--) {
            IUPresentation iup = (IUPresentation) list.get(i);
            if (iup instanceof IRectPresentation) {
                rp = (IRectPresentation) iup;
                break;
            }
        }
        return rp;
    }
    
    private static IAssociationClassPresentation findLastAssociationClassPresentation(List list) {
        IAssociationClassPresentation rp = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            IUPresentation iup = (IUPresentation) list.get(i);
            if (iup instanceof IAssociationClassPresentation) {
                rp = (IAssociationClassPresentation) iup;
                break;
            }
        }
        return rp;
    }

    /**
     * 色を適用する.
     * 
     * @param rp 適用先.
     * @param color 適用する色.
     */
    public static void setPreferedColor(IRectPresentation rp, ColorValue color) {
        // The default color is always restored first. A given color is applied over it only when
        // the preference does not force the default body color, and only if the color is non-null.
        rp.setDefaultColor();
        if (ColorUtil.shouldApplyDefaultBodyColor()) {
            return;
        } else {
            if (color != null) {
                rp.setBodyColor(color);
            }
        }
    }

    /**
     * JUDEプロパティ定義から特殊クラスを取得する.
     *
     * @param propertyName プロパティ名
     * @return 特殊クラスのインスタンス
     */
    public static Object getSpecialClassFromProperties(String propertyName) {
        // The class is resolved once per property name and kept in the cache, but a new instance
        // is created on every call. It needs an accessible no-argument constructor. The exceptions
        // caught here are logged and make the method return null.
        String property = AppEdition.getProperties().getProperty(propertyName);
        Class<?> specialClass;
        Object specialClassInstance = null;
        try {
            if (cache.containsKey(propertyName)) {
                specialClass = (Class<?>) cache.get(propertyName);
            } else {
                specialClass = Class.forName(property);
                cache.put(propertyName, specialClass);
            }
            specialClassInstance = specialClass.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        }
        return specialClassInstance;
    }

    /**
     * CRLFおよびCRをLFに置換する
     */
    public static String replaceNewLineCodes(String target) {
        if (target == null) {
            return null;
        }
        // CRLF must be replaced before lone CR; in the other order "\r\n" would turn into "\n\n"
        // and add an empty line.
        target = target.replaceAll("\r\n", "\n");
        target = target.replaceAll("\r", "\n");
        return target;
    }

    public static String replaceNewLineToSpace(String value) {
        if (value == null) {
            return null;
        }
        return value.replaceAll("[\r\n]", "\n");
    }

    public static boolean containsLineBreak(String value) {
        return value.indexOf("\r") != -1 || value.indexOf("\n") != -1;
    
    }
    
    /**
     * 指定された書式の現在日時を文字列で返す。
     * 
     */
    public static String getDateString(String dateFormat) {
        Date now = new Date();
        // The English locale keeps month and day names independent of the default locale. A new
        // formatter is made per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.ENGLISH);
        return sdf.format(now);
    }
    
    public static void setAccessoryAlpha(ColorValue cv, DiagramContext dc) {
        if (!(dc instanceof StyledFigure)) {
             return;
        }
        StyledFigure figure = (StyledFigure) dc;
        float alpha = figure.applyAlpha(cv.getAlpha());
        Color color = figure.getColor();
        // When the figure has no explicit color, its preset index selects one from
        // IconButton.colorPresets.
        if (color == null) {
            byte p = figure.getColorIndex();
            if (IconButton.colorPresets.length == 0) {
                 return;
            }
            color = IconButton.colorPresets[p].getColor();
        }
        // The float constructor expects channels in 0..1, so each 0..255 component is divided by
        // 255. Example: red 255 becomes 1.0. The alpha comes from the figure after applying the
        // value's alpha.
        color = new Color(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, alpha);
        ColorPaint fSet = new ColorPaint(color);
        figure.setPaint(fSet);
    }
    
    public static boolean isRgbValue(String value) {
        if (value == null) {
            return false;
        }
        // Accepts "#" followed by exactly six characters. The characters are not checked to be hex
        // digits.
        return value.startsWith("#") && value.length() == 7;
    }

    public static boolean isRgbaValue(String value) {
        if (value == null) {
            return false;
        }
        // Accepts "#" followed by exactly eight characters, again without checking for hex digits.
        return value.startsWith("#") && value.length() == 9;
    }
    
    /**
     * リサイズ用ノブのサイズを設定します。
     * 
     * @param num ノブのサイズ.
     */
    public static void setKnobSize(double num) {
        // Only editions "V", "U" and "P" accept a knob size; the call does nothing for any other
        // edition.
        if (!(AppEdition.getEdition().equals("V") || AppEdition.getEdition().equals("U") || AppEdition.getEdition().equals("P"))) {
            return;
        }
        String editor = "diagram.editor.knob_size";
        int min = AppContext.preferences.getInt(editor + ".min");
        int max = AppContext.preferences.getInt(editor + ".max");
        // The size is clamped to the preference range, for example min 4 and max 10 turn 12 into
        // 10 and 2 into 4.
        if (num < min) {
            num = min;
        } else if (max < num) {
            num = max;
        }
        KnobSettings.apply(num, num);
    }

    
    public static void setKnobSize(String num) {
        try {
            // Text that is not an integer, such as "7.5" or "", is ignored and the knob size stays
            // as it was.
            setKnobSize(Integer.valueOf(num));
        } catch (Exception ignore) {
        }
    }
    
    /**
     * 第一引数のクラスで第二引数のリストをフィルタリングし、キャストしたリストを返す。
     */
    public static List cast(Class clazz, List original) {
    	// Elements that are not instances of clazz, including nulls, are dropped, and order is
    	// kept.
    	return (List) original.stream().filter(clazz::isInstance).map(clazz::cast).collect(Collectors.toList());
    }
    /**
     * 第一引数のクラスで第二引数のリストをフィルタリングし、先頭要素をキャストして返す。見つからない場合はnullを返す
     */
    public static Object getFirst(Class clazz, List original) {
    		return original.stream().filter(clazz::isInstance).map(clazz::cast).findFirst().orElse(null);
    }
    /**
     * 第一引数のクラスで第二引数のリストをフィルタリングし、末尾要素をキャストして返す。見つからない場合はnullを返す
     */
    public static Object getLast(Class clazz, List original) {
    	// Scans from the end, so the match closest to the end is returned.
    	for (int i = original.size() - 1; i >= 0; i--) {
    		Object o = original.get(i);
    		if (clazz.isInstance(o)) {
    			return clazz.cast(o);
    		}
    	}
    	return null;

    }


}
