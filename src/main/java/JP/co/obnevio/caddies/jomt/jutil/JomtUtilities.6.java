package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.JomtResources;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewModeController;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

public class JomtUtilities {
	
	public static DataFlavor dataFlavor;

	/**
	 * Read from the resources once, when the class is loaded.
	 */
	public static final String chooseTypeLabel = JomtResources.getInstance().getString("projectview.choose.type.label");
	
	
	/**
	 * 選択文字列を生成します。
	 *
	 * @param viewElement シンボルテキストノード
	 * @param textObj テキストオブジェクト
	 */
	public static void setSelectedString(ActiveViewElement viewElement
										,Object textObj) {
		// Any other text object leaves the view element untouched.
		if(!(textObj instanceof PresentationHolder)){
			return;
		}
		
		PresentationHolder pholder = (PresentationHolder)textObj;
		UElement element = pholder.getElement();
		if(element instanceof UTaggedValue){
			String dataValue = "";
			UTaggedValue ut = (UTaggedValue)element;
			UUninterpreted value = ut.getValue();
			// A tagged value without a value is shown as an empty string.
			if(value != null){
				dataValue = value.getBody();
			}
			viewElement.setText(dataValue);
		}else{
			// Every element that is not a tagged value must be a UModelElement here, or the cast
			// throws.
			UModelElement element2 = (UModelElement) pholder.getElement();

			// Feature nodes are checked before any element type, so an attribute or operation
			// shown as a feature always gets its full signature.
			if (isFeatureNode(viewElement)){
				String str = "";
				if (element2 instanceof UAttribute){
					if (element2 instanceof ERAttribute){
						IUPresentation presentation = pholder.getPresentation();
						// An ER attribute outside an ER entity presentation leaves the text empty.
						if (PresentationUtil.isEREntityPresentation(presentation)) {
							str = ((EREntityPresentation)presentation).getAttributeName((ERAttribute)element2);
						}
					}else if(ClassifierUtil2.isEnumerationLiteral((UElement)element2)){
						//enum literalの場合、"「enumeration」"を作成するために、
						//専用のメソッドを用いる。
						str = ClassifierPresentationUtil.getFullSignatureEnumerationLiteralString((UAttribute)element2);
					}else{
						str = ClassifierPresentationUtil .getFullSignatureAttrString( ClassifierPresentationUtil.getAttributeInfo( (UAttribute)element2 ) ,true );
					}
				}else if(element2 instanceof UOperation){
					str 
					= ClassifierPresentationUtil.getFullSignatureMethodStr( ClassifierPresentationUtil.getOperationInfo( (UOperation)element2 )
																			, true );
				}else{
					str = textObj.toString();
				}
				viewElement.setText(str);
			}else if(element2 instanceof UInstance){
				Object base = null;
				UInstance instance = (UInstance)element2;
				// Only the first classifier is used as the type; with none the text ends in " : ".
				if (instance.getAllClassifiers() != null && !instance.getAllClassifiers().isEmpty()) {
					base = instance.getAllClassifiers().get(0);
				}
				viewElement.setText(formatNameAndType(element2, base));
			}else if(element2 instanceof UClassifierRole){
				UClassifierRole role = (UClassifierRole)element2;
				UClassifier base = role.getBase();
				viewElement.setText(formatNameAndType(role, base));
			}else if(element2 instanceof UClassifierTemplateParameter){
				UClassifierTemplateParameter param = (UClassifierTemplateParameter)element2;
				viewElement.setText(param.getOwnedParameteredElement().getNameString());
			}else if(element2 instanceof UObjectFlowState){
				UObjectFlowState objectFlow = (UObjectFlowState)element2;
				// Data store and central buffer nodes show only the type name, without the node
				// name or the " : " separator; with no type the text is empty.
				if (ClassifierUtil2.isDataStoreNode((UModelElement)objectFlow)) {
					String str = "";
					UClassifierInState cInState = (UClassifierInState)objectFlow.getType();
					if (cInState != null) {
						UClassifier cls = cInState.getType();
						if (cls != null) {
							str += cls.getNameString();
						}
					}
					viewElement.setText(str);
				}
				else if(ClassifierUtil2.isCentralBufferNode((UModelElement)objectFlow)){
					String str = "";
					UClassifierInState cInState = (UClassifierInState)objectFlow.getType();
					if (cInState != null) {
						UClassifier cls = cInState.getType();
						if (cls != null) {
							str += cls.getNameString();
						}
					}
					viewElement.setText(str);
				}
				else if (isObjectNodeOrdering(pholder.getPresentation())) {
					UTaggedValue ut = ClassifierUtil2.getOrderingTaggedValue(objectFlow);
					if (ut != null) {
						viewElement.setText(ut.getValue().getBody());
					} else {
						viewElement.setText("");
					}
				}else if (isObjectNodeUpperBound(pholder.getPresentation())) {
					UTaggedValue ut = ClassifierUtil2.getUpperBoundTaggedValue(objectFlow);
					if (ut != null) {
						viewElement.setText(ut.getValue().getBody());
					} else {
						viewElement.setText("");
					}
				}else if (isObjectNodeControl(pholder.getPresentation())) {
					// Shows the word "control" only when the control value is true, otherwise an
					// empty text.
					boolean v =
						SimpleObjectFlowState.getControlValue(
								ClassifierUtil2.getControlTaggedValue(objectFlow));
					if (v) {
						viewElement.setText("control");
					} else {
						viewElement.setText("");
					}
				}else if (isObjectNodeEffect(pholder.getPresentation())) {
					UTaggedValue ut = ClassifierUtil2.getEffectTaggedValue(objectFlow);
					if (ut != null) {
						viewElement.setText(ut.getValue().getBody());
					} else {
						viewElement.setText("");
					}
				}else if (isObjectNodeStream(pholder.getPresentation())) {
					UTaggedValue ut = ClassifierUtil2.getStreamTaggedValue(objectFlow);
					if (ut != null) {
						viewElement.setText(ut.getValue().getBody());
					} else {
						viewElement.setText("");
					}
				}else {
					UClassifier base = null;
					UClassifierInState state = (UClassifierInState)objectFlow.getType();
					if(state != null){
						base = state.getType();
					}
					viewElement.setText(formatNameAndType(objectFlow, base));
				}
			} else if(element2 instanceof UAssociationEnd
							&& pholder.getPropertyName() != null
							&& pholder.getPropertyName().equals("Multiplicity")){
				List lis = ((UAssociationEnd)element2).getMultiplicity().getMultiplicityRanges();
				UMultiplicityRange[] ranges = new UMultiplicityRange[lis.size()];
				lis.toArray(ranges);
				viewElement.setText(UMultiplicityRange.toRangeString(ranges));
			}else if(element2 instanceof UProperty && pholder.getPresentation() instanceof IPartPresentation){
				viewElement.setText(getSelectedPartString((UProperty)element2));
			}else if(element2 instanceof UAttributeLink){
				UAttributeLink attributeLink = (UAttributeLink)element2;
				viewElement.setText(attributeLink.getValue().getNameString());
			}
			else if(isRequirementID(pholder)){
				viewElement.setText(ClassifierUtil2.getRequirementId(pholder.getPresentation().getModel()));
			}
			else if(isRequirementText(pholder)){
				viewElement.setText(ClassifierUtil2.getRequirementText(pholder.getPresentation().getModel()));
			}
			else if(isDFDID(pholder)){
				viewElement.setText(ClassifierUtil2.getDFDId(pholder.getPresentation().getModel()));
			}
			else if(isDFDOperator(pholder)){
				viewElement.setText(ClassifierUtil2.getDFDOperator(pholder.getPresentation().getModel()));
			}
			else if (element2 instanceof EREntity) {
				IUPresentation presentation = pholder.getPresentation();
				if (PresentationUtil.isEREntityPresentation(presentation)) {
					// An ER entity outside an ER entity presentation leaves the view text
					// unchanged.
					viewElement.setText(((EREntityPresentation)presentation).getName());
				}

			}
			else if(element2 instanceof UPort){
				UPort port = (UPort)element2;
				viewElement.setText(getSelectedString(port));
			}
			else{
				viewElement.setText(textObj.toString());
			}
		}
	}

	/**
	 * Command生成時に属性の局所取得に使用したUModelElementより、
	 * 名前とtypeを整形します。
	 */
	private static String formatNameAndType(UModelElement contrast
										,Object baseObj) {

		// The separator is always present, e.g. name "a" with class Foo gives "a : Foo", a null or
		// non-classifier type gives "a : ", and a null name gives " : Foo".
		String result = "";
		if (contrast != null && contrast.getNameString() != null) {
			result += contrast.getNameString();
		}
		result += " : ";
		if(baseObj instanceof UClassifier){
			result += getNameString(baseObj);
		}
		return result;
	}
	
	/**
	 * ポートの選択文字列を取得する。
	 *
	 * @param port
	 */
	public static String getSelectedString(UPort port) {

		if (port == null) {
			return "";
		}

		String result = "";
		result = formatNameAndType(port, port.getType());
		// A port without a type reads "p : UnknownType", followed by its type modifier and
		// bracketed multiplicity.
		if (port.getType() == null) {
		    result = result + "UnknownType";
		}
		result += port.getTypeModifier();
		// The simple wrapper of a port is taken to be a SimplePort; any other kind makes the cast
		// throw.
		result += ((SimplePort)SimpleUmlUtil.getSimpleUml(port)).getMultiplicityStringWithBrackets();
		return result;
	}

	/**
	 * 部品の選択文字列を取得します。
	 *
	 * @param prop UProperty
	 * @return String
	 */
	public static String getSelectedPartString(UProperty prop) {
		if(prop ==null ){
			return "";
		}
		// Returns an empty string unless the simple wrapper is a SimpleProperty, which the later
		// casts rely on.
		if(!(SimpleUmlUtil.getSimpleUml(prop)
			instanceof SimpleProperty)){
			return "";
		}
		SimpleProperty sProp
		= (SimpleProperty)SimpleUmlUtil.getSimpleUml(prop);

		// Order of the result: visibility, stereotypes, name, " : ", type, type modifier,
		// bracketed multiplicity, then " = value" only for a non-empty initial value, then
		// constraints.
		String result = "";
		result += PresentationUtil
		.getVisibilityKindString(sProp.getVisibility()) + " ";

		List list = prop.getStereotypes();

		if(list != null){
			result += PresentationUtil.getStereotypesString(list);
		}

		result += prop.getNameString();

		result += " : ";
		result += sProp.getTypeString();

		result += prop.getTypeModifier();

		result += sProp.getMultiplicityStringWithBrackets();

		String initVal = sProp.getInitialValue() ;
		if (initVal != null
				&& !initVal.isEmpty()) {
			result += " = " +  initVal ;
		}

		list = prop.getConstraints();
		if(list != null){
			result += PresentationUtil.getConstraintsString(list);
		}

		return result;
	}
	
	/**
	 * コンテキストのNameとtypeを比較します。
	 *
	 * @param text 入力テキスト
	 * @param contrast コンテキストUModelElement
	 * @param base 比較対象の型
	 * @return boolean 名前またはtypeが同じ場合はないため、修正されたみなす場合 true
	 */
	private static boolean isNameAndTypeModified(String text
			, UModelElement contrast
			, UClassifier base) {
		String name = text.trim();
		String baseStr = "";
		//":"を提供した場合はtypeを比較したい
		int index = text.lastIndexOf(":");//最後を取得
		if (index != -1)	//見つかる場合
		{
			name = text.substring(0, index).trim();
			baseStr = text.substring(index + 1).trim();
		}

		String baseDataType  = getNameString(base);

		// Unchanged only when both the name and the type name match exactly after trimming; a null
		// element name always counts as modified.
		if (name.equals(contrast.getNameString())
				&& baseStr.equals(baseDataType)) {
			return false;
		}
		return true;
	}

	/**
	 * ライフラインが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param role ライフライン
	 * @return boolean ライフラインが修正された場合はtrue
	 */
	public static boolean isLifeLineModified(String text
			, UClassifierRole role) {

		UClassifier base = role.getBase();

		return isNameAndTypeModified(text, role, base);
	}

	/**
	 * オブジェクトフローステートが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param objectFlow オブジェクトフローステート
	 * @return boolean オブジェクトフローステートが修正された場合はtrue
	 */
	public static boolean isObjectFlowStateModified(String text
			, UObjectFlowState objectFlow) {

		UClassifier base = null;
		UClassifierInState state = (UClassifierInState)objectFlow.getType();
		if(state != null){
			base = state.getType();
		}
		return isNameAndTypeModified(text, objectFlow, base);
	}

	/**
	 * データフローのオブジェクトフローステートが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param objectFlow オブジェクトフローステート
	 * @return boolean オブジェクトフローステートが修正された場合はtrue
	 */
	public static boolean isDFDObjectFlowStateModified(String text
			, UObjectFlowState objectFlow) {

		String dataValue = "";
		UClassifierInState state = (UClassifierInState)objectFlow.getType();
		if(state != null){
			UClassifier cls = state.getType();
			if(cls != null){
				dataValue = cls.getNameString();
			}
		}
		// Exact comparison without trimming, so added spaces count as a change.
		if(text.equals(dataValue)){
			return false;
		}
		else
		{
			return true;
		}

	}

	/**
	 * TaggedValueが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param tagValue TaggedValue
	 * @return boolean TaggedValueが修正された場合はtrue
	 */
	public static boolean isTaggedValueValueModified(String text
			, UTaggedValue tagValue) {
		String dataValue = "";
		UUninterpreted value = tagValue.getValue();
		if(value != null){
			dataValue = value.getBody();
		}
		if(text.equals(dataValue)){
			return false;
		}
		return true;
	}

	/**
	 * オブジェクトが修正されたかどうかを調べます。
	 *
	 * @param text 入力データ
	 * @param instance インスタンス
	 * @return boolean インスタンスが修正された場合はtrue
	 */
	public static boolean isInstanceModified(String text
												,UInstance instance) {

		List classifiers = instance.getAllClassifiers();
		UClassifier baseCls = null;
		if(classifiers != null && !classifiers.isEmpty()){
			baseCls = (UClassifier)classifiers.get(0);
		}
		return isNameAndTypeModified(text, instance, baseCls);
	}

	/**
	 * []つきテキストから[]とったもの返します。
	 *
	 * @param text [][]つきテキスト
	 * @return String []抜き文字列
	 */
	public static String removeMiddleBracket(String text){
		// At most one leading "[" and one trailing "]" are removed, each independently: "[[a]]"
		// gives "[a]" and "[a" gives "a".
		String resultStr = text.trim();
		if(resultStr.startsWith("[")){
			resultStr = resultStr.substring(1);
		}
		if(resultStr.endsWith("]")){
			resultStr = resultStr.substring(0,resultStr.length()-1);
		}
		return resultStr;
	}

	/**
	 * サブアクティビティステートの名前が修正されたかどうか調べます。
	 *
	 * @param text 名前文字列
	 * @param contrast サブアクティビティステート
	 * @return boolean サブアクティビティステートの名前が修正された場合はtrue
	 */
	public static boolean isSubactivityStateModified(String text,
			UModelElement contrast) {
		String clip = ((USubactivityState)contrast).getNameString();
		// Exact comparison without trimming.
		if(clip.equals(text)){
			return false;
		}
		return true;
	}

	/**
	 * 渡された　Object を表示する　TreeNode を 表示する
	 * Structure View でTreeNode を表示状態に
	 * する
	 * @param tgt_obj showElement
	 * @param showView このメソッド呼び出しでStructure View
	 *     を切り替え表示するかどうかのflag
	 */
	public static void showTreeNodeInStructureView(Object tgt_obj,boolean showView ) {
		showTreeNodeInView( "structure view",tgt_obj,showView);
	}

	/**
	 * Hierarchy View でTreeNode を表示
	 * @param tgt_obj showElement
	 * @param showView このメソッド呼び出しでHierarchy View
	 *     を切り替え表示するかどうかのflag
	 */
	public static void showTreeNodeInHierarchyView(Object tgt_obj,boolean showView ) {
		showTreeNodeInView( "hierarchy_view",tgt_obj,showView);
	}

	/**
	 * tgt_obj ｗ表示対象
	 * view_name　は  "structure view" or "hierarchy_view"
	 * showView は この実行で閉じてたTreeに切り替えるかどうかの
	 * flag
	 */
	private static void showTreeNodeInView(String view_name,Object tgt_obj, boolean showView) {

		EditorView pv = AppContext.viewManager.getEditorView();
		if(pv == null){
			return;
		}

		// An unrecognized view name selects no tab and shows no node, but can still reopen the
		// divider.
		ViewModeController _ptc = null;
		if(view_name.equals("structure view")){
			pv.selectTab(pv.getStructureTab());
			_ptc = pv.getStructureController();
		}else if(view_name.equals("hierarchy_view")){
			pv.selectTab(pv.getHierarchyTab());
			_ptc = pv.getHierarchyController();
		}

		// Reopens the pane to 32 percent only when it is collapsed and the caller asked for it.
		if(isHide() && showView){
			AppContext.viewManager.getMainFrame().getDividerPane().setDividerLocation(0.32);
		}
		if(_ptc != null){
			_ptc.showNode(tgt_obj);
		}
	}

	/**
	 * Hide判定を行います。
	 * @return  true ... Viewが閉じている。
	 *          false... Viewがは開いている。
	 */
	public static boolean isHide() {
		// A divider position below 10 is taken as a closed view.
		return AppContext.viewManager.getMainFrame().getDividerPane().getDividerLocation() < 10.0;
	}

	/**
	 * 匿名型で型をバインドします。
	 *
	 * @param string 型指定文字列
	 * @param tgtCls 型指定時のコンテキストになるクラス
	 * @return UClassifier
	 * @throws CancelException
	 */
	public static UClassifier createAnonymousBoundClassAsType(String string
															,UClassifier tgtCls)throws CancelException {
		return createAnonymousBoundClassAsType(string, tgtCls, null);
	}

 /**
	* 無名型で型をバインド...に必要なデータの処理を行います。
	*
	* @param string 型指定文字列
	* @param tgtCls 型指定時のコンテキストになるクラス
	* @param nsHint 名前空間ヒント
	* @return UClassifier
	*/
	public static UClassifier createAnonymousBoundClassAsType(String string,
															UClassifier tgtCls,
															String nsHint)throws CancelException {

		String[][] split = splitNameAndActualType(string);
		if(split == null){
			return null;
		}

		String name = split[0][0].trim();

		String[] types = split[1];

		String[] resolvedTypes = resolveAnonymousTypeNames(types);
		if(resolvedTypes.length == 0){
			return null;
		}

		//型チェックのためClassifierを取得します。
		UClassifier tempClassifier = getSelectedTemplateClass(name, types.length, nsHint);
		if(tempClassifier == null){
			return null;
		}

		List tmpbleList
			= tempClassifier.getOwnedTemplateSignature().getOwnedParameters();
		UNamespace ns = null;
		// Without a hint no namespace is resolved and null is passed on.
		if (nsHint != null) {
			ns = getNamespace(nsHint);
		}

		// When every template parameter is primitive the raw type strings are bound as given and
		// the modifier column stays null.
		if(allParametersPrimitive(tmpbleList) ){
			Object[][] objects = new Object[types.length][2];
			for (int i = 0; i < types.length; i++) {
				objects[i][0] = types[i];
			}
			return createAnonymousBoundClass(tempClassifier, objects, ns);
		}


		// Bindings built against the context class are tried first; the namespace-based resolution
		// is only the fallback.
		Object[][] argsArray = buildTemplateBindings(tgtCls, tmpbleList, resolvedTypes);
		if(argsArray != null){
			return createAnonymousBoundClass(tempClassifier, argsArray, ns);
		}

		argsArray = resolveTemplateActuals(tmpbleList, resolvedTypes, nsHint);
		if(argsArray == null){
			return null;
		}

		return createAnonymousBoundClass(tempClassifier, argsArray, ns);
	}

	/**
	 * 配列文字列を無名型で型をバインド...のカンマ形式に整形します。
	 *
	 * @param tparamsList 配列文字列
	 * @return String
	 */
	private static String joinWithComma(List tparamsList) {
		return joinWithComma((String[]) tparamsList.toArray(new String[0]));
	}

	/**
	 * 文字列配列を無名型で型をバインド...のカンマ形式に整形します。
	 *
	 * @param types 配列文字列
	 * @return String
	 */
	private static String joinWithComma(String[] types) {
		StringBuilder ret = new StringBuilder();
		for(int i = 0 ;i < types.length ;i++){
			if(types[i] == null){
				continue;
			}
			ret.append(types[i]);
			// The comma depends on the index, not on what was appended, so nulls can leave stray
			// separators: {"a", null, "b"} gives "a,b" but {"a", "b", null} gives "a,b,".
			if(i != (types.length -1)){
				ret.append(",");
			}
		}
		return ret.toString();
	}

	/**
	 * 無名型で型をバインド...用の型表現を構築します。
	 *
	 * @param tparamsList パラメータリスト
	 * @param nsHint 名前空間ヒント
	 * @return Object[][]
	 */
	private static Object[][] buildTypeExpressions(List tparamsList
			, String nsHint) {
		return buildTypeExpressions((String[]) tparamsList.toArray(new String[0])
				, nsHint);
	}

	/**
	 * 無名型で型をバインド...用の型表現を構築します。
	 *
	 * @param types パラメータ配列
	 * @return Object[][]
	 * @param nsHint 名前空間ヒント
	 */
	private static Object[][] buildTypeExpressions(String[] types, String nsHint) {
		Object[][] rt = new Object[types.length][2];
		JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
		UNamespace namespace = getNamespace(nsHint);
		for (int i = 0; i < types.length; i++) {
			// Null, empty and "?" arguments leave both columns of the row null, an unbound slot.
			if (types[i] == null || types[i].equals("") || types[i].equals("?")) {
				rt[i][0] = null;
				continue;
			}
			String tmp = types[i];// 型式文字列を退避
			// The array dimension is read from the full text before the type name is extracted
			// from it.
			int depth = TypeExpression.getArrayDimension(tmp);
			tmp = TypeExpression.getTypeName(tmp);
			String tmodifier = getTypeModifierString(tmp);
			String typeOnly = tmp.substring(0,
					tmp.length() - tmodifier.length());
			// typeOnlyにClassifierがあるかチェック
			UClassifier cls = DefaultNamespaceProvider.findClassifier(namespace, typeOnly);
			// A type name not found in the namespace gets a new class there, so binding can add
			// model elements.
			if (cls == null) {
				// Classifierがない場合、新規Classを作成する。
				cls = createNewClassModel(namespace, typeOnly);
			}
			// If no class could be created the row stays null, like an unbound slot.
			if (cls != null) {
				rt[i][0] = new TypeExpression(cls, depth);
				rt[i][1] = tmodifier;
			}
		}
		return rt;
	}

}
