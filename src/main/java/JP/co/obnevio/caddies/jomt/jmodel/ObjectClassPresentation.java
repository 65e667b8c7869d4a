/*
 * Draws a UML object (a UObject model) on a diagram as a box or icon. The box holds a "name :
 * Classifier" label, the base classifier's stereotypes, and one row per attribute slot.
 * getDefaultWidth and getDefaultHeight build the box size from getNameHeight,
 * getAttributeLinkInfos and getDummyDrawingAttrLinkStr, so the size and the drawn text use the
 * same row strings. resize uses these sizes, and most setters call setChanged, store the flag and
 * then call resize. The display flags are saved through Hashtable state and through Java
 * serialization, where readObject and writeObject map the older flags onto the superclass's
 * instance flags. The getMaxResize methods keep the element inside its container with fixed
 * margins.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import unnamed.PhysicalNameUtil;

/**
 * Presentation Object クラスプレゼンテーション。
 * 
 */
public class ObjectClassPresentation extends InstancePresentation implements
		IObjectClassPresentation {
	/**
	 * Java serialization checks this id, so changing it makes previously written streams of this
	 * class fail with InvalidClassException.
	 */
	static final long serialVersionUID = -5875396673926373358L;;

	/**
	 * 線の幅
	 */
	public static final double LINE_OFFSET = 0;

	/**
	 * 属性と領域上辺のオフセット
	 */
	public static final double ATTR_BT_OFFSET = 4;

	/**
	 * 属性と領域下辺のオフセット
	 */
	public static final double ATTR_BB_OFFSET = 4;

	/**
	 * クラス名と領域上辺のオフセット
	 */
	public static final double NAME_TOP_OFFSET = 4;

	/**
	 * クラス名と領域下辺のオッセット
	 */
	public static final double NAME_BOTTOM_OFFSET = 4;

	/**
	 * Classifier表示属性。
	 */
	protected boolean classifierVisibility = true;

	/**
	 * Object名表示属性。
	 */
	protected boolean nameVisibility = true;

	/**
	 * Value表示属性。
	 */
	protected boolean valueVisibility = true;

	/**
	 * When false, attribute rows are left out of the default width and height; the ATTR_BB_OFFSET
	 * padding is still added.
	 */
	protected boolean allAttributeVisibility = true;

	/**
	 * When false, the height calculation skips rows whose value is null or empty.
	 */
	protected boolean noValueAttributeVisibility = true;

	/**
	 * アクティブオブジェクト属性。
	 */
	protected boolean isActive = false;

	/**
	 * Only a legacy flag here: readObject turns a true value into notationType 1 and clears it.
	 * For an "interface" base class, isIconNotation ignores this flag.
	 */
	private boolean iconNotation = false;

	/**
	 * Gaps that the getMaxResize methods keep between this element and its container's edges.
	 */
	public static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15;
	public static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15;

	/**
	 * ObjectClassPresentation コンストラクタ。
	 */
	public ObjectClassPresentation() {
		// The box starts at the minimum size of 40 by 30, not at the content-based default size.
		super();

		// Resize
		setWidth(getMinWidth());
		setHeight(getMinHeight());
	}

	/**
	 * 指定したモデルが有効かどうかを返します。
	 * 
	 * @return boolean true なら有効
	 */
	public boolean isValidModel(UModelElement model) {
		// Only UObject models are accepted, and the superclass then adds its own checks; getLabel
		// and getActive cast the model to UObject on that basis.
		if (!(model instanceof UObject)) {
			return false;
		}

		return super.isValidModel(model);
	}

	/**
	 * ラベルを取得する。ここでの「ラベル」とは一つ以上のテキストを含む文字列を指す。
	 * 
	 * @return ラベル
	 */
	public String getLabel() {
		// If the name is hidden but the type is shown, the result starts with the separator, for
		// example " : Order".
		String labelStr = "";

		// Object名を取得。
		if (getInstanceNameVisibility() == true) {
			labelStr = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getNameString(getModel(), false);
		}

		UObject uObject = (UObject) getModel();
		if (uObject != null) {
			List classifiers = uObject.getAllClassifiers();
			if ((classifiers != null) && (classifiers.size() != 0)) {
				// 最初のClassifierだけを表示。
				if (getInstanceTypeVisibility() == true) {
					// Only the first classifier is shown: for object o1 with classifiers [Order,
					// Item], the label is "o1 : Order".
					Object tempClassifier = classifiers.get(0);
					if (tempClassifier != null) {
						labelStr = labelStr
								+ " : "
								+ JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getNameString(
										tempClassifier, false);
					}
				}
			}
		}

		return labelStr;
	}

	/**
	 * Returns the label field held by the superclass as it is, not the text computed by getLabel.
	 */
	public String getLabelForDBTest() {
		return label;
	}

	/**
	 * ステレオタイプを取得する。 現在ObjectClassPresentationにStereotypeは設定されてないので、BaseClassのStereotypeを利用する。
	 */
	public UStereotype getStereotypeModel() {
		// This element has no stereotype of its own; it uses the base classifier's stereotype, or
		// null when there is no base class.
		UStereotype ret = null;
		UClassifier classifier = getBaseClass();
		if (classifier != null) {
			ret = classifier.getStereotype();
		}
		return ret;
	}

	/**
	 * ステレオタイプ一覧を取得する。<BR>
	 * 
	 * @return ステレオタイプ一覧を含むList
	 */
	public List getStereotypes() {
		return StereotypeUtil.getStereotypes(getBaseClass());
	}

	/**
	 * 最小幅取得。
	 * 
	 * @return 最小幅
	 */
	public double getMinWidth() {
		return 40;
	}

	/**
	 * 最小高さ取得。
	 * 
	 * @return 最小高さ
	 */
	public double getMinHeight() {
		return 30;
	}

	/**
	 * プレゼンテーションの初期の幅を取得。
	 * 
	 * @return 初期の幅
	 */
	public double getDefaultWidth() {
		// Icon modes return the icon width as is. In box mode there is 10 padding on each side;
		// for example, a superclass default of 60 gives 80, stereotypes 90 wide raise it to 110,
		// and attributes 50 wide (70 with padding) leave it at 110.
		if (isNormalIconDisp() == true) {// Normalアイコン表示のとき
			return StereotypeUtil.getIconPreferredWidth(getBaseClass());// ステレオタイプに対応したアイコンの幅
		}

		else if (isCustomIconDisp() == true) {// Customアイコン表示のとき
			return getCustomIconWidth();
		}
		double min = 10;
		double miw = min + super.getDefaultWidth() + min;

		if (getBaseClass() != null) {
			if (stereotypeVisibility == true) {
				miw = Math.max(StereotypeUtil.getStereotypesWidth(
						getBaseClass(), getFont())
						+ 2 * min, miw);
			}

			// With a base class, attribute widths count only when notationType is 0; without a
			// base class, they count whenever all attributes are visible.
			if (notationType == 0
					&& allAttributeVisibility == true) {
				miw = Math.max(getAttrLinkMaxWidth() + 2 * min, miw);
			}
		} else {
			if (allAttributeVisibility == true) {
				miw = Math.max(getAttrLinkMaxWidth() + 2 * min, miw);
			}
		}

		return miw;
	}

	/**
	 * ステレオタイプの表示部分の高さを取得する。
	 * 
	 */
	public double getStereotypesHeight() {
		return StereotypeUtil.getStereotypesHeight(getBaseClass(), getFont());
	}

	/**
	 * ステレオタイプの幅を取得する。
	 * 
	 * @return ステレオタイプの表示部分の幅
	 */
	public double getStereotypesWidth() {
		// Returns 0 when stereotypes are hidden, so resize and the minimum resize widths fall back
		// to getMinWidth.
		if (stereotypeVisibility == false) {
			return 0;
		}
		return StereotypeUtil.getStereotypesWidth(getBaseClass(), getFont());
	}

	/**
	 * デフォルトの高さ取得。
	 * 
	 * @return デフォルトの高さ
	 */
	public double getDefaultHeight() {
		// Example: a name 12 high gives 4+12+4=20, stereotypes 14 high make 34, attributes add 4
		// plus two rows of 12 each for 28, and the bottom offset of 4 gives 66.
		if (isNormalIconDisp() == true) {
			return getObjectIconHeight();
		}

		else if (isCustomIconDisp() == true) {
			return getCustomIconHeight();

		}

		double th = 0;
		th = NAME_TOP_OFFSET + getNameHeight() + NAME_BOTTOM_OFFSET;

		if (stereotypeVisibility == true) {
			th += StereotypeUtil.getStereotypesHeight(getBaseClass(), getFont());
		}

		double ath = 0;
		if (allAttributeVisibility == true) {
			ath += ATTR_BT_OFFSET;

			List mexicanLinkSet = getAttributeLinkInfos();
			for (int i = 0; i < mexicanLinkSet.size(); i++) {
				String[] attributeInfo = (String[]) mexicanLinkSet.get(i);
				// Each row is measured with the same string that is drawn, so a value that wraps
				// adds several lines. Empty-value rows are dropped only when
				// noValueAttributeVisibility is false.
				if (getNoValueVisibility(attributeInfo[1])) {
					ath += getMultiLineHeight(getDummyDrawingAttrLinkStr(attributeInfo))
							+ LINE_OFFSET;
				}
			}
		}

		th += (ath + ATTR_BB_OFFSET);

		// The result never drops below 30: with all attributes hidden and a name 12 high, 4+12+4+4
		// is 24, which becomes 30.
		return Math.max(th, getMinHeight());
	}

	/**
	 * オブジェクトアイコンの高さを取得。
	 * 
	 * @return Icon高さ
	 */
	public double getObjectIconHeight() {
		return StereotypeUtil.getIconPreferredHeight(getBaseClass());
	}

	/**
	 * 名前の高さを取得。
	 * 
	 * @return 名前の高さ
	 */
	public double getNameHeight() {
		// In icon display the label's own height is used. In box mode the label wraps to the width
		// minus 20, so a width of 100 wraps at 80.
		double th = 0;

		if (isIconDisp() == true) {
			th = getLabelHeight();
		} else {
			double w = getWidth() - (LINE_OFFSET + 2 * 10);
			th = JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getMultiLineHeight(
					getFont(), getLabel(), w, 0);
		}
		return th;
	}

	/**
	 * Returns false only when empty values are hidden and the value is null or ""; every other row
	 * is shown.
	 */
	private boolean getNoValueVisibility(String attributeValue) {
		/*
		 * 属性の値が空の時、属性表示フラグがオフの時にfalseが返り、属性は表示されない。
		 */
		if (noValueAttributeVisibility == false) {
			if (attributeValue == null) {
				return false;
			} else if (attributeValue.equals("")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the same flag as getNoValueAttributeVisibility.
	 */
	public boolean getNoValueVisibility() {
		return noValueAttributeVisibility;
	}

	/**
	 * JOMTのアイコンとして有効かどうかを返す。
	 * 
	 * @return JOMTのアイコンとして有効かどうか
	 */
	public boolean isValidIcon() {
		return StereotypeUtil.canBeIcon(getBaseClass());
	}

	/**
	 * Object Icon表示属性を取得。
	 * 
	 * @see #iconNotation
	 * @return Object Icon表示属性
	 */
	public boolean isIconNotation() {
		// An "interface" stereotype on the base class forces icon notation, so
		// setIconNotation(false) has no visible effect for such objects.
		UClassifier baseClass = getBaseClass();
		if ((baseClass != null) && "interface".equals(baseClass.getStereotypeString())){
			return true;
		} else {
			return iconNotation;
		}
	}

	/**
	 * Object Icon表示属性を指定。
	 * 
	 * @param iconNotation
	 *            表示属性
	 * @see #iconNotation
	 */
	public void setIconNotation(boolean iconNotation) {
		// Unlike the other setters, this one does not call resize.
		setChanged();
		this.iconNotation = iconNotation;
	}

	/**
	 * Classifier表示属性を取得。
	 * 
	 * @return Classifier表示属性
	 * @see #classifierVisibility
	 */
	public boolean getClassifierVisibility() {
		return classifierVisibility;
	}

	/**
	 * Classifier表示属性を指定。
	 * 
	 * @see #classifierVisibility
	 */
	public void setClassifierVisibility(boolean classifierVisibility) {
		// Only marks the element changed; observers hear of it once notifyObservers runs, for
		// example in update.
		setChanged();
		this.classifierVisibility = classifierVisibility;
		resize();
	}

	/**
	 * Object名表示属性を取得。
	 * 
	 * @see #nameVisibility
	 * @return Object名表示属性
	 */
	public boolean getNameVisibility() {
		return nameVisibility;
	}

	/**
	 * Object名表示属性を指定。
	 * 
	 * @param nameVisibility
	 *            表示属性
	 * @see #nameVisibility
	 */
	public void setNameVisibility(boolean nameVisibility) {
		setChanged();
		this.nameVisibility = nameVisibility;
		resize();
	}

	/**
	 * アクティブオブジェクト属性を得る。
	 * 
	 * @see #isActive
	 * @return アクティブオブジェクト属性
	 */
	public boolean getActive() {
		// When the first classifier is a UClassifier, its isActive value is read and also written
		// into the isActive field, overriding any value given to setActive. Otherwise the stored
		// flag is returned.
		UObject obj = (UObject) getModel();
		List cls = obj.getAllClassifiers();

		if ((cls == null) || (cls.size() == 0)) {
			return isActive;
		}

		Object o = cls.get(0);
		if (o instanceof UClassifier == false) {
			return isActive;
		}

		UClassifier c = (UClassifier) o;
		if (c != null) {
			isActive = c.isActive();
		}
		return isActive;
	}

	/**
	 * アクティブオブジェクト属性を指定。
	 * 
	 * @param isActive
	 *            表示属性
	 * @see #isActive
	 */
	public void setActive(boolean isActive) {
		setChanged();
		this.isActive = isActive;
		resize();
	}

	/**
	 * Value表示属性を取得。
	 * 
	 * @see #valueVisibility
	 * @return Value表示属性
	 */
	public boolean getValueVisibility() {
		return valueVisibility;
	}

	/**
	 * Value表示属性を指定。
	 * 
	 * @see #valueVisibility
	 */
	public void setValueVisibility(boolean valueVisibility) {
		setChanged();
		this.valueVisibility = valueVisibility;
		resize();
	}

	/**
	 * 描画時のLinkの文字列を返す。
	 * Valueの表示・非表示をここで操作しているので、描画時の処理ではこのメソッドを使うこと。
	 */
	public String getDummyDrawingAttrLinkStr(String[] info) {
		// {"count","3"} gives "count = 3", or just "count" when values are hidden; a null or empty
		// value never adds " = ". The info array must have at least two elements.
		StringBuilder sb = new StringBuilder();
		sb.append(info[0]);
		if (valueVisibility == true) {
			if (info[1] != null && !info[1].equals("")) {
				sb.append(" = " + info[1]);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Same format as getDummyDrawingAttrLinkStr, but the value is always shown, whatever
	 * valueVisibility says.
	 */
	public String getFullSignatureString(String[] attribute){
        StringBuilder signatureStr = new StringBuilder();
        signatureStr.append(attribute[0]);
        if ((attribute[1] != null) && !attribute[1].equals("")) {
            signatureStr.append(" = " + attribute[1]);
        }
        return signatureStr.toString();
    }

	/**
	 * 属性の初期の幅を取得。
	 * 
	 * @return 初期の幅
	 */
	public double getAttrLinkMaxWidth() {
		// Returns the width, in the current font, of the widest row string, or 0 when there are no
		// slots. A row counts when empty values are shown or its value is non-null.
		double miw = 0;

		List mexicanLinkSet = getAttributeLinkInfos();
		for (int i = 0; i < mexicanLinkSet.size(); i++) {
			String[] attributeInfo = (String[]) mexicanLinkSet.get(i);

			if (noValueAttributeVisibility == true
					|| attributeInfo[1] != null) {
				String dummyStr = getDummyDrawingAttrLinkStr(attributeInfo);
				double tmpwidth = JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil
						.getStringWidth(getFont(), dummyStr);
				if (tmpwidth > miw) {
					miw = tmpwidth;
				}
			}
		}
		return miw;
	}

	/**
	 * 属性の値文字列を取得。
	 * 
	 * @param mexicanLink
	 *            属性
	 * @return 文字列
	 */
	public String getAttrLinkValueString(UAttributeLink mexicanLink) {
		// Returns an empty string when the link has no value.
		if (mexicanLink.getValue() != null) {
			return mexicanLink.getValue().getNameString();
		}
		return "";
	}

	/**
	 * Attribute 属性
	 */
	public String[] getAttributeLinkInfo(UAttributeLink mexicanLink) {
		// Element 0 is the attribute name and element 1 is the value's name. Element 1 stays null
		// when there is no value, and later checks treat null and "" the same.
		String[] av = new String[2];
		// attribute名取得
		av[0] = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getNameString((Object) mexicanLink.getAttribute());
		// 値の取得
		if (mexicanLink.getValue() != null) {
			av[1] = mexicanLink.getValue().getNameString();
		}
		return av;
	}

	/**
	 * 属性一覧を取得する。
	 * 
	 * @return 属性リスト。
	 */
	public List getAttributeLinkInfos() {
		// The result cannot be modified. It is empty when the instance has no classifier, even if
		// it has slots, and each slot must be a UAttributeLink.
		List infoList = new ArrayList();

		List cls = ((UInstance) model).getAllClassifiers();
		if ((cls == null) || (cls.size() == 0)) {
			return Collections.unmodifiableList(infoList);
		}

		List result = ((UInstance) model).getAllSlots();
		for (int i = 0; i < result.size(); i++) {
			infoList.add(getAttributeLinkInfo((UAttributeLink) result.get(i)));
		}
		return Collections.unmodifiableList(infoList);
	}

	/**
	 * 属性すべてを表示するオプションを取得。
	 * 
	 * @return 表示オプション
	 */
	public boolean getAllAttributeVisibility() {
		return allAttributeVisibility;
	}

	/**
	 * 属性すべてを表示するオプションを指定。
	 * 
	 * @param allAttributeVisibility
	 *            表示オプション
	 */
	public void setAllAttributeVisibility(boolean allAttributeVisibility) {
		// Does nothing when the value is unchanged, so setting the same value again causes no
		// change mark and no resize.
		if (this.allAttributeVisibility != allAttributeVisibility) {
			setChanged();
			this.allAttributeVisibility = allAttributeVisibility;
			resize();
		}
	}

	public boolean getNoValueAttributeVisibility() {
		return noValueAttributeVisibility;
	}

	public void setNoValueAttributeVisibility(
			boolean newNoValueAttributeVisibility) {
		// Like setAllAttributeVisibility, it marks a change and resizes only on a real change.
		if (this.noValueAttributeVisibility != newNoValueAttributeVisibility) {
			setChanged();
			this.noValueAttributeVisibility = newNoValueAttributeVisibility;
			resize();
		}
	}

	/**
	 * 状態を復元する。
	 * 
	 * @param state
	 *            状態情報
	 */
	public void restoreState(Hashtable state) {
		// Each key may be missing, and a missing key keeps the current value. Values must be
		// Boolean or the cast throws. The keys match those written by storeState, and the
		// superclass restores its state last.
		setChanged();

		Object objClassifierVisibility = null;
		objClassifierVisibility = state.get("classifierVisibility");
		if (objClassifierVisibility != null) {
			classifierVisibility = ((Boolean) objClassifierVisibility)
					.booleanValue();
		}

		Object objNameVisibility = null;
		objNameVisibility = state.get("nameVisibility");
		if (objNameVisibility != null) {
			nameVisibility = ((Boolean) objNameVisibility).booleanValue();
		}

		Object objIconNotation = null;
		objIconNotation = state.get("iconNotation");
		if (objIconNotation != null) {
			iconNotation = ((Boolean) objIconNotation).booleanValue();
		}

		Object objAllAttributeVisibility = null;
		objAllAttributeVisibility = state.get("allAttributeVisibility");
		if (objAllAttributeVisibility != null) {
			allAttributeVisibility = ((Boolean) objAllAttributeVisibility)
					.booleanValue();
		}

		Object objValueVisibility = null;
		objValueVisibility = state.get("valueVisibility");
		if (objValueVisibility != null) {
			valueVisibility = ((Boolean) objValueVisibility).booleanValue();
		}

		Object objNoValueAttributeVisibility = null;
		objNoValueAttributeVisibility = state.get("noValueAttributeVisibility");
		if (objNoValueAttributeVisibility != null) {
			noValueAttributeVisibility = ((Boolean) objNoValueAttributeVisibility)
					.booleanValue();
		}

		Object objIsActive = null;
		objIsActive = state.get("isActive");
		if (objIsActive != null) {
			isActive = ((Boolean) objIsActive).booleanValue();
		}

		super.restoreState(state);
	}

	/**
	 * 状態を保存する。
	 * 
	 * @param state
	 *            状態情報
	 */
	public void storeState(Hashtable state) {
		// Writes the seven flags under their field names, which restoreState reads back, and then
		// lets the superclass add its own entries.
		state.put("allAttributeVisibility",
				Boolean.valueOf(allAttributeVisibility));
		state.put("valueVisibility", Boolean.valueOf(valueVisibility));
		state.put("nameVisibility", Boolean.valueOf(nameVisibility));
		state.put("classifierVisibility", Boolean.valueOf(classifierVisibility));
		state.put("noValueAttributeVisibility",
				Boolean.valueOf(noValueAttributeVisibility));
		state.put("iconNotation", Boolean.valueOf(iconNotation));
		state.put("isActive", Boolean.valueOf(isActive));
		super.storeState(state);
	}

	/**
	 * 表示を更新。
	 * 
	 * @param obs
	 *            通知元
	 * @param obj
	 *            付属情報
	 */
	public void update(Observable obs, Object obj) {
		// The notification argument is dropped: the superclass gets null, and observers get null
		// too. notifyObservers reaches them only if setChanged was called before.
		if (isValid()) {
			super.update(obs, null);
			notifyObservers(null);
		}
	}

	/**
	 * リサイズする。
	 */
	public void resize() {
		// When resizing is suppressed, the method returns before the container resize as well.
		if (suppressResize == true) {
			return;
		}

		// Auto-resize and icon display leave the size to the superclass. Since super.resize() also
		// runs after this if/else, that path calls it twice.
		if (doAutoResize == true || isIconDisp() == true) {
			super.resize();
		} else {
			Rectangle2d oldRect = getRect();

			// 最小サイズを超えている場合だけ、現在のサイズを変更する
			double newWidth = Math.max(getMinWidth(), getStereotypesWidth()
					+ 2 * 10);
			if (newWidth > oldRect.width) {
				this.setWidth(newWidth);
			}

			// Height also only grows, up to the content-based default height.
			double newHeight = getDefaultHeight();
			if (newHeight > getHeight()) {
				this.setHeight(newHeight);
			}

			// 幅が「mm」の幅より小さくなった場合、
			// その幅まで大きくする。
			double max_sw = JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil
					.getStringWidth(getFont(), "mm");

			// Makes the width at least the width of the text "mm" in the current font.
			if (getWidth() < max_sw) {
				this.setWidth(max_sw);
			}

			// The element is re-centred on the old rectangle after its size changes, and only then
			// are attached clients moved from the old rectangle to the final one.
			keepCenter(oldRect);
			adjustAttachedClients(oldRect, getRect());
		}

		super.resize();

		// The container is resized after this element's size is settled, so it sees the new
		// bounds.
		resizeContainer();
	}

	/**
	 * オブジェクトの復旧
	 * 
	 * @param ins
	 *            ObjectInputStream
	 * @throws IOException
	 *             入出力の例外
	 * @throws ClassNotFoundException
	 *             もしうまくロードできないのであればばthrow
	 */
	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {
		// 古いファイルにはない属性の既定値
		valueVisibility = true;
		// These are set before defaultReadObject, which overwrites them with the stream's values
		// when the stream has them.
		noValueAttributeVisibility = true;

		ins.defaultReadObject();

		// 古い形式の表示属性を引き継ぐ
		instanceTypeVisibility = classifierVisibility;
		instanceNameVisibility = nameVisibility;

		// A true legacy iconNotation becomes notationType 1 and is then cleared, so iconNotation
		// is false after loading.
		if (iconNotation) {
			notationType = 1;
			iconNotation = false;
		}
	}

	/**
	 * オブジェクトの退避
	 * 
	 * @param outs
	 *            ObjectOutputStream
	 * @throws IOException
	 *             入出力の例外
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// 古い形式の表示属性にも書き戻す
		classifierVisibility = instanceTypeVisibility;
		nameVisibility = instanceNameVisibility;
		outs.defaultWriteObject();
	}

	public boolean isLegalParent(IJomtPresentation parent) {
		// Only component, component instance, node and node instance presentations may contain
		// this element; any other parent, including null, is refused.
		if (parent instanceof IComponentPresentation
				|| parent instanceof IComponentInstancePresentation
				|| parent instanceof INodePresentation
				|| parent instanceof INodeInstancePresentation) {
			return true;
		}
		return false;
	}

	@Override
	public double getMaxResizeDownHeight() {
		// The container's bottom minus this top minus 15: for a container at y 100 with height 200
		// and this element at y 150, the limit is 135. Without a container there is no limit.
		double attachedHeight = Double.MAX_VALUE;

		if (container != null) {
			attachedHeight = container.getLocation().getY()
					+ container.getHeight() - this.getLocation().getY()
					- INTERNAL_BLOCK_VERTICAL_OFFSET;
		}

		return attachedHeight;
	}

	@Override
	public double getMaxResizeLeftWidth() {
		// This element's right edge minus the container's left edge minus 15: for a container minX
		// of 50 and this element at minX 80 with width 60, the limit is 75.
		double attachedWidth = Double.MAX_VALUE;

		if (container != null) {
			double ownerXPosition = container.getMinX();
			double ownerWidth = getWidth() + this.getMinX() - ownerXPosition;
			attachedWidth = ownerWidth - INTERNAL_BLOCK_HORIZON_OFFSET;
		}

		return attachedWidth;

	}

	@Override
	public double getMaxResizeRightWidth() {
		// The container's right edge minus this left edge minus the 15 margin.
		double attachedWidth = Double.MAX_VALUE;

		if (container != null) {

			attachedWidth = container.getMinX() + container.getWidth()
					- this.getMinX() - INTERNAL_BLOCK_HORIZON_OFFSET;
		}

		return attachedWidth;
	}

	@Override
	public double getMaxResizeUpHeight() {
		// This element's bottom minus the container's top minus the 15 margin.
		double attachedHeight = Double.MAX_VALUE;

		if (container != null) {
			double ownerYPosition = container.getMinY();
			double ownerHeight = getHeight() + this.getMinY() - ownerYPosition;
			attachedHeight = ownerHeight - INTERNAL_BLOCK_VERTICAL_OFFSET;
		}

		return attachedHeight;

	}

	public double getMinResizeDownHeight() {
		// Normal icon display uses the icon's height, custom icons use a fixed 20, and box mode
		// uses the minimum height of 30.
		if (isNormalIconDisp() == true) {
			return getObjectIconHeight();
		}

		else if (isCustomIconDisp() == true) {
			return 20;
		}

		return getMinHeight();
	}

	public double getMinResizeLeftWidth() {
		if (isNormalIconDisp() == true) {
			return StereotypeUtil.getIconPreferredWidth(getBaseClass());
		}

		else if (isCustomIconDisp() == true) {
			return 20;
		}
		// Same width floor as the box-mode branch of resize.
		return Math.max(getMinWidth(), getStereotypesWidth()
				+ 2 * 10);
	}

	public double getMinResizeRightWidth() {
		if (isNormalIconDisp() == true) {
			return StereotypeUtil.getIconPreferredWidth(getBaseClass());
		}

		else if (isCustomIconDisp() == true) {
			return 20;
		}
		return Math.max(getMinWidth(), getStereotypesWidth()
				+ 2 * 10);
	}

	public double getMinResizeUpHeight() {
		if (isNormalIconDisp() == true) {
			return getObjectIconHeight();
		}

		else if (isCustomIconDisp() == true) {
			return 20;
		}

		return getMinHeight();
	}

	/**
	 * 自身の属性値が、別のプレゼンテーションの属性値と等しいかどうかを返す。
	 * 
	 * @param p
	 *            比較対象となるプレゼンテーション
	 * @return 属性値が等しい場合 true
	 */
	public boolean attributesEqual(UPresentation p) {
		// Compares only these four flags of this class; classifierVisibility, nameVisibility and
		// isActive are not compared here, and the superclass checks the rest.
		if (!(p instanceof ObjectClassPresentation)) {
			return false;
		}
		ObjectClassPresentation ocPre = (ObjectClassPresentation) p;
		if (this.valueVisibility == ocPre.valueVisibility
				&& this.allAttributeVisibility == ocPre.allAttributeVisibility
				&& this.noValueAttributeVisibility == ocPre.noValueAttributeVisibility
				&& this.iconNotation == ocPre.iconNotation) {
			return super.attributesEqual(ocPre);
		} else {
			return false;
		}
	}

	/**
	 * 自身の属性値を、別の{@link UPresentation}の属性値と等しくする。
	 * 
	 * @param p コピー元となる{@link UPresentation}
	 */
	public void attributesCopy(UPresentation p) {
		// The superclass copy runs first for every type, and then the same four flags used by
		// attributesEqual are copied.
		super.attributesCopy(p);
		if (!(p instanceof ObjectClassPresentation)) {
			return;
		}
		ObjectClassPresentation ocPre = (ObjectClassPresentation) p;
		this.valueVisibility = ocPre.valueVisibility;
		this.allAttributeVisibility = ocPre.allAttributeVisibility;
		this.noValueAttributeVisibility = ocPre.noValueAttributeVisibility;
		this.iconNotation = ocPre.iconNotation;
	}

	/**
	 * マルチラインの文字列のヘイトを取得。
	 * 
	 * @param str
	 *            文字列
	 * @return ヘイト
	 */
	public double getMultiLineStringHeight(String str) {
		// Uses the same wrap width as getNameHeight: the width minus 20.
		double w = getWidth() - (LINE_OFFSET + 2 * 10);
		return JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getMultiLineHeight(
				getFont(), str, w, 0);
	}

	/**
	 * １ラインの文字列の高さを取得。
	 * 
	 * @param str
	 *            文字列
	 * @return ヘイト
	 */
	private double getSingleLineStringHeight(String str) {
		return JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil
				.getStringHeight(getFont(), str);
	}

	/**
	 * 文字列の表示改行数を取得する。
	 * 
	 * @param data
	 *            文字列
	 * @return 表示改行数
	 */
	public int getLineCount(String data) {
		// Estimates lines from the text width over the inner width: 170 wide in a box of 100 gives
		// 170/80 = 2.125, which becomes 2+1 = 3.
		if (data == null || data.equals("")) {
			return 0;
		}
		double width = JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil
				.getStringWidth(getFont(), data);
		return (int) (width / (getWidth() - 2 * 10)) + 1;
	}

	/**
	 * フォントカラー設定の対象となる、プレゼンテーションのサブアイテムのリストを取得する。
	 * 
	 * @return プレゼンテーションのサブアイテムのリスト
	 */
	public List getFontColorSubItems() {
		// Adds the base classifier's structural features to the list returned by the superclass,
		// so font colour settings reach them too.
		List items = super.getFontColorSubItems();
		UClassifier classifier = getBaseClass();
		if (classifier != null) {
			items.addAll(classifier.getStructuralFeatures());
		}
		return items;
	}
}
