/*
 * Builds and maintains the label on a template binding line that lists the actual arguments bound
 * to the template's formal parameters. The label is created lazily by getBoundInfoPresentation and
 * refreshed by updateBoundInfoPresentation whenever the line's points change. Its text comes from
 * the static getBoundInfo, which pairs each owned parameter of the signature with the actual
 * expression from the binding's substitutions and appends any type modifier tagged on that
 * substitution. The label is a composite child: it is attached through setBoundInfoPresentation,
 * reported by getOwnedPresentations, and saved and restored through storeState, restoreState and
 * clone.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import unnamed.PhysicalNameUtil;

/**
 * <p>
 * バインディングを表す関係のプレゼンテーションモデル。
 * </p>
 * 
 */
public class TemplateBindingPresentation extends BinaryRelationPresentation implements ITemplateBindingPresentation {
    static final long serialVersionUID = -6903769365481127641L;
    /**
     * Child label showing the bound arguments; null until first requested or restored, and kept
     * pointing back to this object as its composite parent.
     */
    protected ILabelPresentation boundInfoPresentation;

    public TemplateBindingPresentation() {
    }

    @Override
    public boolean isValidModel(UModelElement element) {
        if (element instanceof UTemplateBinding) {
            if (super.isValidModel(element)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ILabelPresentation getBoundInfoPresentation() {
        // Created on first access only; later calls return the same label without recomputing it.
        if (boundInfoPresentation == null) {
            setChanged();
            ILabelPresentation presentation = new LabelPresentation();
            setBoundInfoPresentation(presentation);
            // Centers the label on the default name point by subtracting half its size, e.g. a
            // point (100,50) and a 40x10 label give location (80,45); the update below centers it
            // again once the real text has resized it.
            Pnt2d loc = getDefaultNamePnt();
            if (loc != null) {
                loc.x -= boundInfoPresentation.getWidth() / 2.0;
                loc.y -= boundInfoPresentation.getHeight() / 2.0;
                boundInfoPresentation.setLocation(loc);
            }

            updateBoundInfoPresentation();
        }
        return boundInfoPresentation;
    }

    /**
     * バインディング情報を更新する
     */
    @Override
    public void updateBoundInfoPresentation() {
        // Does nothing until the label exists and a model is set, so point updates before first
        // access cost nothing.
        if ((boundInfoPresentation == null) || (model == null)) {
            return;
        }

        setChanged();
        // The label omits the template name and includes formal names, giving text such as
        // "<T->Integer>" rather than "Name<Integer>".
        boundInfoPresentation.setLabel(getBoundInfo((UTemplateBinding) model, false, true));
        boundInfoPresentation.resize();

        Pnt2d loc = getDefaultNamePnt();
        if (loc != null) {
            loc.x -= boundInfoPresentation.getWidth() / 2.0;
            loc.y -= boundInfoPresentation.getHeight() / 2.0;
            boundInfoPresentation.setLocation(loc);
        }

    }

    /**
     * 指定したバインディングのバインディング情報を取得する。
     * 
     * @param binding
     *            バインディング
     * @param containTemplateName
     *            バインディング情報のテンプレート名を含むかどうか
     * @param containFormalName
     *            バインディング情報のテンプレートのフォーマルパラメータ名を含むかどうか
     * @return バインディング情報
     */
    public static String getBoundInfo(UTemplateBinding binding, boolean containTemplateName, boolean containFormalName) {
        StringBuilder boundInfo = new StringBuilder();
        UTemplateSignature signature = binding.getSignature();
        // Returns an empty string for a binding without a signature, and likewise below when no
        // substitution has any actual value.
        if (signature == null) {
            return boundInfo.toString();
        }
        UTemplateableElement template = signature.getTemplate();
        List parameters = signature.getOwnedParameters();
        Map formalAndActuals = getFormalAndActuals(binding.getParameterSubstition());
        if (formalAndActuals == null) {
            return boundInfo.toString();
        }
        if (containTemplateName) {
            boundInfo.append(template.getNameString());
        }
        boundInfo.append("<");
        StringBuilder parameterInfo = new StringBuilder();
        // Walks the signature's own parameter order, not the substitution order, so arguments
        // appear in declaration order and are joined by commas.
        for (Object parameter : parameters) {
            UTemplateParameter templateParameter = (UTemplateParameter) parameter;
            Object actual = formalAndActuals.get(templateParameter);
            // 実引数がないパラメータは出力しない
            if (!formalAndActuals.keySet().contains(templateParameter)) {
                continue;
            } else {
                if (actual == null) {
                    continue;
                }
            }

            if (parameterInfo.length() != 0) {
                parameterInfo.append(",");
            }
            if (containFormalName) {
                parameterInfo.append(JomtUtilities.getNameString(templateParameter));
                parameterInfo.append("->");
            }
            // Read once per parameter because each branch below needs it, either passed into the
            // type expression or appended after the name.
            String actualModifier = getActualTypeModifier(templateParameter, binding);
            if (actual instanceof TypeExpression) {
                TypeExpression typeExpr = (TypeExpression) actual;
                parameterInfo.append(TypeExpression.getExpression(typeExpr.getClassifier(), actualModifier, typeExpr.getMultiplicity()));
                // The modifier was already passed into getExpression, so the continue skips the
                // append at the end of the loop and avoids adding it twice.
                continue;
            } else if (actual instanceof UExpression) {
                parameterInfo.append(((UExpression) actual).getBody().getBody());
            } else if (actual instanceof UClassifier) {
                if (ClassifierUtil.isAnonymousBoundClass((UClassifier) actual)) {
                    // 無名のバインドクラスの場合
                    parameterInfo.append(JomtUtilities.getAnonymousBoundClassInfo((UClassifier) actual));

                } else {
                    parameterInfo.append(JomtUtilities.getNameString(actual));
                }
            } else if (actual instanceof UModelElement) {
                parameterInfo.append(((UModelElement) actual).getNameString());
            }
            parameterInfo.append(actualModifier);
        }
        boundInfo.append(parameterInfo);
        boundInfo.append(">");
        return boundInfo.toString();
    }

    /**
     * フォーマルパラメータに対するタイプ修飾を取得する
     * 
     * @param templateParam
     * 
     */
    private static String getActualTypeModifier(UTemplateParameter templateParam, UTemplateBinding binding) {

        // Looks through every substitution that uses this formal and keeps only the one belonging
        // to the given binding, since one formal can be bound by several bindings.
        List<UTemplateParameterSubstition> substs = (List<UTemplateParameterSubstition>) templateParam.getFormalInv();
        for (UTemplateParameterSubstition subst : substs) {
            if (subst.getTemplateBinding() == binding) {
                UTaggedValue tgv = subst.getTaggedValue("jude.type_modifier");
                if (tgv != null) {
                    return tgv.getValue().getBody();
                }
            }
        }
        // An empty string lets callers append the result unconditionally when no modifier tag is
        // found.
        return "";
    }

    /**
     * Maps each formal parameter to the actual expression of its substitution; a later
     * substitution for the same formal overwrites an earlier one.
     */
    private static Map getFormalAndActuals(List templateParameterSubsts) {
        Map formalAndActuals = new HashMap();
        boolean noActualParams = true;

        for (Object element : templateParameterSubsts) {
            UTemplateParameterSubstition substs = (UTemplateParameterSubstition) element;
            UTemplateParameter formal = substs.getFormal();
            List actuals = substs.getActual();
            // Only the raw actual list decides emptiness; the stored value comes from the simple
            // wrapper's actual expression.
            if ((actuals != null) && !actuals.isEmpty()) {
                noActualParams = false;
            }
            SimpleTemplateParameterSubstition simpleSubsts = (SimpleTemplateParameterSubstition) SimpleUmlUtil.getSimpleUml(substs);
            Object actual = simpleSubsts.getActualExpression();
            formalAndActuals.put(formal, actual);
        }
        boolean noActual = noActualParams;
        // Returns null rather than a map when no substitution has a non-empty actual list,
        // including when the list itself is empty, which makes getBoundInfo return an empty
        // string.
        if (noActual) {
            formalAndActuals = null;
        }
        return formalAndActuals;
    }

    public void setBoundInfoPresentation(ILabelPresentation presentation) {
        setChanged();
        // The previous label is detached from this parent before the new one is attached, so a
        // label is never left pointing at a presentation that no longer owns it.
        if (boundInfoPresentation != null) {
            boundInfoPresentation.setCompositeParent(null);
        }
        boundInfoPresentation = presentation;
        boundInfoPresentation.setCompositeParent(this);
    }

    /**
     * プレゼンテーションの座標を更新する。
     */
    @Override
    public void updatePoints() {
        super.updatePoints();
        // The label follows the line, because its position is derived from the default name point
        // that the point update recomputes.
        updateBoundInfoPresentation();
    }

    /**
     * プレゼンテーションの状態を通知する。
     */
    @Override
    public void update(Observable observable, Object obj) {
        // setChanged comes first because Observable only notifies observers while its changed flag
        // is set; the incoming argument is not passed on.
        if (isValid()) {
            setChanged();
            super.update(observable, null);
            notifyObservers(null);
        }
    }

    @Override
    public void storeState(Hashtable table) {
        try {
        	if (boundInfoPresentation != null) {
        	    // Stores a clone rather than the live label, so later edits to the label do not
        	    // alter the saved state.
        	    table.put("boundInfoPresentation", boundInfoPresentation.clone());
        	}
        	super.storeState(table);
        } catch (Throwable e) {
			// Any exception, checked or not, is rethrown unchanged without being wrapped.
			throw sneakyThrow(e);
		}
    }

    @Override
    public void restoreState(Hashtable table) {
        Object tmp = table.get("boundInfoPresentation");
        // When the table has no saved label, the current label is kept as it is.
        if (tmp != null) {
            boundInfoPresentation = (ILabelPresentation) tmp;
            boundInfoPresentation.setCompositeParent(this);
        }
        super.restoreState(table);
    }

    /**
     * プレゼンテーションを複製する。
     * 
     * @return プレゼンテーション
     */
    @Override
    public Object clone() {
        try {
        	TemplateBindingPresentation na = (TemplateBindingPresentation) super.clone();
        	if (boundInfoPresentation != null) {
        	    // The copy's field is cleared first because it may still reference this object's
        	    // label, and setBoundInfoPresentation would otherwise detach that label from this
        	    // presentation.
        	    na.boundInfoPresentation = null;
        	    na.setBoundInfoPresentation((ILabelPresentation) boundInfoPresentation.clone());
        	}
        	return na;
        } catch (Throwable e) {
			throw sneakyThrow(e);
		}
    }

    /**
     * プレゼンテーションの子を取得する。
     * 
     * @return プレゼンテーションの子のリスト
     */
    @Override
    public List getOwnedPresentations() {
        List list = super.getOwnedPresentations();
        if (boundInfoPresentation != null) {
            list.add(boundInfoPresentation);
        }
        return list;
    }

    /**
     * プレゼンテーションを再生成する。
     */
    @Override
    public void initPosition() {
        // The child label is reset before the parent's own position.
        if (boundInfoPresentation != null) {
            boundInfoPresentation.initPosition();
        }
        super.initPosition();
    }

    /**
     * 検査例外をそのまま再送出する。
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked generic cast lets a checked exception escape without being declared; the
        // RuntimeException return type only allows callers to write "throw sneakyThrow(e)", and
        // the method never returns.
        throw (T) thrown;
    }

}
