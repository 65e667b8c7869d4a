package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import com.google.common.collect.Iterables;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.DiagramEditorPane;
import unnamed.EditorComponent;

/**
 * Jomt 関連のユーティリティクラス.
 */
public class JomtUtilities {

    /**
     * XMI 文字列用のデータフレーバ.
     */
    public static DataFlavor dataFlavor;
 
	/**
	 * クラスもしくはインターフェイス選択用のラベル.<br>
	 */
	public static final String CHOOSE_TYPE_LABEL = AppEdition.getMessages().getString("projectview.choose.type.label");


	/**
	 * コンポーネントもしくはノード選択用のラベル.<br>
	 */
	public static final String CHOOSE_COMPONENT_TYPE_LABEL
	= AppEdition.getMessages().getString("projectview.choose.component_type.label");


	/**
	 * ファイル名のチェックに使用する正規表現<br>
	 *
	 */
	private static final Pattern ILLEGAL_FILENAME_PATTERN
	= Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");

	/**
	 * フォルダ名のチェックに使用する正規表現<br>
	 *
	 */
	private static final Pattern ILLEGAL_PATHNAME_PATTERN
	= Pattern.compile("[\\\"\\*\\>\\<\\?\\|\\r\\n\\t]");

    /**
	 * ロガー
	 */
    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

    /**
     * 弱参照のキャッシュ.
     */
    private static Map weakCache;

    static {
        try {
            // If the flavor property is missing or invalid, the error is logged and dataFlavor
            // stays null while the class still loads.
            dataFlavor = new DataFlavor(AppEdition.getSystemProperties().getString("xmi.string.flavor"));
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
        }
        weakCache = new WeakHashMap<>();
    }

	/**
	 * ファイル名の正規チェックを行います。<br>
	 *
	 * @return 使用できない文字を含まない場合 true
	 * @param fileName 検査するファイル名
	 */
	public static boolean isLegalFileName(String fileName) {
		// fileName must not be null, since Pattern.matcher rejects null.
		return !ILLEGAL_FILENAME_PATTERN.matcher(fileName).find();
	}

	/**
	 * フォルダ名の正規チェックを行います。<br>
	 *
	 * @return 使用できない文字を含まない場合 true
	 * @param pathName 検査するフォルダ名
	 */
	public static boolean isLegalPathName(String pathName) {
		return !ILLEGAL_PATHNAME_PATTERN.matcher(pathName).find();
	}

	/**
	 *
	 * 引数のうちフォルダ名に使用できない文字を「_」に置き換えた
	 * フォルダ名を返します。<br>
	 *
	 * 末尾の空白も「_」に置き換えます。
	 *
	 * @param dirName 置き換え対象の文字列
	 * @return 使用可能文字で処理されたフォルダ名
	 */
	public static String getLegalDirectoryName(String dirName) {
		String legalName = getLegalPathName(dirName);
		// Only one trailing space is replaced. "abc  " becomes "abc _".
		if (legalName.endsWith(" ")) {
			legalName = legalName.substring(0, legalName.length() - 1) + "_";
		}
		return legalName;
	}

	/**
	 *
	 * 引数のうちファイル名に使用できない文字を「_」に置き換えた
	 * ファイル名を返します。<br>
	 *
	 * 二重引用符（"）、アスタリスク（*）、スラッシュ（/）、円記号（\）、
	 * コロン（:）、疑問符（?）、山括弧（< >）、縦棒（|）、
	 * 改行およびタブが置き換えられます。
	 *
	 * @param fileName 置き換え対象の文字列
	 * @return 使用可能文字で処理されたファイル名
	 */
	public static String getLegalFileName(String fileName) {
		// Each illegal character becomes one '_', so the length is unchanged.
		Matcher m = ILLEGAL_FILENAME_PATTERN.matcher(fileName);
		return m.replaceAll("_");
	}

	/**
	 *
	 * 引数のうちパスに使用できない文字を「_」に置き換えた
	 * フォルダ名を返します。<br>
	 *
	 * 二重引用符（"）、アスタリスク（*）、疑問符（?）、
	 * 山括弧（< >）、縦棒（|）、改行およびタブが置き換えられます。
	 *
	 * @param pathName 置き換え対象の文字列
	 * @return 使用可能文字で処理されたフォルダ名
	 */
	public static String getLegalPathName(String pathName) {
		// Unlike the file-name pattern, this one keeps '/', '\\' and ':', so path separators and
		// drive letters survive.
		Matcher m = ILLEGAL_PATHNAME_PATTERN.matcher(pathName);
		return m.replaceAll("_");
	}

    /**
     * 交点取得メソッドです.<br>
     * <br>
	 * @param	rect	矩形
     * @param	pnt		点
  	 * @return	交点
  	 * @see JP.co.obnevio.caddies.golf.geom2D.Pnt2d
   	 * @see JP.co.obnevio.caddies.golf.geom2D.Rectangle2d
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d pnt) {
		// The rectangle's centre is used as the interior point of the ray toward pnt.
		return intersectionTowardPoint(rect, rect.getCenterX(), rect.getCenterY(), pnt);
    }

    /**
     * Jude ファイルか判断します.
     * 
     * @param f ファイル
     * @return Jude ファイルの場合true、そうでない場合は、false
     */
    public static boolean isJudeProjectFile(File f) {
	if (f != null) {
	    // The path is lowercased so the extension test ignores case.
	    String lowerCased = f.getAbsolutePath().toLowerCase();
	    // The "A.T" edition accepts only FILE_EXTENTION_JUTH. The other editions also accept
	    // FILE_EXTENTION and FILE_EXTENTION_ASTA.
	    if (JomtEntityStore.edition.equals("A.T")) {
		return lowerCased.endsWith(Project.FILE_EXTENTION_JUTH);
	    } else {
		return lowerCased.endsWith(Project.FILE_EXTENTION) 
		    || lowerCased.endsWith(Project.FILE_EXTENTION_JUTH)
		    || lowerCased.endsWith(Project.FILE_EXTENTION_ASTA);
	    }
	}
	return false;
    }

    /**
     * 交点取得メソッドです.<br>
     * <br>
	 * @param	rect	矩形
     * @param	pnt		点の配列
     * @return	交点
     * @see JP.co.obnevio.caddies.golf.geom2D.Rectangle2d
     * @see JP.co.obnevio.caddies.golf.geom2D.Pnt2d
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d[] pnt) {
		// Returns the intersection on the first segment that crosses rect, computed from pnt[i]
		// toward pnt[i+1]. Fewer than two points give null.
		for (int i = 0; i < pnt.length - 1; i++) {
	    	if (rect.intersectsLine(pnt[i].x, pnt[i].y, pnt[i+1].x, pnt[i+1].y)) {
				return intersectionWithSegment(rect, pnt[i], pnt[i+1]);
	    	}
		}
		return null;
    }

    /**
     * 交点を取得します. isSource が false の場合は終点側から探索します.
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d[] pnt, boolean isSource) {
        if (!isSource) {
            // Scans from the end, and the intersection is computed from pnt[i] toward pnt[i-1], so
            // the later point is treated as the one inside rect.
            for (int i = pnt.length - 1; i > 0; i--) {
                if (rect.intersectsLine(pnt[i].x, pnt[i].y, pnt[i-1].x, pnt[i-1].y)) {
                    return intersectionWithSegment(rect, pnt[i], pnt[i-1]);
                }
            }
            return null;
        } else {
            return getIntersectPnt(rect, pnt);
        }
    }

    /**
     * 矩形の境界と線分 (アンカー点からアンカー点までの線分) の交点座標に囲まれた範囲
     * に内包される線分へ変換します．
     *
     * @param fromRect 矩形
     * @param toRect 矩形
     * @param points 線分
     * @return 線分
     */
    public static Pnt2d[] getOuterPnts(Rectangle2d fromRect, Rectangle2d toRect, Pnt2d[] points) {
        if (fromRect == null || toRect == null || points == null) {
            return null;
        }
        // firstIntersection/firstExitIndex and lastIntersection/lastEntryIndex test the same
        // condition, so each point and index pair refers to the same segment. Keep the pairs in
        // step when changing either one.
        Pnt2d oneP = firstIntersection(fromRect, points);
        int fs = firstExitIndex(fromRect, points);
        // With no exit from fromRect, the route starts at points[0], and points[1] is the first
        // kept interior point.
        if (oneP == null) {
            // points must hold at least one element here, or this index fails.
            oneP = points[0];
            fs = 1;
        }
        Pnt2d otherP = lastIntersection(toRect, points);
        int fe = lastEntryIndex(toRect, points);
        // With no entry into toRect, the route ends at the last point, and the second-to-last
        // point is the last kept interior point.
        if (otherP == null) {
            otherP = points[points.length - 1];
            fe = (points.length - 1) - 1;
        }
        if (oneP == null || otherP == null) {
            return null;
        }
        // Example: five points, p0 inside fromRect and p4 inside toRect, give fs=1 and fe=3, so
        // the result is [exit, p1, p2, p3, entry]. With two points fs=1 and fe=0, so only [exit,
        // entry] is returned. A negative count means the exit lies after the entry, and null is
        // returned.
        if (fe - fs + 1 < 0) {
            return null;
        }
        Pnt2d[] m = new Pnt2d[1 + (fe - fs + 1) + 1];
        m[0] = oneP;
        m[m.length - 1] = otherP;
        for (int i = fs, j = 1; i < fe + 1; i++, j++) {
            m[j] = points[i];
        }
        return m;
    }


    /**
     * 線分の末尾から最後に矩形に内包された (または矩形の境界と交わる) 座標インデックスを取得します．ただし，該当する
     * 座標がない場合は 0 になります．
     *
     * @param r 矩形
     * @param bp 線分
     * @return 座標インデックス
     */
    private static int lastEntryIndex(Rectangle2d r, Pnt2d[] bp) {
        for (int i = bp.length - 1; i > 0; --i) {
            if (r.contains(bp[i]) && !r.contains(bp[i - 1])) {
                return i - 1;
            }
        }
        return 0;
    }

    /**
     * 線分の末尾から最後に矩形と交わる交点を取得します．
     *
     * @param r 矩形
     * @param bp 線分
     * @return 交点
     */
    private static Pnt2d lastIntersection(Rectangle2d r, Pnt2d[] bp) {
        for (int i = bp.length - 1; i > 0; --i) {
            if (r.contains(bp[i]) && !r.contains(bp[i - 1])) {
                return intersectionWithSegment(r, bp[i], bp[i - 1]);
            }
        }
        return null;
    }

    /**
     * 線分の先頭から最初に矩形と交わる交点を取得します．
     *
     * @param r 矩形
     * @param bp 線分
     * @return 交点
     */
    private static Pnt2d firstIntersection(Rectangle2d r, Pnt2d[] bp) {
        for (int i = 0; i < bp.length - 1; ++i) {
            if (r.contains(bp[i]) && !r.contains(bp[i + 1])) {
                return intersectionWithSegment(r, bp[i], bp[i + 1]);
            }
        }
        return null;
    }

    /**
     * 線分の先頭から最初に矩形から外れた (または矩形の境界と交わる) 座標インデックスを取得します．ただし，該当する
     * 座標がない場合は 0 になります．
     *
     * @param r 矩形
     * @param bp 線分
     * @return 座標インデックス
     */
    private static int firstExitIndex(Rectangle2d r, Pnt2d[] bp) {
        for (int i = 0; i < bp.length - 1; ++i) {
            if (r.contains(bp[i]) && !r.contains(bp[i + 1])) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * 矩形の境界と線分からなる交点を返します．
     *
     * @param rect 矩形
     * @param a 線分の座標1
     * @param b 線分の座標2
     * @return 交点
     */
    private static Pnt2d intersectionWithSegment(Rectangle2d rect, Pnt2d a, Pnt2d b) {
        return intersectionTowardPoint(rect, a.x, a.y, b);
    }

    /**
     * 矩形と内部点を基準に作成した線分との交点を返します．
     *
     * @param rect 矩形
     * @param x 内部点の x 座標
     * @param y 内部点の y 座標
     * @param p 外部点
     * @return 交点
     */
    private static Pnt2d intersectionTowardPoint(Rectangle2d rect, double x, double y, Pnt2d p) {
        // Finds where the ray from the interior point (x, y) toward p leaves rect. The four atan2
        // values are the directions to the corners: r1 top-left, r2 top-right, r3 bottom-right, r4
        // bottom-left. With y growing downward they rise from about -π to π, so [r1,r2) is the top
        // edge, [r2,r3) the right edge, [r3,r4) the bottom edge, and the rest, which wraps past
        // ±π, is the left edge. This ordering holds only while (x, y) lies strictly inside rect.
        Pnt2d ip = null;
        double x0 = rect.x;
        double y0 = rect.y;
        double w = rect.width;
        double h = rect.height;
        // If (x, y) lies on the left or top edge line, the point itself is returned and no angle
        // test runs.
        if (x0 - x != 0 && y0 - y != 0) {
            double r1 = Math.atan2(y0 - y, x0 - x);
            double r2 = Math.atan2(y0 - y, x0 + w - x);
            double r3 = Math.atan2(y0 + h - y, x0 + w - x);
            double r4 = Math.atan2(y0 + h - y, x0 - x);
            double p_dx = p.x - x;
            double p_dy = p.y - y;
            double r = Math.atan2(p_dy, p_dx);
            if ((-1 * Math.PI <= r && r < r1) || (r4 <= r && r <= Math.PI)) {
                // p_dx is negative on this side, so y - ddx*p_dy/p_dx is the y where the ray
                // reaches x0.
                double ddx = x - x0;
                double ddy = ddx*p_dy/p_dx;
                if (p_dx == 0) {
                    ddy = y0;
                }
                ip = new Pnt2d(x0, (y - ddy));
            } else if (r1 <= r && r < r2) {
                double ddy = y - y0;
                double ddx = ddy*p_dx/p_dy;
                ip = new Pnt2d((x - ddx), y0);
            } else if (r2 <= r && r < r3) {
                // Example: rect (0,0,10,10), centre (5,5), p=(20,5) gives r=0 in [-π/4,π/4), so
                // ddx=5, ddy=0 and the result is (10,5).
                double ddx = (x0 + w) - x;
                double ddy = ddx*p_dy/p_dx;
                ip = new Pnt2d(x0 + w, (y + ddy));
            } else if (r3 <= r && r < r4) {
                double ddy = (y0 + h) - y;
                double ddx = ddy*p_dx/p_dy;
                ip = new Pnt2d((x + ddx), y0 + h);
            } else {
                ErrorHandler.reportUnreachable();
            }
        } else {
            ip = new Pnt2d(x, y);
        }
        return ip;
    }

    /**
     * 文字列を配列に変換します.<br>
     * <br>
     * @param	str	文字列
     * @return 文字列の配列
     */
    public static String[] splitMultiLineString(String str) {
        List v = new ArrayList();
        String separate = "\n";
        int i = 0;
        int old = 0;
        while (true) {
            // Splits on "\n" only, so a "\r" stays in the lines. "a\nb\n" gives ["a","b",""], and
            // "" gives [""].
            i = str.indexOf(separate, old);
            if (i == -1) break;
            v.add(str.substring(old, i));
            old = i+1;
        }
        v.add(str.substring(old));
        return (String[])v.toArray(new String[v.size()]);
    }

    /**
     * タッチポイントから関連線の連結先を取得します.
     *
     * @param a 関連
     * @param touch タッチポイント
     * @param p1 始点
     * @param pn 終点
     * @return 連結先
     */
    public static UAssociationEnd getAssociationEnd(UAssociation a, Pnt2d touch, Pnt2d p1, Pnt2d pn) {
        UAssociationEnd end;
        switch (closerEndIndex(touch, p1, pn)) {
            case 0:
                end = a.getConnection(0);
                break;
            case 1:
                end = a.getConnection(1);
                break;
            default:
                end = null;
        }
        return end;
    }

    /**
     * タッチポイントから関連線の連結先を取得します.
     *
     * @param a 関連
     * @param touch タッチポイント
     * @param ps 関連の座標一覧
     * @return 連結先
     */
    public static UAssociationEnd getAssociationEnd(UAssociation a, Pnt2d touch, Pnt2d[] ps) {
        UAssociationEnd end;
        // ps must be non-empty. A single point is both ends, so connection 1 is chosen.
        switch (closerEndIndex(touch, ps[0], ps[ps.length - 1])) {
            case 0:
                end = a.getConnection(0);
                break;
            case 1:
                end = a.getConnection(1);
                break;
            default:
                end = null;
        }
        return end;
    }

    /**
     * タッチポイントからリンクの連結先を取得します.
     *
     * @param l リンク
     * @param touch タッチポイント
     * @param ps リンクの座標一覧
     * @return 連結先
     */
    public static ULinkEnd getLinkEnd(ULink l, Pnt2d touch, Pnt2d[] ps) {
        ULinkEnd end;
        switch (closerEndIndex(touch, ps[0], ps[ps.length - 1])) {
            case 0:
                end = l.getConnection(0);
                break;
            case 1:
                end = l.getConnection(1);
                break;
            default:
                end = null;
        }
        return end;
    }

    /**
     * 両端の座標のうちタッチポイントに近い方の座標のインデックスを返します.<br>
     * 両端は [0] [1] の順に数えます.<br>
     *
     * @param touch タッチポイント
     * @param p1 端点
     * @param p2 端点
     * @return 近い方のインデックス
     */
    private static int closerEndIndex(Pnt2d touch, Pnt2d p1, Pnt2d p2) {
        // Squared distances compare the same way as distances and avoid a square root. A tie
        // returns 1, the end side.
        double dist1 = touch.distanceSq(p1);
        double dist2 = touch.distanceSq(p2);
        int result = -1;
        if (dist1 < dist2) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }


    /**
     * タッチポイントが始点側の端点に近いか判断します.<br>
     *
     * @param touch タッチポイント
     * @param p1 始点側の端点
     * @param p2 終点側の端点
     * @return 始点側に近い場合 true
     */
    public static boolean isClosestToSource(Pnt2d touch, Pnt2d p1, Pnt2d p2) {
        return closerEndIndex(touch, p1, p2) == 0;
    }

    /**
     * 参照コレクションを取得します．
     *
     * @param referenceCollection 参照コレクション
     * @return 参照コレクション
     */
    public static List getReferenceCollection(List referenceCollection) {
        if (referenceCollection == null) {
            return null;
        }
        List newCollection = new ArrayList();
        for (int i = 0; i < referenceCollection.size(); ++i) {
            Object referenceEntity = referenceCollection.get(i);
            if (referenceEntity instanceof IExObservable) {
                // Elements that are not IExObservable are dropped, so the result can be shorter
                // than the input. It holds what clone() returns, not the originals.
                newCollection.add(((IExObservable) referenceEntity).clone());
            }
        }
        return newCollection;
    }

    /**
     * 指定タイプの名前一覧を取得します．
     *
     * @param type タイプ名
     * @param topLevelModelType トップレベルモデルのタイプ
     * @return 名前一覧
     */
    public static List getModelNames(String type, String topLevelModelType) {
        return getModelNames(type, topLevelModelType, null);
    }

    /**
     * 指定タイプの名前一覧を取得します．
     *
     * @param type タイプ名
     * @param topLevelModelType トップレベルモデルのタイプ
     * @param exceptElement 除外情報
     * @return 名前一覧
     */
    public static List getModelNames(String type, String topLevelModelType, ModelFilter exceptElement) {
        List modelNames = new ArrayList();
        Iterator models = AppContext.projectManager.getCurrentProject().doc.findModels(type);
        while (models.hasNext()) {
            UModelElement model = (UModelElement) models.next();
            if (!isTargetModelForClass(topLevelModelType, model)) {
                continue;
            }
            String name = getModelPackageName(model);
            if (exceptElement != null && !exceptElement.accept(model)) {
                continue;
            }
            modelNames.add(name);
        }
        return modelNames;
    }

    /**
     * モデル要素に応じた名前を取得します．
     *
     * @param m モデル要素
     * @return 名前
     */
    public static String getModelPackageName(UModelElement m) {
        String name = AppContext.projectManager.getCurrentProject().doc.getFullName(m);
        // m must be a UClassifier, or this cast throws.
        if (ClassifierUtil.isAnonymousBoundClass((UClassifier) m)) {
            name += getAnonymousBoundClassInfo((UClassifier) m);
        }
        return name;
    }

    /**
     * パッケージを取得可能か判断します.
     * 
     * @param targetModelType ターゲットモデルタイプ
     * @param m モデル
     * @return 取得可能か
     */
    public static boolean isTargetModelForClass(String targetModelType, UModelElement m) {
	// The class named by the "jude.target_model_util" property is loaded and instantiated on every
	// call. Any failure is logged and the model is accepted.
	JP.co.obnevio.caddies.golf.util.PropertyResources env = JP.co.obnevio.caddies.jomt.jsystem.AppEdition.getSystemProperties();
	if (env != null) {
	    try {
		Class clazz = Class.forName(env.getString("jude.target_model_util"));
		return ((Boolean) clazz.getMethod("isTargetModel", new Class[] {String.class, UModelElement.class})
			.invoke(clazz.newInstance(), new Object[] {targetModelType, m})).booleanValue();
	    } catch (Exception ex) {
		logger.error("error has occurred.", ex);
	    }
	    return true;
	}
	return true;
    }

    /**
     * ターゲットが指定モデルか判断します．
     * 
     * @param topLevelModelType トップレベルモデルタイプ
     * @param targetModel ターゲットモデル
     * @return 取得可能か
     */
    public static boolean isTargetModel(String topLevelModelType, UModelElement targetModel) {
	// topLevelModelType is compared with Class.toString() output, so callers must pass that exact
	// form. Any other value accepts every model.
	if (topLevelModelType.equals(UComponent.class.toString())) {
	    if (!(targetModel instanceof UComponent)) {
		return false;
	    }
	} else if (topLevelModelType.equals(UClassifier.class.toString()) 
			&& (targetModel instanceof UComponent 
			    || targetModel instanceof UNode 
			    || targetModel instanceof UUseCase 
			    || targetModel instanceof UArtifact
			    || targetModel instanceof UClassifierInState
			    || targetModel instanceof UClassifierRole
			    || targetModel instanceof UDataType
			    || targetModel instanceof USignal
			    || ClassifierUtil2.isExcludedKind((UClassifier) targetModel)
			    || ClassifierUtil2.isExcludedType((UClassifier) targetModel)
			    || ClassifierUtil2.isExcludedClassifier((UClassifier) targetModel)
			    || ClassifierUtil2.isExcludedModel((UClassifier) targetModel) 
			    || DefaultNamespaceProvider.isDefaultNamespace(targetModel.getNamespace()))) {
	    return false;
	}
	return true;
    }

    /**
     * 指定要素の親のテンプレートパラメータを取得します．
     *
     * @param targetModel 要素
     * @return 親のテンプレートパラメータ
     */
    public static List getOwnerTemplateParameters(UModelElement targetModel) {
        UTemplateableElement templateElement = getTemplateElement(targetModel);
        if (templateElement == null) {
            // The empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        List templateParameters = new ArrayList();
        if (templateElement.getOwnedTemplateSignature() != null) {
            for (UTemplateParameter p : (Iterable<UTemplateParameter>) Iterables.filter(
                    templateElement.getOwnedTemplateSignature().getOwnedParameters(), UTemplateParameter.class)) {
                if (p.getOwnedParameteredElement() instanceof UClassifier) {
                    templateParameters.add((UClassifier) p.getOwnedParameteredElement());
                }
            }
        }
        // Own parameters come first, then those of enclosing classifiers. The recursive call also
        // walks outward, so the same ancestors can be visited again, and contains() keeps each
        // parameter only once.
        UNamespace parent = templateElement.getNamespace();
        while (parent instanceof UClassifier) {
            for (UClassifier parentTemplateParameter : (List<UClassifier>) getOwnerTemplateParameters((UClassifier) parent)) {
                if (!templateParameters.contains(parentTemplateParameter)) {
                    templateParameters.add(parentTemplateParameter);
                }
            }
            parent = parent.getNamespace();
        }
        return templateParameters;
    }

    /**
     * 指定タイプのモデル要素を取得します．
     *
     * @param type タイプ名
     * @param topLevelModelType トップレベルモデルのタイプ
     * @return モデル要素一覧
     */
    public static List getModels(String type, String topLevelModelType, UModelElement parentTemplate, boolean isParent) {
        return getModels(type, topLevelModelType, parentTemplate, isParent, null);
    }

    /**
     * 指定タイプのモデル要素を取得します．
     *
     * @param type タイプ名
     * @param topLevelModelType トップレベルモデルのタイプ
     * @param exceptElement 除外情報
     * @return モデル要素一覧
     */
    public static List getModels(String type, String topLevelModelType, UModelElement parentTemplate, boolean isParent,
            ModelFilter exceptElement) {
        List models = new ArrayList();
        UTemplateableElement templateElement = getTemplateElement(parentTemplate);
        Iterator modelsIterator = AppContext.projectManager.getCurrentProject().doc.findModels(type);
        while (modelsIterator.hasNext()) {
            UModelElement model = (UModelElement) modelsIterator.next();
            if (!isTargetModelForClass(topLevelModelType, model)) {
                continue;
            }
            // Without isParent, a template parameter is kept only if its owner is the template
            // element itself or a classifier enclosing it. Parameters of unrelated templates are
            // dropped.
            if (!isParent && templateElement != null && model instanceof UParameterableElement && ((UParameterableElement) model).getOwningParameter() != null) {
                if (!isNestedIn(templateElement, model.getNamespace())) {
                    continue;
                }
            }
            if (exceptElement != null && !exceptElement.accept(model)) {
                continue;
            }
            models.add(model);
        }
        return models;
    }

    /**
     * c が match 自身か，match の内側にネストしたクラスかを判断します．
     */
    private static boolean isNestedIn(UModelElement c, UModelElement match) {
        // Walks outward from c through enclosing classifiers only. It stops at the first
        // non-classifier namespace.
        if (c instanceof UClassifier && match instanceof UClassifier) {
            UNamespace test = (UClassifier) c;
            while (test instanceof UClassifier) {
                if (test == match) {
                    return true;
                }
                test = test.getNamespace();
            }
            return false;
        } else {
            return false;
        }
    }

	/**
	 * 既存のクラス (またはインターフェイス) を取得します.<br>
	 * <br>
	 * @param selectedValue		名前
	 * @return	選択オブジェクト
	 */
	public static Object getExistedType(String selectedValue) {
		return getExistedType(selectedValue, UClassifier.class.toString());
	}

    /**
     * 既存のクラス（またはインターフェイス）を取得します．
     *
     * @param selectedValue 名前
     * @param exceptElement 親モデル要素
     * @param exceptFilter 除外情報
     * @return 選択オブジェクト
     */
    public static Object getExistedType(String selectedValue, UModelElement exceptElement, ModelFilter exceptFilter) {
        return getExistedType(selectedValue, UClassifier.class.toString(), exceptElement, false, exceptFilter);
    }

	/**
	 * 既存のクラス (またはインターフェイス) を取得します.<br>
	 * <br>
	 * @param selectedValue		名前
	 * @param exceptElement		親モデル要素
	 * @return	選択オブジェクト
	 */
	public static Object getExistedType(String selectedValue, UModelElement exceptElement) {
		return getExistedType(selectedValue, UClassifier.class.toString(), exceptElement, false);
	}
	
	/**
	 * 既存のクラス (またはインターフェイス) を取得します.
	 * 
	 * @param selectedValue 名前
	 * @param exceptElement 親モデル要素
	 * @param force true の場合はテンプレートパラメータの所属を問わない
	 * @return 選択オブジェクト
	 */
    public static Object getExistedType(String selectedValue, UModelElement exceptElement, boolean force) {
        return getExistedType(selectedValue, UClassifier.class.toString(), exceptElement, force);
    }

    /**
     * 既存のモデルを取得します．
     *
     * @param selectedValue 名前
     * @param type タイプ定数
     * @param exceptElement 親モデル要素
     * @return 既存のモデル
     */
    public static Object getExistedType(String selectedValue, String type, UModelElement exceptElement, boolean force) {
	return getExistedType(selectedValue, type, exceptElement, force, null);
    }

    /**
     * selectedValue is passed as the search key to findModels, and type is the top-level kind
     * filter. force skips the template-parameter scoping in getModels.
     */
    public static Object getExistedType(String selectedValue, String type, UModelElement exceptElement, boolean force, ModelFilter exceptFilter) {
        Object ret = null;
        if (selectedValue == null || selectedValue.equals("")) {
            return null;
        }
        List models = getModels(selectedValue, type, exceptElement, force, exceptFilter);
        if (models.size() == 0) {
            ret = null;
        } else if (models.size() == 1) {
            // EREntityImp は除外する
            if(!(models.get(0) instanceof EREntityImp)) {
                ret = models.get(0);
            } else {
                ret = null;
            }
        } else if (models.size() > 1) {
	    // With the entity store enabled or dialogs suppressed, the first match is returned without
	    // prompting. Unlike the single-match case, it may be an EREntityImp.
	    if (AppContext.isEntityStoreEnabled() || MessageDialogs.isDialogSuppressed()) {
		return models.get(0);
	    }
            List modelNames = new ArrayList();
            for (Object m : models) {
                modelNames.add(getModelPackageName((UModelElement) m));
            }

            // May return the String "cancel" rather than a model, so callers must test for it
            // before casting.
            ret = getType(models, modelNames);
        }
        return ret;
    }

    /**
     * 既存のクラスをクラス名で取得します．
     *
     * @param type 検索するクラスの完全クラス名
     * @param existModel パッケージ存在チェック用のモデル
     * @return 既存のクラス
     */
    public static Object getQualifiedExistedType(String type, UModelElement existModel) {
        if (type == null || type.equals("")) {
            return null;
        }
        // The search uses simple names and the match uses full names with every space removed.
        // Example: "a::M<k::K, v::V>" is searched as "M<K,V>" and compared as "a::M<k::K,v::V>".
        for (Object m : getModels(normalizeTypeName(type),
                                  UClassifier.class.toString(),
                                  existModel, false)) {
            String fqn = getFullNameString((UModelElement) m).replaceAll(" ", "");
            type = type.replaceAll(" ", "");
            if (fqn.equals(type)) {
                return m;
            }
        }
        return null;
    }

    private static String normalizeTypeName(String type) {
        StringBuffer buf = new StringBuffer();
        // Splitting on "," and then on "<" strips the qualifier of every type argument. Closing
        // '>' characters stay on the last name, as in "c::D>" becoming "D>".
        String[] typeTokens = type.split(",");
        for (String token : typeTokens) {
            if (!buf.toString().isEmpty()) {
                buf.append(",");
            }
            while (!token.equals("")) {
                if (token.contains("<")) {
                    buf.append(getUnqualifiedName(token.substring(0, token.indexOf("<"))));
                    buf.append("<");
                    token = token.substring(token.indexOf("<") + 1).trim();
                } else {
                    buf.append(getUnqualifiedName(token));
                    token = "";
                }
            }
        }
        return buf.toString();
    }

    /**
     * Keeps only the text after the last "::" and trims it. "a::b::C " becomes "C".
     */
    private static String getUnqualifiedName(String fqn) {
        String unqualified = fqn;
        if (fqn.contains("::")) {
            unqualified = fqn.substring(fqn.lastIndexOf("::") + 2);
        }
        return unqualified.trim();
    }

    /**
     * 既存の指定タイプを取得します．
     *
     * @param selectedValue 名前
     * @param type タイプ定数
     * @return 既存のモデル
     */
    public static Object getExistedType(String selectedValue, String type) {
        return getExistedType(selectedValue, type, null, false);
    }

	/**
	 * クラスもしくはインターフェイスを選択ダイアログで取得します.<br>
	 * <br>
	 * @param objects		選択オブジェクト一覧
	 * @param typeNames		選択肢に表示する名前一覧
	 * @return	選択オブジェクト (キャンセル時は "cancel")
	 */
	public static Object getType(List objects, List typeNames) {
	    Object returnValue	= null;
	    // typeNames and objects must be parallel lists. choices[0] requires at least one entry.
	    Object[] choices 	= typeNames.toArray();
	    int n 				= choices.length;
	    
	    String message	= localize("select_type.message") + " " + n + " " + localize("classes_in_this_project.message");
	    
	    String selected = (String) JOptionPane.showInputDialog(
	    		(JFrame) ((EditorComponent) (DiagramEditorPane) AppContext.viewManager.getCurrentView().getComponent()).getOwnerFrame()
				, message
				, "Selection"
				, JOptionPane.PLAIN_MESSAGE
				, null
				, choices
				, choices[0]);
	    
	    if (selected != null) {
			// The choice is mapped back by comparing strings, so if two names are equal the first
			// object wins.
			for (int i = 0; i < n; i++) {
			    if (selected.equals(choices[i].toString())) {
		    		returnValue	= objects.get(i);
		    		break;
			    }
			}
	    } else {
	    	// showInputDialog returns null when the dialog is closed or cancelled, and that is
	    	// reported as the String "cancel".
	    	returnValue	= "cancel";
	    }

	    return returnValue;
	}
}
