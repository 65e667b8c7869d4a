package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.AliasViewTree;
import JP.co.obnevio.caddies.jomt.jview.ElementPathUtil;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import com.google.common.base.Strings;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JomtUtilities {

	/**
	 * The label is looked up once, when the class is loaded.
	 */
	public static final String chooseTypeLabel = AppEdition.getViewResources().getString(
			"projectview.choose.type.label");

	/**
	 * Illegal file name pattern.
	 */
	private static final Pattern illegalFileNamePattern = Pattern
			.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");

	private static final Logger logger = LoggerFactory
			.getLogger(JomtUtilities.class);

	/**
	 * 指定の値を本体に持つタグ付き値のみ取得します。
	 * 
	 * @param element
	 *            ターゲット要素
	 * @param name
	 *            値
	 * @return タグ付き値のリスト
	 */
	public static List getTaggedValues(final UModelElement element,
			final String name) {

		final List list = new ArrayList();
		final List taggedValue = element.getTaggedValue();

		for (int i = 0; i < taggedValue.size(); i++) {
			final UTaggedValue value = (UTaggedValue) taggedValue.get(i);
			// This matches on the tagged value's body, not on its tag name. Only an exact,
			// case-sensitive match is collected, and an empty list comes back when nothing
			// matches.
			if (value.getValue().getBody().equals(name)) {
				list.add(value);
			}
		}
		return list;
	}

	public static String getResourceString(final String key) {
		return AppEdition.getResources().getString(key);
	}

	public static JMenuItem getMenuItem(final MenuElement[] elements,
			final String name) {

		// Only the given elements are searched, not submenus. The first item whose action command
		// equals name is returned, or null when none does.
		for (int i = 0; i < elements.length; i++) {
			final MenuElement element = elements[i];
			if (element instanceof JMenuItem) {
				if (((JMenuItem) element).getActionCommand().equals(name)) {
					return (JMenuItem) element;
				}
			}
		}
		return null;
	}

	/**
	 * パッケージ名をセパレータ「.」を元に配列に分解します。
	 * 
	 * @param 対象のパッケージ含むクラスのフルネーム
	 * @return パッケージ配列
	 */
	public static String[] splitNamespace(final String target) {

		return target.split("\\.");
	}

	/**
	 * クラス名とパッケージ名の文字列を分解して格納します。
	 * 例）A - java.lang → {A, java.lang}
	 * 
	 * @param 対象となるクラス文字列
	 * @return 0番目にCLASSNAME、1番目にNAMESPACEを格納します。
	 */
	public static String[] splitClassAndNamespace(final String target) {

		String[] ret = new String[2];
		ret[0] = "";
		ret[1] = "";

		if (target != null) {
			if (target.length() < " - ".length() + 2) {
				ret[0] = target;
			}
			// The separator " - " must appear after at least one character; when it is absent or
			// at the very start, the whole target becomes the class name and the namespace stays
			// empty. For example, "A - java.lang" gives {"A", "java.lang"}, while " - x" gives {"
			// - x", ""}.
			final int index = target.indexOf(" - ");
			if (index < 1) {
				ret[0] = target;
			} else {
				ret[0] = target.substring(0, index);
				ret[1] = target.substring(index
						+ " - ".length());
			}
		}

		return ret;
	}

	/**
	 * クラス名とパッケージ名からクラシファイアを取得します。
	 * 例）A - java.lang
	 * 
	 * @param 対象となるクラス文字列
	 * @return クラス
	 */
	public static UClassifier getClassifierByFullName(final String target) {
		UClassifier cls = null;
		String[] classAndNamespace = splitClassAndNamespace(target);
		String namespaceString = null;

		UNamespace namespace = DefaultNamespaceProvider.getRootNamespace(AppContext.modelManager
				.getCurrentProject().doc.getModel());

		if (classAndNamespace[0] != null && classAndNamespace[1] != null) {
			String[] namespaces = splitNamespace(classAndNamespace[1]);
			// Empty segments such as those from "a..b" are skipped. If any segment is not found,
			// the whole lookup yields null and never falls back to a partial path. An empty
			// namespace string searches directly under the root.
			for (int i = 0; i < namespaces.length; i++) {
				if (namespaces[i] != null && !namespaces[i].equals("")) {
					UNamespace tempNamespace = DefaultNamespaceProvider.findNamespace(namespace,
							namespaces[i]);
					if (tempNamespace == null) {
						namespace = null;
						break;
					} else {
						namespace = tempNamespace;
					}
				}
			}
		}
		if (namespace != null) {
			// Classifiers under an excluded namespace are never returned, even when the name
			// matches.
			if(DefaultNamespaceProvider.isExcluded(namespace)) return null ;
			cls = getTargetClassifierUnderNamespaceByName(namespace,
					classAndNamespace[0]);
		}

		return cls;
	}

	/**
	 * 指定のNamespace内のクラシファイアを取得します。
	 * 
	 * @param namespace
	 *            対象区に属するパッケージ
	 * @param クラス文字列
	 * @return クラス
	 */
	public static UClassifier getTargetClassifierUnderNamespaceByName(
			final UNamespace namespace, final String className) {

		return (UClassifier) cast(UClassifier.class, namespace.getAllOwnedElements()).stream()
				.filter(c -> getNameString(c).equals(className))
				.filter(c -> isTargetModelForClass(UClassifier.class.toString(), (UClassifier) c))
				.findFirst()
				.orElse(null);
	}

	/**
	 * 与えられた点が矩形の上辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnTopLine(final Pnt2d target,
			final Rectangle2d object) {

		// Edge tests allow a tolerance of under 1 unit in either direction and look only at one
		// coordinate. The point's position along the edge is checked in isBoundary.
		return Math.abs(object.getMinY() - target.y) < 1;
	}

	/**
	 * 与えられた点が矩形の下辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnBottomLine(final Pnt2d target,
			final Rectangle2d object) {

		return Math.abs(object.getMaxY() - target.y) < 1;
	}

	/**
	 * 与えられた点が矩形の右辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnRightLine(final Pnt2d target,
			final Rectangle2d object) {

		return Math.abs(object.getMaxX() - target.x) < 1;
	}

	/**
	 * 与えられた点が矩形の左辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnLeftLine(final Pnt2d target,
			final Rectangle2d object) {

		return Math.abs(object.getMinX() - target.x) < 1;
	}

	/**
	 * 与えられた点が矩形の上辺または底辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnTopOrBottomLine(final Pnt2d target,
			final Rectangle2d object) {

		return isOnTopLine(target, object) || isOnBottomLine(target, object);
	}

	/**
	 * 与えられた点が矩形の左辺または右辺に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnSideLine(final Pnt2d target,
			final Rectangle2d object) {

		return isOnRightLine(target, object) || isOnLeftLine(target, object);
	}

	/**
	 * 与えられた点が矩形の内部境界線上に存在するか否かを判定します。
	 * 
	 * @param target
	 *            　チェック対象点
	 * @param object
	 *            　矩形
	 * @return True 存在する場合
	 */
	public static boolean isOnBoundary(final Pnt2d target,
			final Rectangle2d object) {

		// A point counts as being on a side only within 1 unit of the side's line, and only inside
		// the rectangle's vertical span widened by 1 unit at each end. The same 1-unit slack
		// applies horizontally for the top and bottom.
		boolean hasIntersectionWithSideLine = (isOnSideLine(target, object)
				&& target.y >= object.y - 1 && target.y <= object.getMaxY() + 1);

		boolean hasIntersectionWithTopOrBottomLine = (isOnTopOrBottomLine(
				target, object) && target.x >= object.x - 1 && target.x <= object
				.getMaxX() + 1);

		if (hasIntersectionWithSideLine || hasIntersectionWithTopOrBottomLine) {
			return true;
		}
		return false;
	}

	/**
	 * アプリケーションのクラスツリーを取得します。
	 * 
	 * @return クラスツリー
	 */
	public static StructureViewTree getStructureViewTree() {
		StructureViewTree ret = null;
		// Returns null whenever the view manager, the editor view or its structure view is not
		// available yet.
		if (AppContext.viewManager != null) {
			EditorView agv = AppContext.viewManager.getEditorView();
			if(agv == null || agv.getStructureView() == null){
				return ret;
			}
			SwingJomtTreeUIViewPeer jomtTree = (SwingJomtTreeUIViewPeer) agv
					.getStructureView().getPeer();

			ret = (StructureViewTree) jomtTree.getTree();
		}
		return ret;
	}

	/**
	 * アプリケーションのエイリアスビューツリーを取得します。
	 * 
	 * @return エイリアスビューツリー
	 */
	public static AliasViewTree getAliasViewTree() {

		EditorView agv = AppContext.viewManager.getEditorView();
		// Returns null when there is no editor view or it has no alias view.
		if(agv == null || agv.getAliasView() == null){
			return null;
		}
		JP.co.obnevio.caddies.jomt.jview.swing.AliasTreeUIViewPeer jomtTree =

		(JP.co.obnevio.caddies.jomt.jview.swing.AliasTreeUIViewPeer) agv.getAliasView().getPeer();
		return (AliasViewTree) jomtTree.getTree();
	}

	/**
	 * メニュー名とカスタマイズアクション値のあるメニューアイテムを取得します。
	 * 
	 * @param elements
	 *            メニュー要素リスト
	 * @param name
	 *            　メニュー名
	 * @param value
	 *            　カスタマイズアクション値
	 * @return メニューアイテム
	 */
	public static JMenuItem getMenuItem(final MenuElement[] elements,
			final String name, final String value) {

		if (elements == null || name == null) {
			return null;
		}
		boolean hasValue = false;

		// A name containing '%' selects an item by its full action command, and only when the text
		// after the first '%' equals value. Without '%', only the part of each command before its
		// first '%' is compared. For example, name "cmd" matches command "cmd%v".
		if (name.indexOf('%') != -1) {
			hasValue = true;
		}
		String itemValue = null;
		if (hasValue) {
			itemValue = name.substring(name.indexOf('%') + 1);
		}
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) elements[i];
				final String cmn = item.getActionCommand();
				if (!hasValue) {
					if (cmn.split("%")[0].equals(name)) {
						return item;
					}
				} else {
					if (cmn.equals(name) && itemValue.equals(value)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * マウスポインタ点からラインへの最短距離がもっとも短いポイント座標を取得します。
	 * 
	 * @param points
	 *            ライン上のポイントリスト
	 * @param point
	 *            マウスポインタ点
	 * @param rest
	 *            戻り値格納点座標
	 * @return 選択のポイントの前のインデックス
	 */
	public static int getNearestPointOnLine(Pnt2d[] points, Pnt2d point,
			Pnt2d rest) {
		double nearestDistance = Double.MAX_VALUE;
		int index = 0;
		double testDistance;

		// Each adjacent pair of points is one segment, so points needs at least two entries. On a
		// tie the earliest segment is kept, and the returned index is that segment's start point.
		for (int i = 0; i < points.length - 1; i++) {
			testDistance = pointToSegmentDistance(point, points[i],
					points[i + 1]);
			if (testDistance < nearestDistance) {
				nearestDistance = testDistance;
				index = i;
			}
		}
		// The closest point is found from a right triangle. p is the distance from the mouse to
		// the segment start, q is its distance to the segment, and x = sqrt(p² - q²) is how far
		// along the segment that point lies. For example, with a segment from (0,0) to (10,0) and
		// the mouse at (3,4): p=5, q=4, x=3, lx=0.3, so rest becomes (3,0).
		Pnt2d testP1 = points[index];
		Pnt2d testP2 = points[index + 1];
		double p = point.distance(testP1);
		double q = nearestDistance;
		// If the mouse sits exactly on the start point, q/p would be 0/0 and asin would give NaN.
		// A tiny p keeps x at about 0, so rest becomes the start point.
		if (p == 0.0) {
			p = Double.MIN_VALUE;
		}
		double x = p * Math.cos(Math.asin(q / p));
		double lp1p2 = testP1.distance(testP2);
		double lx = x / lp1p2;
		Pnt2d xPnt = new Pnt2d();
		// When x reaches or passes the segment length, the point is clamped to the segment end.
		// This also covers a zero-length segment.
		if (x < lp1p2) {// 含まれてた
			xPnt.interpolate(testP1, testP2, lx);
			rest.setLocation(xPnt);
		} else {
			rest.setLocation(testP2);
		}

		return index;
	}

	/**
	 * マウスポインタ点からラインへの最短距離を取得します。
	 * 
	 * @param p
	 *            マウスポインタ点
	 * @param p1
	 *            マウスポインタ隣接するラインのポイントの前の数値
	 * @param p2
	 *            マウスポインタ隣接するラインのポイントの後の数値
	 * @return ラインへの最短距離
	 */
	private static double pointToSegmentDistance(final Pnt2d p,
			final Pnt2d p1, final Pnt2d p2) {
		return new Line2d(p1, p2).ptSegDist(p);
	}

	public static String transferStringWithEmpty(Object obj) {
		String ret = transferString(obj);
		// An unnamed instance or role is shown by its first classifier or its base as ": Type". If
		// even that is empty, "<noname>" plus the element type is used.
		if (Strings.isNullOrEmpty(ret)) {
			if (obj instanceof UInstance) {
				List classifiers = ((UInstance) obj).getAllClassifiers();
				if(!classifiers.isEmpty()){
					ret = String.format(": %s",
							transferString(classifiers.get(0)));
				}
			} else if (obj instanceof UClassifierRole) {
				UClassifier base = ((UClassifierRole) obj).getBase();
				if (base != null) {
					ret = String.format(": %s", transferString(base));
				}
			}
		}
		if (Strings.isNullOrEmpty(ret)) {
			ret = String.format("<noname> %s",
					ObjectTypeNameFactory.getTypeOfElement(obj, false));
		}

		// Instances and classifier roles get the diagram of their first presentation appended.
		// This also applies to the fallback text built above.
		if (obj instanceof UInstance || obj instanceof UClassifierRole) {
			IUPresentation presentation = (IUPresentation) getFirst(IUPresentation.class,
					((UModelElement) obj).getPresentations());
			if (presentation != null && presentation.getDiagram() != null) {
				ret = String.format("%s - %s", ret, presentation.getDiagram()
						.getNameString());
			}
		}
		return ret;
	}

	public static String transferString(Object obj) {
		if (obj == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(obj.toString());
		if (obj instanceof UClassifier
				&& ClassifierUtil.isAnonymousBoundClass((UClassifier) obj)) {
			builder.append(getAnonymousBoundClassInfo((UClassifier) obj));
		}
		if (obj instanceof UOperation) {
			UOperation operation = (UOperation) obj;
			builder.append("(");
			List parmeters = operation.getParameters();
			boolean bStart = false;
			JSimpleParameter returnParameter = null;

			// Return-direction parameters are left out of the argument list and printed after ")"
			// as ":type". The result looks like "op(int, String):boolean - Owner".
			for (int k = 0; k < parmeters.size(); k++) {
				JUParameter parameter = (JUParameter) parmeters.get(k);
				JSimpleParameter prm = new JSimpleParameter(null, parameter);

				if (prm.getDirection().equals(UParameterDirectionKind.RETURN)) {
					returnParameter = prm;
					continue;
				}

				if (!bStart) {
					bStart = true;
				} else {
					builder.append(", ");
				}

				UTaggedValue tagged = prm
						.getTaggedValue("jude.type_modifier");
				String modifiter = "";
				if (tagged != null) {
					modifiter = tagged.getValue().getBody();
				}
				TypeExpression expression = prm.getTypeExpression();
				String b = TypeExpression.getExpression(
						expression.getClassifier(), modifiter,
						expression.getMultiplicity());
				builder.append(b);
			}
			builder.append(")");
			if (returnParameter != null) {
				TypeExpression expression = returnParameter
						.getTypeExpression();
				String b = TypeExpression.getExpression(
						expression.getClassifier(), operation.getTypeModifier(),
						expression.getMultiplicity());
				builder.append(":" + b);
			}
			builder.append(" - ");
			builder.append(getNameString(operation.getOwner()));
		} else if (obj instanceof UActivityDiagram) {
			UActivityDiagram activityDiagram = (UActivityDiagram) obj;
			UModelElement context = activityDiagram.getActivityGraph()
					.getContext();
			if (context != null && context != DefaultNamespaceProvider.getRoot()) {
				String name = context.getFullNameWithoutRoot(".");
				builder.append(" - ");
				builder.append(name);
			}
		} else if (obj instanceof UInteractionDiagram) {
			UInteractionDiagram interactionDiagram = (UInteractionDiagram) obj;
			UModelElement owner = interactionDiagram.getOwnerModelElement();
			if (owner != null && owner != DefaultNamespaceProvider.getRoot()) {
				String str = owner.getFullNameWithoutRoot(".");
				builder.append(" - ");
				builder.append(str);
			}
		} else if ((obj instanceof UClassifier && !(obj instanceof UClassifierRole))
				|| obj instanceof UDiagram) {
			UModelElement element = (UModelElement) obj;
			UNamespace namesp = element.getNamespace();
			if (namesp != null &&  namesp != DefaultNamespaceProvider.getRoot()) {
				String moduleName = ElementPathUtil.getNamespacePath(element, ".");
				builder.append(" - ");
				builder.append(moduleName);
			}
		} else if (obj instanceof TypeExpression) {
			TypeExpression typeExpression = (TypeExpression) obj;
			UModelElement element = typeExpression.getClassifier();
			if (element != null) {
				UNamespace namesp = element.getNamespace();
				if (namesp != null && namesp != DefaultNamespaceProvider.getRoot()) {
					String moduleName = ElementPathUtil.getNamespacePath(element, ".");
					builder.append(" - ");
					builder.append(moduleName);
				}
			}
		}

		return builder.toString();
	}

	public static String convertForAllOsString(String str) {
		if (null == str) {
			str = "";
		}
		String ret = new String("");
		if (str.startsWith("\\\\")) {
			ret += "//";
		}
		// StringTokenizer drops empty tokens, so runs of backslashes collapse into one "/" and a
		// trailing backslash is lost. The leading "\\\\" of a UNC path is therefore restored
		// explicitly above. For example, "\\\\srv\\dir" becomes "//srv/dir" and "C:\\a\\b" becomes
		// "C:/a/b".
		for (StringTokenizer tk = new StringTokenizer(str, "\\"); tk
				.hasMoreTokens();) {
			ret += tk.nextToken();
			if (tk.hasMoreTokens())
				ret += "/";
		}
		return ret;
	}

	/**
	 * <p>
	 * 引数に与えられた文字列をNFC形式で正規化します。ただし、濁点「゛」と半濁点「゜」 (U309B, U309C)は 結合用濁点
	 * (U3099) と結合用半濁点 (U309A) に置き換えてから正規化します。<br>
	 * 置き換えの処理は {@link JomtUtilities#normalizeSoundMarks(java.lang.String)}
	 * を呼び出して行います。
	 * </p>
	 * 
	 * @param str
	 *            正規化される文字列
	 * @return 正規化された文字列
	 */
	public static String normalizeToNFC(String str) {
		String ret = normalizeSoundMarks(str);
		// The isNormalized check skips rebuilding a string that is already in NFC.
		if (!Normalizer.isNormalized(ret, Normalizer.Form.NFC)) {
			ret = Normalizer.normalize(ret, Normalizer.Form.NFC);
		}
		return ret;
	}

	/**
	 * <p>
	 * 引数に与えられた文字列をNFD形式で正規化します。ただし、濁点「゛」と半濁点「゜」 (U309B, U309C)は 結合用濁点
	 * (U3099) と結合用半濁点 (U309A) に置き換えてから正規化します。<br>
	 * 置き換えの処理は {@link JomtUtilities#normalizeSoundMarks(java.lang.String)}
	 * を呼び出して行います。
	 * </p>
	 * 
	 * @param str
	 *            正規化される文字列
	 * @return 正規化された文字列
	 */
	public static String normalizeToNFD(String str) {
		String ret = normalizeSoundMarks(str);
		if (!Normalizer.isNormalized(ret, Normalizer.Form.NFD)) {
			String temp = Normalizer.normalize(ret, Normalizer.Form.NFD);
			logger.trace("normalize : \"{}\" -> \"{}\"",ret,temp);
			ret = temp;
		}
		return ret;
	}

	/**
	 * 濁点「゛」(U309B)と半濁点「゜」(U309C)を、<br>
	 * 結合用濁点(U3099)と結合用半濁点(U309A)に置換します。
	 *
	 * @param str
	 *            処理対象文字列
	 * @return 置換後の文字列
	 */
	private static String normalizeSoundMarks(String str) {
		String ret = str;
		ret = escapeUnicode(ret);
		ret = ret.replace("\\u309B", "\\u3099"); // 濁点 -> 結合用濁点
		ret = ret.replace("\\u309C", "\\u309A"); // 半濁点 -> 結合用半濁点
		ret = unescapeUnicode(ret);
		return ret;
	}

	/**
	 * "\\uXXXX" 形式の列を元の文字列に戻します。
	 */
	private static String unescapeUnicode(String ess) {
		String[] parts = ess.split("\\\\u");
		int[] codePoints = new int[parts.length - 1];
		for (int i = 0; i < codePoints.length; i++) {
			codePoints[i] = Integer.parseInt(parts[i + 1], 16);
		}
		return new String(codePoints, 0, codePoints.length);
	}

	/**
	 * 文字列の各文字を "\\uXXXX" 形式に変換します。
	 */
	private static String escapeUnicode(String ss) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ss.length(); i++) {
			sb.append(String.format("\\u%04X", Character.codePointAt(ss, i)));
		}
		return sb.toString();
	}

	/**
	 * プロパティ文字列のリストから１つの文字列を生成して返す。
	 * 
	 * @param list
	 *            プロパティ文字列のリスト
	 * @return １つの文字列
	 */
	public static String getPropertyStringFromList(final List list) {
		final StringBuilder builder = new StringBuilder();
		String current = null;

		for (Iterator it = list.iterator(); it.hasNext();) {
			current = (String) it.next();
			// Every entry is followed by a space, including the last one. For example, ["a","b"]
			// gives "a b ".
			builder.append(current).append(" ");
		}
		return builder.toString();
	}

	/**
	 * プロパティ文字列群を読み込み、トークン列を生成して返す。
	 * 
	 * @param key
	 *            キー値
	 * @return String[] トークン列、見つからない場合はnull
	 */
	public static String[] getTokenizedStringsFromProperty(final String key) {

		String value = AppContext.preferences.getProperty(key);

		// Returns null when the key is not set, as opposed to an empty array.
		if (null != value) {
			return FileUtil.tokenize(value);
		}
		return null;
	}

}
