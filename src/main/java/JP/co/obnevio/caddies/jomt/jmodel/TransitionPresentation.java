/*
 * Presents a state machine transition as a line with an optional weight label whose text is taken
 * from the transition's weight tagged value. The weight label is placed just above the name label
 * at the line's middle point, and when it has text the stereotype point moves one label height
 * further up. updatePoints drives updateWeightPresentation so the label follows the line. The
 * label is a composite child included in bounds, owned presentations, saved state and clones.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.FontUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Font;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import unnamed.PhysicalNameUtil;

/**
 * TransitionPresentation です。
 * 
 */
public class TransitionPresentation extends BinaryRelationPresentation implements ITransitionPresentation {
    static final long serialVersionUID = 282392447573938866L;
    /**
     * 重み表示コンポーネント。
     */
    protected ILabelPresentation weightPresentation;

    /**
     * プレゼンテーションを生成します。
     */
    public TransitionPresentation() {
    }

    /**
     * 表現するモデルが引数の場合に true を返す。 モデルが UTransition の場合だけにする。
     * 
     * @param model
     *            判別する対象
     * @return モデルが UTransition の場合に true
     */
    @Override
    public boolean isValidModel(UModelElement model) {
        if (model instanceof UTransition) {
            if (super.isValidModel(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * オブジェクトフローかどうかを返す。
     * 
     * @return オブジェクトフローならtrue
     * 
     */
    @Override
    public boolean isObjectFlow() {
        // Counts as an object flow when either end of the transition is an object flow state.
        UTransition transition = (UTransition) model;
        if ((transition.getSource() instanceof UObjectFlowState) || (transition.getTarget() instanceof UObjectFlowState)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Rectangle2d getBoundsRect() {
        Rectangle2d rect = super.getBoundsRect();
        // An empty weight label does not enlarge the bounds, so a transition without a weight
        // keeps the line's own rectangle.
        if (weightPresentation == null || weightPresentation.getLabel().equals("")) {
            return rect;
        }
        rect.add(weightPresentation.getBoundsRect());
        return rect;
    }

    /**
     * 重み表示コンポーネントを得ます。
     * 
     * @return 重み表示コンポーネント
     */
    @Override
    public ILabelPresentation getWeightPresentation() {
        if (weightPresentation == null) {
            // Created lazily with an empty label; updateWeightPresentation fills it only after
            // this first access.
            setWeightPresentation(new LabelPresentation());
        }
        return weightPresentation;
    }

    /**
     * 重み表示コンポーネントを設定します。
     * 
     * @param weightPresentation
     *            重み表示コンポーネント
     */
    @Override
    public void setWeightPresentation(ILabelPresentation weightPresentation) {
        setChanged();
        // The old label is detached from this parent before the new one takes its place.
        if (this.weightPresentation != null) {
            this.weightPresentation.setCompositeParent(null);
        }
        this.weightPresentation = weightPresentation;
        this.weightPresentation.setCompositeParent(this);
    }

    /**
     * 重み表示を更新します。
     */
    public void updateWeightPresentation() {
        if (weightPresentation == null) {
            return;
        }
        setChanged();
        UTaggedValue weight = getWeight();
        Pnt2d pos = getDefaultWeightPnt();
        // Without a weight tag the label is emptied and its local movement reset to zero, so any
        // offset the user dragged it by is cleared.
        if (weight == null) {
            weightPresentation.setLabel("");
            weightPresentation.resize();
            weightPresentation.setLocalMovement(new Vec2d()); // 自分の移動している距離を0に設定					
        } else if (pos != null) {
            String value = weight.getValue().getBody();
            weightPresentation.setLabel(value);
            weightPresentation.resize();

            Font font = weightPresentation.getFont();
            // The label shows only the value but is sized to fit the braced text, e.g. value 3 is
            // measured as "{weight=3}".
            String weightWithBrace = "{weight=" + value + "}";

            weightPresentation.setWidth(JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringWidth(font, weightWithBrace));
            weightPresentation.setHeight(JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringHeight(font, weightWithBrace));

            // Centers horizontally and puts the bottom edge on the default point, e.g. point
            // (200,80) and a 60x12 label give (170,68).
            double x = pos.x - weightPresentation.getWidth() / 2.0;
            double y = pos.y - weightPresentation.getHeight();
            weightPresentation.setLocation(new Pnt2d(x, y));
        }
    }

    /**
     * ステレオタイプの位置を返す。
     * 
     * @return 位置
     */
    @Override
    public Pnt2d getDefaultStereotypePnt() {
        if (weightPresentation != null) {
            String str = weightPresentation.getLabel();
            // Only a non-empty weight label pushes the stereotype up, by exactly that label's
            // height above the default weight point.
            if (str != null && str.length() > 0) {
                Pnt2d pnt = getDefaultWeightPnt();
                pnt.y -= weightPresentation.getHeight();
                return pnt;
            }
        }
        return super.getDefaultStereotypePnt();
    }

    /**
     * Weightのデフォルトの位置を取得する。
     * 
     * @return 位置
     */
    public Pnt2d getDefaultWeightPnt() {
        Pnt2d defaultPnt = getMiddlePnt();
        if (defaultPnt == null) {
            return null;
        }
        // Keeps the middle point's x and sets y 4.5 units above the name label's top, e.g. a name
        // label with top 100 gives y 95.5.
        defaultPnt.y = namePresentation.getMinY() - 4.5;
        return defaultPnt;
    }

    /**
     * タグ付き値Weightがあれば、タグ付き値Weightを返します。
     * 
     * @return ある => UTaggedValue タグ付き値Weight ない => null
     */
    public UTaggedValue getWeight() {
        return JModelUtil.getWeightTaggedValue((UTransition) model);
    }


    /**
     * プレゼンテーションの変更を通知する。
     * 
     * @param observable
     *            直接通知元となった変更の発信元
     * @param obj
     *            観察者に渡される追加の変更情報
     */
    @Override
    public void update(Observable observable, Object obj) {
        if (isValid()) {
            super.update(observable, null);
            notifyObservers(null);
        }
    }

    /**
     * プレゼンテーションの座標を更新する。
     */
    @Override
    public void updatePoints() {
        super.updatePoints();
        // The weight label is not repositioned while updates are suppressed.
        if (!isSuppressUpdate()) {
            updateWeightPresentation();
        }
    }

    /**
     * プレゼンテーションの状態を保存する。
     * 
     * @param table
     *            内部情報
     */
    @Override
    public void storeState(Hashtable table) {
        if (weightPresentation != null) {
            // Saves a clone, not the live label, so the snapshot is unaffected by later edits.
            table.put("weightPresentation", ((LabelPresentation) weightPresentation).clone());
        }
        super.storeState(table);
    }

    /**
     * プレゼンテーションの状態を復元する。
     * 
     * @param table
     *            内部情報
     */
    @Override
    public void restoreState(Hashtable table) {
        setChanged();
        Object tmp = table.get("weightPresentation");
        // The instanceof test also covers a missing key, in which case the current label stays.
        if (tmp instanceof ILabelPresentation) {
            weightPresentation = (ILabelPresentation) tmp;
            weightPresentation.setCompositeParent(this);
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
        TransitionPresentation tp = (TransitionPresentation) super.clone();
        if (weightPresentation != null) {
            // The copy's field is cleared first so setWeightPresentation does not detach this
            // object's label, then the cloned label has its clients removed before the copy is
            // returned.
            tp.weightPresentation = null;
            tp.setWeightPresentation((ILabelPresentation) ((LabelPresentation) weightPresentation).clone());
            tp.weightPresentation.removeAllClients();
        }

        return tp;
    }

    /**
     * プレゼンテーションの文字列表現を返す。
     * 
     * @return 文字列表現
     */
    @Override
    public String toString() {
        StringBuilder toStr = new StringBuilder();
        toStr.append("[Transition,");
        toStr.append(super.toString());
        toStr.append("]");
        return toStr.toString();
    }

    /**
     * 対象のフォントを取得する。
     * 
     * @return フォント
     */
    @Override
    public Font getNameFont() {
        return FontUtil.getDefaultFont();
    }

    /**
     * スタイルキーをサポートするかどうかを返す。
     * 
     * @param key
     *            キー
     * @return サポートするキーの場合はtrue
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        // Adds line type and arrow type to the style keys the parent accepts.
        if (key.equals("line.type") || key.equals("line.arrow.type")) {
            return true;
        } else {
            return super.isSupportedStyleKey(key);
        }
    }

    /**
     * プレゼンテーションの名称を取得する。
     * 
     * @return 名称
     */
    @Override
    public String getName() {
        // For a bracketed transition name, the name string is passed through removeMiddleBracket
        // and trimmed; other names are returned unchanged.
        if (model instanceof UTransition && JModelUtil.hasBracketedName((UTransition) model)) {

            return JomtUtilities.removeMiddleBracket(JomtUtilities.getNameString((Object) model)).trim();
        } else {
            return JomtUtilities.getNameString((Object) model);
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
        if (weightPresentation != null) {
            list.add(weightPresentation);
        }
        return list;
    }

    /**
     * プレゼンテーションを再生成する。
     */
    @Override
    public void initPosition() {
        // Here the parent is reset before the weight label.
        super.initPosition();
        if (weightPresentation != null) {
            weightPresentation.initPosition();
        }
    }

}
