package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.PasteContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import com.google.common.base.Strings;
import java.awt.datatransfer.DataFlavor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.PhysicalNameUtil;

/**
 * 汎用的なユーティリティー。
 * 
 */
public class JomtUtilities {
	/**
	 * 共通のデータフレーバー
	 */
	public static DataFlavor dataFlavor;

	/**
	 * ロガー。
	 */
	private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

	/**
	 * Row i of binding is [actual, type modifier] and is applied to owned parameter i of the
	 * template's signature by position. The row count must not exceed the parameter count.
	 */
	public static void addTemplateBinding(UClassifier template, UClassifier bound,
			Object[][] binding) {

		JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
		SimpleTemplateBinding sBinding = new SimpleTemplateBinding(doc);
		UTemplateBinding b = sBinding.createTemplateBinding(bound, template);

		List ownedParameters = template.getOwnedTemplateSignature().getOwnedParameters();
		for (int i = 0; i < binding.length; i++) {
			UClassifierTemplateParameter ownedParameter = (UClassifierTemplateParameter) ownedParameters
					.get(i);
			SimpleTemplateParameterSubstition subst = new SimpleTemplateParameterSubstition(doc);
			Object b2 = binding[i][0];

			// null, "" and the "?" placeholder used when rendering leave the parameter unbound,
			// and no modifier is stored for that row.
			if (b2 == null || b2.equals("") || b2.equals("?"))
				continue;

			if (b2 instanceof String) {
				UExpression expression = new UExpression(new UUninterpreted((String) b2));
				subst.createTemplateParameterSubstition(b, ownedParameter, expression);
			} else if (b2 instanceof UClassifier) {
				subst.createTemplateParameterSubstition(b, ownedParameter, (UClassifier) b2);
			} else if (b2 instanceof UClassifierTemplateParameter) {
				UClassifierTemplateParameter templateParam = (UClassifierTemplateParameter) b2;
				// When a template parameter is given as the actual, its parametered element is
				// what gets substituted.
				subst.createTemplateParameterSubstition(b, ownedParameter, templateParam
						.getOwnedParameteredElement());
			} else if (b2 instanceof TypeExpression) {
				subst.createTemplateParameterSubstition(b, ownedParameter, b2);
			}

			// Stored as the "jude.type_modifier" tag, which getTypeModifier reads back when
			// rendering this binding.
			if (binding[i][1] != null) {
				subst.setTaggedValue("jude.type_modifier", binding[i][1].toString());
			}

		}

	}

	/**
	 * テンプレートバインド関係で実体化されているクラスの詳細情報を取得する。
	 * 
	 * @param cls
	 *            匿名バインドクラス
	 * @param showUnbinding
	 *            未バインドのテンプレートパラメータもあらわすか
	 * @return バインディング情報文字列 ex."LinkedList<int>"
	 */
	public static String getAnonymousBoundClassInfo(UClassifier cls, boolean showUnbinding) {
		return getAnonymousBoundClassInfo(cls, showUnbinding, false);
	}

	/**
	 * テンプレートバインド関係で実体化されているクラスの詳細情報を取得する。
	 * 
	 * @param cls
	 *            匿名バインドクラス
	 * @param showUnbinding
	 *            未バインドのテンプレートパラメータもあらわすか
	 * @param isFullPath
	 *            フルパスで名称を表すか
	 * @return バインディング情報文字列 ex."LinkedList<int>"
	 */
	public static String getAnonymousBoundClassInfo(UClassifier cls, boolean showUnbinding,
			boolean isFullPath) {
		if (cls == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		// Several bindings are joined with " , ". A classifier without bindings yields "".
		List bindings = cls.getTemplateBinding();
		if (!bindings.isEmpty()) {
			Iterator bit = bindings.iterator();
			while (bit.hasNext()) {
				UTemplateBinding binding = (UTemplateBinding) bit.next();
				b.append(getTemplateBindingInfo(binding, showUnbinding, isFullPath));
				if (bit.hasNext()) {
					b.append(" , ");
				}
			}
		}
		return b.toString();
	}

	/**
	 * テンプレートバインド関係で実体化されているクラスの詳細情報を取得する。テンプレートのパラメータは、? で表される。
	 * 
	 * @param cls
	 *            匿名バインドクラス
	 * @return バインディング情報文字列
	 */
	public static String getAnonymousBoundClassInfo(UClassifier cls) {
		return getAnonymousBoundClassInfo(cls, false);
	}

	public static String getTemplateBindingInfo(UTemplateBinding binding, boolean showUnbinding) {
		return getTemplateBindingInfo(binding, showUnbinding, false);
	}

	public static String getTemplateBindingInfo(UTemplateBinding binding, boolean showUnbinding,
			String phisicalName) {
		return getTemplateBindingInfo(binding, showUnbinding, false, phisicalName);
	}

	public static String getTemplateBindingInfo(UTemplateBinding binding, boolean showUnbinding,
			boolean isFullPath) {
		return getTemplateBindingInfo(binding, showUnbinding, isFullPath, "");
	}

	public static String getTemplateBindingInfo(UTemplateBinding binding, boolean showUnbinding,
			boolean isFullPath, String currentProjectName) {
		StringBuilder b = new StringBuilder();
		UTemplateSignature signature = binding.getSignature();
		UTemplateableElement template = signature.getTemplate();
		if (template == null) {
			return "";
		}
		b.append(getNameString(template, isFullPath, currentProjectName));
		List ownedParameters = signature.getOwnedParameters();
		Map map = getParameterSubstitutionMap(binding.getParameterSubstition());
		b.append("<");
		// The well-formedness check runs after "<" is appended, so a looping binding yields the
		// template name followed by "<>" and is logged by id, rather than recursing through
		// getNameString on anonymous bound classes.
		try {
			binding.ensureWellFormed();
		} catch (UMLSemanticsException e) {
			logger.error("TemplateBinding is Looped. : " + binding.getId());
			b.append(">");
			return b.toString();
		}
		if (map != null) {
			for (int i = 0; i < ownedParameters.size(); i++) {
				UTemplateParameter parameter = (UTemplateParameter) ownedParameters.get(i);
				// A parameter without a non-null actual is skipped entirely when showUnbinding is
				// set; otherwise its default expression is rendered, or "?" when it has none.
				if (!isSubstituted(map, parameter)) {
					if (showUnbinding) {
						continue;
					}
					Object defExpression = new SimpleTemplateParameter(
							AppContext.modelManager.getCurrentProject().doc, parameter)
							.getDefaultExpression();
					if (defExpression instanceof UClassifier) {
						// デフォルトの値に匿名バインドクラスが使われている場合
						if (ClassifierUtil.isAnonymousBoundClass((UClassifier) defExpression)) {
							// The default is itself an anonymous bound class, so only its first
							// binding is rendered. Each of its actuals that is a classifier owned
							// by one of this binding's parameters is replaced by that parameter's
							// actual here, and any other classifier actual prints "?".
							UTemplateBinding boundBinding = (UTemplateBinding) ((UClassifier) defExpression)
									.getTemplateBinding().get(0);
							b.append(getNameString(boundBinding.getSignature().getTemplate(),
									isFullPath, currentProjectName));
							b.append("<");
							Iterator subIt = boundBinding.getParameterSubstition().iterator();
							while (subIt.hasNext()) {
								UTemplateParameterSubstition subst = (UTemplateParameterSubstition) subIt
										.next();
								if (subst.getActual().isEmpty() == false
										&& subst.getActual().get(0) instanceof UClassifier) {
									UClassifier cls = (UClassifier) subst.getActual().get(0);
									UTemplateParameter parent = cls.getOwningParameter();
									if (parent != null && map.containsKey(parent)) {
										Object actual = map.get(parent);
										if (actual != null) {
											b.append(getNameString(actual, isFullPath,
													currentProjectName));
										}
									} else {
										b.append("?");
									}
								}
							}
							b.append(">");
						} else {
							b.append(getNameString(defExpression, isFullPath,
									currentProjectName));
						}
						b.append(parameter.getTypeModifier());
					} else if (defExpression instanceof UExpression) {
						UExpression uParam = (UExpression) defExpression;
						b.append(uParam.getBody().getBody());
						b.append(parameter.getTypeModifier());
					} else if (defExpression instanceof TypeExpression) {
						TypeExpression typeExpression = (TypeExpression) defExpression;
						b.append(getTypeExpressionString(typeExpression, parameter
								.getTypeModifier(), currentProjectName, isFullPath));
					} else if (defExpression == null) {
						b.append("?");
					}
				} else {
					Object substitutionElement = map.get(parameter);

					// With showUnbinding, each substituted parameter is printed as "name->actual",
					// e.g. "T->int".
					if (showUnbinding) {
						b.append(getNameString(parameter, isFullPath, currentProjectName));
						b.append("->");
					}

					String typeModifier = getTypeModifier(parameter, binding);
					if (substitutionElement instanceof TypeExpression) {
						b.append(getTypeExpressionString((TypeExpression) substitutionElement,
								typeModifier, currentProjectName, isFullPath));
					} else {
						b.append(getNameString(substitutionElement, isFullPath, currentProjectName));
						b.append(typeModifier);
					}
				}

				// The comma goes before the next parameter only. With showUnbinding, it is added
				// only when that next parameter is substituted, because unsubstituted ones print
				// nothing in that mode.
				if (i + 1 < ownedParameters.size()) {
					if ((!showUnbinding || isSubstituted(map, (UTemplateParameter) ownedParameters
							.get(i + 1)))) {
						b.append(",");
					}
				}
			}
			// With no project name, a buffer holding only the template name plus "<" means nothing
			// was written for any parameter, so "" is returned instead of e.g. "List<>": "List<"
			// has length 5 = 4 + 1.
			if (Strings.isNullOrEmpty(currentProjectName)) {
				if (b.length() == template.getNameString().length() + 1) {
					return "";
				}
			}
			b.append(">");
		} else {
			return "";
		}
		return b.toString();
	}

	/**
	 * With a project name, the physical-name form is used and isFulleName has no effect.
	 */
	private static String getTypeExpressionString(TypeExpression typeExpression,
			String typeModifier, String currentProjectName, boolean isFulleName) {

		if (Strings.isNullOrEmpty(currentProjectName)) {
			return TypeExpression.getExpression(typeExpression.getClassifier(), typeModifier,
					typeExpression.getMultiplicity(), isFulleName);
		} else {
			return PhysicalNameUtil.getTypeExpression(typeExpression.getClassifier(),
					typeModifier, typeExpression.getMultiplicity());
		}
	}

	/**
	 * Only the substitution belonging to this binding counts, because one parameter can be
	 * substituted by several bindings. Returns "" when there is none or it has no tag, so callers
	 * can append the result unconditionally.
	 */
	private static String getTypeModifier(UTemplateParameter parameter, UTemplateBinding binding) {
		for (Iterator iterator = parameter.getFormalInv().iterator(); iterator.hasNext();) {
			UTemplateParameterSubstition substitution = (UTemplateParameterSubstition) iterator
					.next();
			if (substitution.getTemplateBinding() == binding) {
				UTaggedValue tagValue = substitution.getTaggedValue("jude.type_modifier");
				if (tagValue != null) {
					return tagValue.getValue().getBody();
				}
			}
		}
		return "";
	}

	public static String getNameString(Object obj) {
		return getNameString(obj, false);
	}

	/**
	 * フルパスの形でクラス名称取得
	 */
	private static String getFullNameString(Object obj) {
		return getNameString(obj, true);
	}

	public static String getNameString(Object obj, boolean isFullPath) {
		return getNameString(obj, isFullPath, "");
	}

	/**
	 * A non-empty physical name for the given project takes precedence, prefixed by its namespace
	 * path and "::" for a full path. Without one, expressions give their body, anonymous bound
	 * classes their binding text, model elements their name, and anything else "".
	 */
	public static String getNameString(Object obj, boolean isFullPath, String currentProjectName) {
		if (!Strings.isNullOrEmpty(currentProjectName)) {
			String name = PhysicalNameUtil.getPhysicalName(obj, currentProjectName);
			if (!Strings.isNullOrEmpty(name)) {
				if (obj instanceof UModelElement) {
					if (isFullPath) {
						return PhysicalNameUtil.getNamespacePath((UModelElement) obj)
								+ "::" + name;
					}
				}
				return name;
			}
		}
		String name = "";
		if (obj instanceof UExpression) {
			name = ((UExpression) obj).getBody().getBody();
		} else if (obj instanceof UClassifier
				&& ClassifierUtil.isAnonymousBoundClass((UClassifier) obj)) {
			name = isFullPath ? getAnonymousBoundClassInfo((UClassifier) obj, false, true)
					: getAnonymousBoundClassInfo((UClassifier) obj);
		} else if (obj instanceof UModelElement) {
			name = isFullPath ? ((UModelElementImp) obj).getFullNameWithoutRoot("::")
					: ((UModelElementImp) obj).getNameString();
		}
		return name;
	}

	/**
	 * A key mapped to null is treated the same as a missing key.
	 */
	private static boolean isSubstituted(Map assoc, UTemplateParameter key) {
		Object actual = assoc.get(key);
		return assoc.keySet().contains(key) && actual != null;
	}

	/**
	 * Substitutions without actuals are left out, so their parameters count as unsubstituted. A
	 * formal appearing twice keeps the last actual. Values may be a classifier, a UExpression or a
	 * TypeExpression.
	 */
	private static Map getParameterSubstitutionMap(List ownedBinding) {
		Map map = new HashMap();
		Iterator it = ownedBinding.iterator();
		while (it.hasNext()) {
			UTemplateParameterSubstition subst = (UTemplateParameterSubstition) it.next();
			UTemplateParameter formal = subst.getFormal();
			List actuals = subst.getActual();
			if (actuals != null && !actuals.isEmpty()) {
				map.put(formal, ((SimpleTemplateParameterSubstition) SimpleUmlUtil
						.getSimpleUml(subst)).getActualExpression());
			}
		}
		return map;
	}

	/**
	 * 引数の属性・要素からテンプレートとなっている要素を返す
	 * 
	 * @return UTemplateableElement
	 */
	public static UTemplateableElement getTemplateElement(UModelElement element) {
		UTemplateableElement templateElement = null;
		if (element instanceof UTemplateableElement) {
			if (element instanceof UClassifier) {
				if (((UClassifier) element).getOwningParameter() != null) {
					// テンプレートパラメータ
					templateElement = (UTemplateableElement) ((UClassifier) element)
							.getOwningParameter().getSignatrue().getTemplate();
				} else {
					templateElement = (UTemplateableElement) element;
				}
			} else {
				templateElement = (UTemplateableElement) element;
			}
		} else if (element instanceof UTemplateBinding) {
			templateElement = (UTemplateableElement) ((UTemplateBinding) element).getBoundElement();
		} else if (element instanceof UAttribute) {
			UAttribute attr = (UAttribute) element;
			if (attr.getAssociationEnd() != null) {
				UAssociationEnd opposite = SimpleAssociationEnd.getOppositeAssociationEnd(attr
						.getAssociationEnd());
				// 関連終端から関連がぶつかっているクラスを経由し、属性が参照する要素を取得
				if (opposite != null) {
					templateElement = opposite.getType();
				}
			} else {
				// 属性からクラスを経由して、属性が参照する要素を取得
				templateElement = (UTemplateableElement) attr.getOwner();
			}
		} else if (element instanceof UAssociationEnd) {
			// 関連終端から関連がぶつかっているクラスを経由し、対向する関連終端が参照する要素を取得
			UAssociationEnd end = (UAssociationEnd) element;
			UAssociationEnd opposite = SimpleAssociationEnd.getOppositeAssociationEnd(end);
			templateElement = opposite.getType();
		} else if (element != null && element.getNamespace() instanceof UTemplateableElement) {
			templateElement = (UTemplateableElement) element.getNamespace();
		}
		return templateElement;
	}

	/**
	 * 引数とクラスが、プリミティブ型か否かについて同じ種類かをチェック
	 * 
	 * @return true:同じ false:違う
	 */
	public static boolean isWithSameType(UParameterableElement arg, UClassifier cls) {
		boolean b = (ClassifierUtil.isPrimitiveType(cls) && arg instanceof UExpression)
				|| (!ClassifierUtil.isPrimitiveType(cls) && arg instanceof UClassifier && !ClassifierUtil
						.isPrimitiveType((UClassifier) arg));
		return b;
	}

	/**
	 * 属性のデフォルトタイプを取得する
	 * 
	 * @return 属性タイプ。
	 */
	public static UClassifier getAttrDefType() {
		UClassifier ret = JomtUtilities.getAttrDefType(AppContext.preferences
				.getExtendedValue("attribute.default_type"));
		if (ret == null) {
			ret = JomtUtilities.getClassifier(AppContext.preferences
					.getValue("attribute.default_type"));
		}
		return ret;
	}

	/**
	 * 属性のデフォルトタイプを取得する
	 * 
	 * @return 属性タイプ。
	 */
	public static UClassifier getAttrDefTypeWithDefault() {
		return JomtUtilities.getAttrDefType(AppEdition
				.getDefaults().getProperty("attribute.default_type"));
	}

	/**
	 * 操作のデフォルトの戻り値を取得する
	 * 
	 * @return 戻り値。
	 */
	public static UClassifier getOperationDefReturnValueWithDefault() {
		return JUPrimitive.getPrimitive(AppEdition
				.getDefaults().getProperty("operation.default_return_value"));
	}

	public static UClassifier getOperationParamDefTypeWithDefault() {
		return JomtUtilities.getAttrDefType(AppEdition
				.getDefaults().getProperty("operation.param.default_type"));
	}

	public static UClassifier getPortDefType() {
		String typeName = AppEdition.getDefaults().getProperty("port.default_type");
		// An empty configured name means no port type.
		if("".equals(typeName)){
			return null;
		}
		return JomtUtilities.getAttrDefType(typeName);
	}

	/**
	 * 操作パラメータのデフォルトタイプを取得する
	 * 
	 * @return 操作パラメータタイプ。
	 */
	public static UClassifier getOperationParamDefType() {
		UClassifier ret = JomtUtilities.getAttrDefType(AppContext.preferences
				.getExtendedValue("operation.param.default_type"));
		if (ret == null) {
			ret = JomtUtilities.getClassifier(AppContext.preferences
					.getValue("operation.param.default_type"));
		}
		return ret;
	}
	//ポートのデフォルトタイプ
	public static UClassifier getPortDefTypeWithDefault() {
		UClassifier ret = JomtUtilities.getAttrDefType(AppContext.preferences
				.getExtendedValue("port.default_type"));
		if (ret == null) {
			ret = JomtUtilities.getClassifier(AppContext.preferences
					.getValue("port.default_type"));
		}
		return ret;
	}
	/**
	 * 属性または操作引数のデフォルトタイプを取得する
	 * 
	 * @return 属性または操作引数タイプ。
	 */
	public static UClassifier getAttrDefType(String pTypeNames) {
		// プリミティブ型チェック
		UPrimitive primitive = JUPrimitive.getPrimitive(pTypeNames);
		if (primitive != null) {
			return primitive;
		}

		// プリミティブ型以外
		return JomtUtilities.getClassifier(pTypeNames);
	}

	/**
	 * 型名からクラスを取得する。見つからない場合は設定に応じて新規に作成する。
	 * 
	 * @return クラス。
	 */
	public static UClassifier getClassifier(String pTypeName) {

		String[] ret = splitClassAndNamespace(pTypeName);

		UNamespace namespace = JomtUtilities.getNamespace(ret);

		UClassifier classifier = DefaultNamespaceProvider.findClassifier(namespace,
				ret[0]);
		String isCreate = AppEdition.getDefaults().getProperty(
		"default_type.use_default_type_instead_of_create_new_class");
		if (classifier == null && "false".equals(isCreate)) {
			// Only the class part of the parsed type expression becomes the new class's name.
			String className = parseTypeName(ret[0], true);

			classifier = JomtUtilities.createNewClassModel(namespace,
					className);
		}
		return classifier;
	}

	private static String parseTypeName(String typeName, boolean isDef) {
		Object[] dataThree = TypeExpression.parseType(typeName, isDef);
		String className = (String) dataThree[0];
		return (className);
	}

	/**
	 * 指定されたクラスが自分自身のクラスに対するTemplateBindingを持っているかをチェックする。
	 * 
	 * @param superClass
	 *            スーパークラス
	 * @param classs
	 *            対象クラス
	 * @return 自分自身のクラスに対するTemplateBindingを持っている場合、true
	 */
	public static boolean isSelfAnonymousClassBindingRelationship(UClassifier superClass,
			String classs) {

		// Any non-empty name returns false immediately; only an empty name goes on to the check.
		if (!classs.equals("")) {
			return false;
		}

		Iterator it = superClass.getTemplateBinding().iterator();
		while (it.hasNext()) {
			UTemplateBinding binding = (UTemplateBinding) it.next();
			List parameterSubsitution = binding.getParameterSubstition();
			if (parameterSubsitution != null) {
				Iterator subsit = parameterSubsitution.iterator();
				while (subsit.hasNext()) {
					UTemplateParameterSubstition tsubsit = (UTemplateParameterSubstition) subsit
							.next();
					List actuals = tsubsit.getActual();
					if (actuals != null) {
						Iterator ait = actuals.iterator();
						while (ait.hasNext()) {
							UModelElement element = (UModelElement) ait.next();
							// True when the bound class itself appears as an actual of one of its
							// own bindings.
							if (element.equals(binding.getBoundElement())) {
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	public static boolean isSingleLine(ILabelPresentation p) {
		String[] lines = splitMultiLineString(p.getLabel());
		if (lines.length > 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * ハイパーリンクの関連を設定する。
	 * 
	 * @param context
	 *            ハイパーリンクの設定
	 * @param from
	 *            元の要素
	 * @param to
	 *            先の要素
	 */
	public static void setHyperlinkRelation(PasteContext context, UModelElement from, UModelElement to) {
		boolean bOut = context.isOutgoingLink();
		boolean bIn = context.isIncomingLink();
		boolean bCopy = context.isCopyLinks();
		
		// Existing links are re-owned to `to` before the new outgoing link is added, so that new
		// link is never among those moved.
		if (bCopy) {
			List l = HyperlinkHelper.getHyperlinks(from);
			for (int i = 0; i < l.size(); i++) {
				Hyperlink link = (Hyperlink) l.get(i);

				link.setOwner(to);
				HyperlinkUtil.addHyperlink(link);
			}
		}
		// Outgoing means a "model" link owned by from whose name is the id of to; incoming is the
		// reverse.
		if (bOut) {
			Hyperlink link = new Hyperlink();
			link.setOwner(from);
			link.setType("model");
			link.setName(to.getId());
			HyperlinkUtil.addHyperlink(link);
		}
		if (bIn) {
			Hyperlink link = new Hyperlink();
			link.setOwner(to);
			link.setType("model");
			link.setName(from.getId());
			HyperlinkUtil.addHyperlink(link);
		}
	}

	/**
	 * ハイパーリンクの関連を設定する。
	 * 
	 * @param context
	 *            ハイパーリンクの設定
	 * @param from
	 *            プレゼンテーションモデル
	 * @param to
	 *            先の要素
	 */
	public static void setHyperlinkRelation(PasteContext context, IMMTopicPresentation from, UModelElement to) {
		boolean bOut = context.isOutgoingLink();
		boolean bIn = context.isIncomingLink();
		boolean bCopy = context.isCopyLinks();

		if (bCopy) {
			List l = from.getHyperlinks();
			for (int i = 0; i < l.size(); i++) {
				Hyperlink link = (Hyperlink) l.get(i);
				link.setOwner(to);
				HyperlinkUtil.addHyperlink(link);
			}
		}
		if (bOut) {
			// No outgoing link is created from a presentation on a read-only diagram.
			if (!from.getDiagram().isReadOnly()) {
				Hyperlink link = HyperlinkUtil.createHyperlink(from);
				link.setType("model");
				link.setName(to.getId());
			}
		}
		if (bIn) {
			Hyperlink link = new Hyperlink();
			link.setOwner(to);
			link.setType("model");
			link.setName(from.getId());
			HyperlinkUtil.addHyperlink(link);
		}
	}

	/**
	 * ダイアグラムを編集モード時、選択か、ポップアップのみにするか。
	 * 
	 * @param diag
	 *            ダイアグラム
	 * @return true：編集モード時、選択か、ポップアップのみ。 false：すべて編集モード可。
	 */
	public static boolean onlySelectionAndPopUpMode(UDiagram diag) {
		if (diag.isReadOnly()) {
			return true;
		}
		if (AppEdition.isAllEditable()) {
			// 全て編集モード可です。
			return false;
		}
		if (!AppEdition.getEditionCode().equals("P")) {
			if (AppEdition.getEditionCode().equals("J")
					&& DiagramTypeChecker.isSelectionOnly(diag)) {
				return true;
			}
			if (diag.getDiagramType().equals("ER Diagram")) {
				return true;
			}
			if (com.change_vision.judebiz.model.BizDiagramUtil.isBizDiagram(diag)) {
				return true;
			}
			if (DataFlowUtil.isDataFlowDiagram(diag)) {
				return true;
			}
			if (diag.getDiagramType().equals("Requirement Diagram")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 貼り付け時に、要素の所属を求める。貼り付け処理用。
	 * 
	 * @param d
	 *            貼り付けデータ
	 * @param el
	 *            要素
	 * @return 名前空間
	 */
	public static UPackage getNamespace(PasteContext d, UModelElement el) {
		// The value is the namespace path recorded for the element in the paste data. An ER model
		// is replaced by its root package.
		String o = (String) d.getNamespaceMap().get(el);
		UPackage model = DefaultNamespaceProvider.findPackage(AppContext.modelManager.getCurrentProject().doc.getRoot(), o);
		if(model instanceof UModel){
			if(SimpleModel.isERModel((UModel)model)){
				model = DefaultNamespaceProvider.getRootPackage((UModel)model);
			}
		}
		return model;
	}

	/**
	 * 貼り付け時に、要素の所属を求める。貼り付け処理用。
	 * 
	 * @param d
	 *            貼り付けデータ
	 * @param p
	 *            プレゼンテーション
	 * @return 名前空間
	 */
	public static UPackage getNamespace(PasteContext d, IMMTopicPresentation p) {
		String o = (String) d.getNamespaceMap().get(p);
		UPackage model = DefaultNamespaceProvider.findPackage(AppContext.modelManager.getCurrentProject().doc.getRoot(), o);
		if(model instanceof UModel){
			if(SimpleModel.isERModel((UModel)model)){
				model = DefaultNamespaceProvider.getRootPackage((UModel)model);
			}
		}
		return model;
	}

	/**
	 * 実体化されているクラスの名称を取得する。
	 * 
	 * @param cls
	 *            クラス
	 * @return 実体化されているクラス名称
	 */
	public static StringBuilder getAnonymousBoundClassName(UClassifier cls) {
		return getAnonymousBoundClassName(cls, "");
	}
}
