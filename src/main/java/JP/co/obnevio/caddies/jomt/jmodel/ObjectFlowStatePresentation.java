/*
 * Draws and sizes an object flow state node, which also serves as a data store or external entity
 * on data flow diagrams. Width and height come from the label (instance name and base classifier
 * name), the first in-state shown as "[state]", the base classifier's stereotypes, tagged values
 * and, for data stores, an ID text. The node owns satellite children: a map of property labels
 * keyed ordering, upperBound, control, effect and stream, plus an exception rectangle, all
 * attached as composite children. updatePoints refreshes their text, size and position after every
 * move, observed update and resize. storeState, restoreState and clone deep-copy these children
 * and rebuild the mutual client links among the property labels.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import unnamed.PhysicalNameUtil;

/**
 * オブジェクトフローステートの表示情報クラス
 */
public class ObjectFlowStatePresentation extends SimpleStatePresentation implements
        IObjectFlowStatePresentation {

    /**
     * Fixed serial version. Deserialization runs through readObject at the end of the class, which
     * sets both visibility flags to true before defaultReadObject, so any values present in the
     * stream override them.
     */
    static final long serialVersionUID = 5707782330950595165L;

    /**
     * Extra gap added to the name height in getDefaultHeight, only when there is no stereotype and
     * no in-state.
     */
    public static final double DISTANCE = 2;

    /**
     * Padding above the name in getDefaultHeight, and the gap between the node's bottom edge and
     * the first property label in getDefaultPropertyPnt.
     */
    public static final double NAME_TOP_OFFSET = 5;

    /**
     * Padding below the last text block in every non-null-type case of getDefaultHeight.
     */
    public static final double NAME_BOTTOM_OFFSET = 3;

    /**
     * ベースクラスの表示属性。
     */
    protected boolean baseVisibility = true;

    /**
     * 名前の表示属性。
     */
    protected boolean nameVisibility = true;

    /**
     * Initial width set by the constructor. It is also the width floor used by getMinWidth and by
     * both horizontal resize limits when no icon is shown.
     */
    private final double MIN_WIDTH = 40;

    /**
     * Initial height. getMinHeight adds 3 to it on data flow diagrams, giving 20.
     */
    private final double MIN_HEIGHT = 17;

    /**
     * Horizontal padding on each side of the text, read once from the offset setting when the
     * class loads. getW_OFFSET replaces it with 10 for external entities and data stores.
     */
    public static double W_OFFSET = PresentationUtil
            .getOffset("default_offset.object_flow_state.horizontal_offset");

    /**
     * Key of the ordering label in the property map. It is also passed as the label, so the size
     * is measured on text such as {ordering=value}.
     */
    private static final String ORDERING_NAME = "ordering";

    /**
     * Key of the upperBound label. Like ordering, it is measured with its name as
     * {upperBound=value}.
     */
    private static final String UPPERBOUND_NAME = "upperBound";

    /**
     * Key of the control label. The same word is also the displayed text whenever the control
     * tagged value parses as true, so it is measured as {control}.
     */
    private static final String CONTROL_NAME = "control";

    /**
     * Key of the effect label. It is shown without a name prefix, as {value}.
     */
    private static final String EFFECT_NAME = "effect";

    /**
     * Key of the stream label. It is shown without a name prefix, as {value}.
     */
    private static final String STREAM_NAME = "stream";

    private static final double CONSTRAINTS_OFFSET = 5.0;

    /**
     * プロパティ表示。
     */
    protected Map propertyPresentations;

    /**
     * 例外表示。
     */
    protected IRectPresentation exceptionPresentation;

    /**
     * Width of the exception rectangle. Its height is derived as 15 / 2 * sqrt(2), about 10.61.
     */
    public static final double EXCEPTION_WIDTH = 15;

    /**
     * Horizontal gap between the node's right edge (getMaxX) and the exception rectangle.
     */
    public static final double EXCEPTION_OFFSET = 5;

    /**
     * データストアの表示を生成する。
     * @param diagram 配置先の図
     * @return データストアの表示
     */
    public static IObjectFlowStatePresentation createDataStore(UDiagram diagram) {
        // The node starts at the constructor's minimum size of 40 by 17.
        IObjectFlowStatePresentation presentation = new ObjectFlowStatePresentation();
        // The depth is one less than the smallest depth currently on the diagram.
        presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        // The ID flag is written into the style map through setIdVisibility, so it is stored with
        // the node rather than read from preferences on each draw.
        presentation.setIdVisibility(getIdVisibilityFromSysProp());
        return presentation;
    }

    /**
     * システムプロパティからデータストアのID表示設定を取得する。
     * @return IDを表示する場合はtrue
     */
    public static boolean getIdVisibilityFromSysProp() {
        // Preference that decides whether new data stores show their ID.
        return AppContext.preferences.getBoolean("ui.sysprop.group.dfd.show_id_of_datastore");
    }

    /**
     * 最小サイズで生成する。
     */
    public ObjectFlowStatePresentation() {
        // The node starts at the minimum size; resize or the default-size getters grow it later.
        setWidth(MIN_WIDTH);
        setHeight(MIN_HEIGHT);
    }

    /**
     * 横方向のオフセットを返す。
     * @return 横方向のオフセット
     */
    @Override
    public double getW_OFFSET() {
        // External entities and data stores use a fixed padding of 10. Every other node uses the
        // configured W_OFFSET.
        if (ClassifierUtil2.isExternalEntity(model)
                || ClassifierUtil2.isDataStore(model)) {
            return 10;
        } else {
            return W_OFFSET;
        }
    }

    /**
     * オブジェクトフローステートを取得する。
     * 
     * @return オブジェクトフローステート
     */
    @Override
    public UObjectFlowState getObjectFlowState() {
        // Assumes the model is an object flow state, which isValidModel enforces when a model is
        // attached.
        return (UObjectFlowState) getModel();
    }

    /**
     * モデルが有効か否かを返す。
     * @param mdl 調査対象のモデル
     * @return モデルが有効かの結果
     */
    @Override
    public boolean isValidModel(UModelElement mdl) {
        // Only object flow states are accepted. They still have to pass the parent's own checks.
        if (mdl instanceof UObjectFlowState) {
            return super.isValidModel(mdl);
        }
        return false;
    }

    /**
     * ステレオタイプ要素を取得する。
     * @return ステレオタイプ要素
     * @see UModelElement#getStereotype()
     */
    @Override
    public UStereotype getStereotypeModel() {
        // Prefers the stereotype of the base classifier behind the classifier-in-state. It falls
        // back to the flow state's own stereotype when there is no type or the type has no base,
        // and returns null without a model.
        UModelElement smdl = model;
        if (smdl != null) {
            UClassifierInState type =
                    (UClassifierInState) ((UObjectFlowState) smdl)
                            .getType();
            if (type != null && type.getType() != null) {
                return type.getType().getStereotype();
            } else {
                return smdl.getStereotype();
            }
        } else {
            return null;
        }
    }

    /**
     * デフォルトの幅を返す。
     * @return デフォルトの幅
     */
    @Override
    public double getDefaultWidth() {
        // Icon modes take their width from the icon. Text mode picks one of three formulas: data
        // flow diagram, no type, or typed object.
        if (isNormalIconDisp()) {
            return getObjectIconWidth();
        } else if (isCustomIconDisp()) {
            return getCustomIconWidth();
        } else {
            // Stereotype width used only in the typed, non-DFD branch; it stays 0 when stereotypes
            // are hidden.
            double minWidth = 0.0;
            if (stereotypeVisibility) {
                minWidth = Math.max(StereotypeUtil.getStereotypesWidth(
                        getBaseClass(), getFont()), minWidth);
            }

            double defaultWidth;
            if (DataFlowUtil.isDataFlowDiagram(getDiagram())) {
                // The parent's width is reduced by 20 and both paddings are added. With the DFD
                // padding of 10 the result equals the parent's width.
                defaultWidth =
                        super.getDefaultWidth() - 20
                                + getW_OFFSET() * 2;

                if (getAutoResize()) {
                    // When auto-resize is on, room for the ID text is added so the name is not
                    // squeezed by it.
                    defaultWidth += getIDWidthForDataStore();
                }
            } else if ((UClassifierInState) ((UObjectFlowState) model).getType() == null) {
                // Without a classifier-in-state there is no text, so only the two paddings remain.
                defaultWidth = getW_OFFSET() * 2;
            } else {
                // Takes the widest of the text, stereotype and tagged-value widths. Example with
                // padding 5: parent width 100 gives 90, stereotypes 60, tagged values 50 + 10 =
                // 60, so the result is 90.
                defaultWidth =
                        Math.max(Math.max(super.getDefaultWidth()
                                - 20 + getW_OFFSET() * 2, minWidth),
                                getTaggedValuesWidth(true) + getW_OFFSET() * 2);
                if (getAutoResize()) {
                    // With auto-resize the in-state label plus padding can widen the node further.
                    defaultWidth =
                            Math.max(defaultWidth, getInStateWidth() + getW_OFFSET() * 2);
                }
            }
            return defaultWidth;
        }
    }

    /**
     * inState横幅を計算する。
     * @return inState横幅
     */
    @Override
    public double getInStateWidth() {
        // Measures "[stateName]" for the first in-state only. With no in-state it measures the
        // empty string.
        String inStateLabel = "";
        if (getInState() != null) {
            inStateLabel = "[" + getInState().getNameString() + "]";
        }
        return JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringWidth(getFont(), inStateLabel);
    }

    /**
     * ID横幅を計算する。
     * @return ID横幅
     */
    @Override
    public double getIDWidthForDataStore() {
        // The ID width is counted only when the style map says the ID is visible. Otherwise it is
        // 0, whether or not an ID exists.
        if (getIdVisibility()) {
            String id = getIDForDataStore();
            return JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringWidth(getFont(), id);
        }
        return 0.0;
    }

    /**
     * inStateを取得する。
     * @return inState
     */
    private UState getInState() {
        // Only the first entry of the in-state list is used; any further in-states are never shown
        // or measured.
        UClassifierInState objectFlowClassifierInState =
                (UClassifierInState) ((UObjectFlowState) model).getType();
        if (objectFlowClassifierInState != null) {
            List inStateList = objectFlowClassifierInState.getInStates();
            if (!inStateList.isEmpty()) {
                return (UState) inStateList.get(0);
            }
        }
        return null;
    }

    /**
     * IDを取得する。
     * @return ID
     */
    @Override
    public String getIDForDataStore() {
        // Follows flow state, classifier-in-state, base classifier, then the DFD ID tagged value
        // to its body. It returns an empty string as soon as any link is missing.
        UClassifierInState objectFlowClassifierInState =
                (UClassifierInState) ((UObjectFlowState) model).getType();
        if (objectFlowClassifierInState != null) {
            UClassifier classifier = objectFlowClassifierInState.getType();
            if (classifier != null) {
                UTaggedValue taggedValue = classifier.getTaggedValue("jude.dfd.id");
                if (taggedValue != null) {
                    UUninterpreted uUninterpreted = taggedValue.getValue();
                    if (uUninterpreted != null) {
                        return uUninterpreted.getBody();
                    }
                }
            }
        }
        return "";
    }

    /**
     * 名前の高さを返す。
     * @return 名前の高さ
     */
    @Override
    public double getNameHeight() {
        // The label is wrapped inside the current width minus padding on both sides, so the height
        // grows as the node gets narrower.
        String label = getLabel();
        double offset = getW_OFFSET();
        return getMultiLineHeightWithOffset(label, offset);
    }

    /**
     * ラベルの高さを返す
     * @return ラベルの高さ
     */
    @Override
    public double getLabelHeight() {
        // In icon modes the label sits under the icon, and its height depends only on the font.
        if (isIconDisp()) {
            return getIconLabelHeight(getFont());
        }
        return getNameHeight();
    }

    /**
     * ラベルの幅を返す
     * @return ラベルの幅
     */
    @Override
    public double getLabelWidth() {
        // Measured as a single line, with no wrapping.
        return JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringWidth(getFont(), getLabelForSize());
    }

    /**
     * 複数行 を使用している場合、文字列の高さを計算する。
     * 
     * @param text 文字列
     * @param offset 両サイドのオフセット
     * 
     * @return 高さ
     */
    @Override
    protected double getMultiLineHeightWithOffset(final String text, final double offset) {

        // Data stores also reserve the ID width. Example: width 100, offset 10, ID width 20 gives
        // a wrapping width of 60. Other nodes would wrap at 80.
        double idWidth = 0.0d;
        if (ClassifierUtil2.isDataStore(model)) { // データストアは -1 * getIDWidthForDataStore() して下さい。
            double equalWidth = getIDWidthForDataStore();
            idWidth = equalWidth;
        }

        double newWidth = getWidth() - offset * 2 - idWidth;
        return JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getMultiLineHeight(getFont(), text, newWidth, 0);
    }

    /**
     * inStateの高さを返す。
     * @return inStateの高さ
     */
    @Override
    public double getInStateHeight() {
        // Returns 0 when there is no in-state. Icon modes measure one line, and box mode wraps
        // like the name.
        String label = getStateLabel();
        double offset = getW_OFFSET();
        if (label == null || label.isEmpty()) {
            return 0;
        }

        if (isIconDisp()) {
            return JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringHeight(getFont(), label);
        }

        return getMultiLineHeightWithOffset(label, offset);
    }

    /**
     * inStateのラベルを取得する。
     * @return ラベル
     */
    public String getStateLabel() {
        // Same "[name]" format that getInStateWidth measures, so width and height stay consistent.
        if (getInState() != null) {
            return "[" + getInState().getNameString() + "]";
        }
        return "";
    }

    /**
     * デフォルトの高さを返す。
     * @return the default height
     */
    @Override
    public double getDefaultHeight() {

        // Icon modes use the icon height. Text mode stacks top padding, stereotypes, name with
        // tagged values, in-state and bottom padding.
        if (isNormalIconDisp()) {
            return getObjectIconHeight();
        } else if (isCustomIconDisp()) {
            return getCustomIconHeight();
        } else {

            double height;

            UClassifierInState tp = (UClassifierInState) ((UObjectFlowState) model).getType();
            if (tp == null) {
                // A node without a classifier-in-state has no text and gets a fixed height of 6.
                return 6;
            }

            // Tagged values are counted as part of the name block.
            double nameHeight = getNameHeight() + getTaggedValuesHeight(true);
            double streteotypeHeight = getStereotypesHeight();
            List states = tp.getInStates();
            double inStateHeight = getInStateHeight();
            // The case is chosen by stereotype height and in-state count. Example with name 12, no
            // tagged values, no stereotype and no in-state: 5 + 12 + 2 + 3 = 22.
            if (streteotypeHeight == 0.0 && states.size() == 0) {
                height =
                        nameHeight + DISTANCE;

                if (doAutoResize) {
                    height = NAME_TOP_OFFSET + height;
                    height = height + NAME_BOTTOM_OFFSET;
                } else if (!doAutoResize) {
                    height = NAME_TOP_OFFSET + height;

                    height = height + NAME_BOTTOM_OFFSET;
                }
            } else if (streteotypeHeight == 0.0 && states.size() != 0) {
                // With an in-state, the DISTANCE gap is replaced by the in-state height.
                height = NAME_TOP_OFFSET + nameHeight + inStateHeight;
                height += NAME_BOTTOM_OFFSET;
            } else if (streteotypeHeight != 0.0 && states.size() == 0) {
                // Only the stereotype block is added above the name.
                height = NAME_TOP_OFFSET + nameHeight + getStereotypesHeight();
                height += NAME_BOTTOM_OFFSET;
            } else {
                // All blocks present. Example: 5 + stereotypes 12 + name 12 + in-state 12 + 3 =
                // 44.
                height = NAME_TOP_OFFSET + getStereotypesHeight() + nameHeight + inStateHeight;
                height += NAME_BOTTOM_OFFSET;
            }
            return height;
        }
    }

    private boolean canBeIconNotation() {
        return StereotypeUtil.canBeIconObjectFlowState(getObjectFlowState());
    }

    /** {@inheritDoc} */
    @Override
    public double getObjectIconWidth() {
        // Icon size comes from the base classifier's stereotype role, not from the flow state.
        return getIconPreferredWidth(getBaseClass());
    }

    /** {@inheritDoc} */
    @Override
    public double getObjectIconHeight() {
        return getIconPreferredHeight(getBaseClass());
    }

    /**
     * 既定のステレオタイプロールに対するアイコンの幅を返す
     * @param mdl アイコン化対象のモデル
     * @return アイコンの幅
     */
    protected double getIconPreferredWidth(UModelElement mdl) {
        // Delegates to the stereotype role table for the given element. Subclasses may override
        // this hook to size icons differently.
        return StereotypeUtil.getIconPreferredWidthForRole(mdl);
    }

    /**
     * 既定のステレオタイプロールに対するアイコンの高さを返す
     * @param mdl アイコン化対象のモデル
     * @return アイコンの高さ
     */
    protected double getIconPreferredHeight(UModelElement mdl) {
        return StereotypeUtil.getIconPreferredHeightForRole(mdl);
    }

    /**
     * ベースクラスを返す。
     * @return オブジェクトフローステートのベースクラス
     */
    private UClassifier getBaseClass() {
        // The base class is the classifier inside the classifier-in-state. It is null when the
        // flow state has no type.
        UObjectFlowState ofs = (UObjectFlowState) getModel();
        UClassifierInState tp = (UClassifierInState) ofs.getType();
        if (tp != null) {
            return tp.getType();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        // Data stores and external entities show only the base classifier's name. Other nodes show
        // "instance : Base".
        if (ClassifierUtil2.isDataStore(model)
                || ClassifierUtil2.isExternalEntity(model)) {
            String result = "";
            // Returns null without a model; otherwise the result is at least an empty string.
            if (model == null) {
                return null;
            }
            if (getBaseClass() != null) {
                result = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getNameString((Object) getBaseClass());
            }
            return result;
        } else {
            String result = "";
            if (model == null) {
                return null;
            }
            // The instance part is the name of the classifier-in-state and appears only when name
            // visibility is on.
            if (getNameVisibility() && ((UObjectFlowState) model).getType() != null) {
                result = ((UObjectFlowState) model).getType().getNameString();
            }
            if (getBaseClass() != null && getBaseVisibility()) {
                // Example: name "order" and base "Order" give "order : Order". With the name
                // hidden the result is " : Order".
                result += " : " + JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getNameString((Object) getBaseClass());
            }
            return result;
        }
    }

    /**
     * baseVisibilityを返す。
     * @return baseVisibilityの値
     */
    @Override
    public boolean getBaseVisibility() {
        return baseVisibility;
    }

    /**
     * baseVisibilityを設定する。<br>
     * @param b 設定する baseVisibility の値
     */
    @Override
    public void setBaseVisibility(final boolean b) {
        // The observable is marked changed before the flag flips, and resize then refits the node
        // to the new label.
        setChanged();
        baseVisibility = b;
        resize();
    }

    /**
     * nameVisibilityを返す。
     * @return クラス名の表示属性
     */
    @Override
    public boolean getNameVisibility() {
        return nameVisibility;
    }

    /**
     * クラス名の表示属性を設定する。
     * @param b クラス名の表示属性
     */
    @Override
    public void setNameVisibility(final boolean b) {
        // Same order as setBaseVisibility: mark changed, set the flag, refit.
        setChanged();
        nameVisibility = b;
        resize();
    }

    /**
     * IDを表示できるか否かの属性を取得する。<br>
     * 
     * @return IDを表示できるか否かの属性
     */
    @Override
    public boolean getIdVisibility() {
        // The flag is kept as a string in the style map. Only the exact value "true" counts; a
        // missing key means hidden.
        Object val = getStyleMapFromKey("dfd.id.visibility");
        return "true".equals(val);
    }

    /**
     * IDを表示できるか否かの属性を設定する。
     * 
     * @param newBoolean IDを表示できるか否かの属性
     */
    @Override
    public void setIdVisibility(final boolean newBoolean) {
        setChanged();
        // Stored as "true" or "false" so getIdVisibility can read it back. resize then accounts
        // for the ID width.
        addStyleMap("dfd.id.visibility", String.valueOf(newBoolean));
        resize();
    }

    /**
     * オブジェクトフローステートのステートを保存する。
     * @param state 保存先のハッシュテーブル
     */
    @Override
    public void storeState(Hashtable state) {
        // Snapshots the flags and clones of the child presentations, so later edits to the live
        // children do not change the saved state. The parent's state is saved last.
        try {
            state.put("baseVisibility", baseVisibility);
            state.put("nameVisibility", nameVisibility);

            // 例外のステートを保存する。
            if (exceptionPresentation != null) {
                // The clone is saved, not the live object, so the snapshot keeps its own geometry.
                Object exception = exceptionPresentation.clone();
                state.put("exceptionPresentation", exception);
            }

            // プロパティのステートを保存する。
            if (propertyPresentations != null) {
                // A LinkedHashMap keeps the labels in their stacking order for
                // updatePropertyLocations.
                Map newProps = new LinkedHashMap();

                for (Iterator i = propertyPresentations.keySet().iterator(); i.hasNext();) {
                    String key = (String) i.next();
                    ILabelPresentation presentation = (ILabelPresentation) propertyPresentations.get(key);
                    ILabelPresentation newPresentation = (ILabelPresentation) presentation.clone();
                    newProps.put(key, newPresentation);
                }

                state.put("propertyPresentations", newProps);
            }
            super.storeState(state);
        } catch (Throwable e) {
            // Any Throwable, including checked ones from clone, is rethrown unchanged without
            // being wrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * オブジェクトフローステートの表示状態を復元する。
     * @param state 復元するステートの情報
     */
    @Override
    public void restoreState(Hashtable state) {
        // Keys missing from the snapshot leave the current value as it is. Restored children are
        // re-parented to this node.
        setChanged();
        Object obj;
        obj = state.get("baseVisibility");
        if (obj != null) {
            baseVisibility = ((Boolean) obj).booleanValue();
        }
        obj = state.get("nameVisibility");
        if (obj != null) {
            nameVisibility = ((Boolean) obj).booleanValue();
        }
        obj = state.get("exceptionPresentation");
        if (obj != null) {
            exceptionPresentation = (IRectPresentation) obj;
            exceptionPresentation.setCompositeParent(this);
        }
        obj = state.get("propertyPresentations");
        if (obj != null) {
            // The snapshot's map itself becomes the live map; it is not copied.
            propertyPresentations = (Map) obj;
            for (Iterator i = propertyPresentations.keySet().iterator(); i.hasNext();) {
                ILabelPresentation presentation =
                        (ILabelPresentation) propertyPresentations.get((String) i.next());
                presentation.setCompositeParent(this);
                // 復元後は、client 関係を整理する。
                presentation.removeAllClients();
            }
            // After every client list is cleared, each pair of distinct labels is linked in both
            // directions, the same as setPropertyPresentation does.
            for (Iterator i = propertyPresentations.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                ILabelPresentation presentation =
                        (ILabelPresentation) propertyPresentations.get(key);
                for (Iterator j = propertyPresentations.keySet().iterator(); j.hasNext();) {
                    String name = (String) j.next();
                    if (!key.equals(name)) {
                        ILabelPresentation other =
                                (ILabelPresentation) propertyPresentations.get(name);
                        // お互いの client を登録する。
                        presentation.addClient(other);
                        other.addClient(presentation);
                    }
                }
            }
        }
        // The parent restores its own state after the children are in place.
        super.restoreState(state);
    }

    /**
     * ステレオタイプの高さ
     * @return ステレオタイプの高さ
     */
    @Override
    public double getStereotypesHeight() {
        // Stereotypes are measured on the base classifier, not on the flow state. Hidden
        // stereotypes count as 0.
        if (stereotypeVisibility) {
            return StereotypeUtil.getStereotypesHeight(getBaseClass(), this.getFont());
        }
        return 0.0;
    }

    /**
     * ステレオタイプの横幅
     * @return ステレオタイプの横幅
     */
    @Override
    public double getStereotypesWidth() {
        if (stereotypeVisibility) {
            // Unlike the height, the width already includes padding on both sides.
            return StereotypeUtil.getStereotypesWidth(getBaseClass(), this.getFont())
                    + getW_OFFSET() * 2;
        }
        return 0.0;
    }

    /**
     * ストリームからデータを読み込む。
     * 
     * @param in ObjectInputStream
     * @throws IOException 
     * @throws ClassNotFoundException 
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Defaults are set first; fields read by defaultReadObject then replace them.
        nameVisibility = true;
        baseVisibility = true;

        in.defaultReadObject();
    }

    /**
     * 最小の幅を返す。
     * @return 最小の幅
     */
    @Override
    public double getMinWidth() {
        return MIN_WIDTH;
    }

    /**
     * 最小の高さを返す。
     * @return float 最小の高さ
     */
    @Override
    public double getMinHeight() {
        // Data flow diagrams need 3 more units, giving 20 instead of 17.
        if (DataFlowUtil.isDataFlowDiagram(getDiagram())) {
            return MIN_HEIGHT + 3;
        } else {
            return MIN_HEIGHT;
        }
    }

    /**
     * リサイズ時の幅 minWidthの計算を行う。
     * @return 最小の幅
     */
    @Override
    public double getMinResizeLeftWidth() {
        // A normal icon cannot shrink below its icon width, and a custom icon not below 20. A box
        // keeps the minimum width or the stereotype width, whichever is larger.
        if (isNormalIconDisp()) {
            return getObjectIconWidth();
        } else if (isCustomIconDisp()) {
            return 20;
        } else {
            return Math.max(MIN_WIDTH, getStereotypesWidth());
        }
    }

    /**
     * リサイズ時の幅 minWidthの計算を行う。
     * @return 最小の幅
     */
    @Override
    public double getMinResizeRightWidth() {
        // Same limits as the left-edge resize.
        if (isNormalIconDisp()) {
            return getObjectIconWidth();
        } else if (isCustomIconDisp()) {
            return 20;
        } else {
            return Math.max(MIN_WIDTH, getStereotypesWidth());
        }
    }

    /**
     * リサイズ時の高さ minHeightの計算を行う。
     * @return 最小の高さ
     */
    @Override
    public double getMinResizeUpHeight() {
        // Text mode keeps at least the wrapped name height plus 3.
        if (isNormalIconDisp()) {
            return getObjectIconHeight();
        } else if (isCustomIconDisp()) {
            return 20;
        } else {
            return getNameHeight() + 3;
        }
    }

    /**
     * リサイズ時の高さ minHeightの計算を行う。
     * @return 最小の高さ
     */
    @Override
    public double getMinResizeDownHeight() {
        // Text mode uses getMinHeight, so data flow nodes keep 20.
        if (isNormalIconDisp()) {
            return getObjectIconHeight();
        } else if (isCustomIconDisp()) {
            return 20;
        } else {
            return getMinHeight();
        }
    }

    /**
     * テキストの行数を求める。
     * @param text 文字列
     * @param offset 両サイドのオフセット
     * @return 行数
     */
    @Override
    public int getLineCount(final String text, final double offset) {
        // Estimates lines as the total text width divided by the usable width, plus one. Empty or
        // null text has 0 lines.
        if (text == null || text.equals("")) {
            return 0;
        }

        if (ClassifierUtil2.isDataStore(model)) {
            double textWidth = JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringWidth(getFont(), text);

            // Example: text 130, width 100, offset 10, ID 0 gives 130 / 80 = 1.6, truncated to 1,
            // so 2 lines.
            double availableWidth = getWidth() - offset * 2 - getIDWidthForDataStore();
            if (availableWidth <= 0) {
                // A usable width of 0 or less is clamped to 1, so a narrow data store reports many
                // lines instead of dividing by zero or a negative.
                availableWidth = 1;
            }

            return (int) (textWidth / availableWidth) + 1;
        } else {
            int counter = (int) (JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringWidth(getFont(), text)
                    / (getWidth() - offset * 2)) + 1;
            return counter;
        }
    }

    /**
     * ordering のタグ付き値を取得する。
     * @return ordering のタグ付き値
     */
    @Override
    public UTaggedValue getOrdering() {
        // Each tagged-value getter below hands the flow state to ClassifierUtil2 and returns its
        // result.
        return ClassifierUtil2.getOrderingTaggedValue((UObjectFlowState) model);
    }

    /**
     * upperBound のタグ付き値を取得する。
     * @return upperBound のタグ付き値
     */
    @Override
    public UTaggedValue getUpperBound() {
        return ClassifierUtil2.getUpperBoundTaggedValue((UObjectFlowState) model);
    }

    /**
     * control のタグ付き値を取得する。
     * @return control のタグ付き値
     */
    @Override
    public UTaggedValue getControl() {
        return ClassifierUtil2.getControlTaggedValue((UObjectFlowState) model);
    }

    /**
     * effect のタグ付き値を取得する。
     * @return effect のタグ付き値
     */
    @Override
    public UTaggedValue getEffect() {
        return ClassifierUtil2.getEffectTaggedValue((UObjectFlowState) model);
    }

    /**
     * 例外のタグ付き値を取得する。
     * @return 例外のタグ付き値
     */
    @Override
    public UTaggedValue getException() {
        return ClassifierUtil2.getExceptionTaggedValue((UObjectFlowState) model);
    }

    /**
     * stream のタグ付き値を取得する。
     * @return stream のタグ付き値
     */
    @Override
    public UTaggedValue getStream() {
        return ClassifierUtil2.getStreamTaggedValue((UObjectFlowState) model);
    }

    /**
     * ordering の表示を取得する。
     * @return ILabelPresentation
     */
    @Override
    public ILabelPresentation getOrderingPresentation() {
        // Never returns null: a missing label is created empty and linked to the others.
        return getPropertyPresentation(ORDERING_NAME);
    }

    /**
     * ordering の表示を設定する。
     * @param presentation ordering の表示
     */
    @Override
    public void setOrderingPresentation(final ILabelPresentation presentation) {
        setPropertyPresentation(ORDERING_NAME, presentation);
    }

    /**
     * ordering の表示を更新する。
     */
    public void updateOrderingPresentation() {
        UTaggedValue ordering = getOrdering();
        // No tagged value gives null, and updatePropertyPresentation then removes the label
        // entirely.
        String value =
                (ordering == null ? null : ordering.getValue().getBody());
        // Passing the key as the label makes the measured text "{ordering=value}".
        updatePropertyPresentation(ORDERING_NAME, ORDERING_NAME, value);
    }

    /**
     * upperBound の表示を取得する。
     * @return ILabelPresentation
     */
    @Override
    public ILabelPresentation getUpperBoundPresentation() {
        return getPropertyPresentation(UPPERBOUND_NAME);
    }

    /**
     * upperBound の表示を設定する。
     * @param presentation upperBound の表示
     */
    @Override
    public void setUpperBoundPresentation(final ILabelPresentation presentation) {
        setPropertyPresentation(UPPERBOUND_NAME, presentation);
    }

    /**
     * upperBound の表示を更新する。
     */
    public void updateUpperBoundPresentation() {
        UTaggedValue upperBound = getUpperBound();
        // Shown as {upperBound=value}, or removed when the tagged value is absent.
        String value =
                (upperBound == null ? null : upperBound.getValue().getBody());
        updatePropertyPresentation(UPPERBOUND_NAME, UPPERBOUND_NAME, value);
    }

    /**
     * control の表示を取得する。
     * @return ILabelPresentation
     */
    @Override
    public ILabelPresentation getControlPresentation() {
        return getPropertyPresentation(CONTROL_NAME);
    }

    /**
     * control の表示を設定する。
     * @param presentation control の表示
     */
    @Override
    public void setControlPresentation(final ILabelPresentation presentation) {
        setPropertyPresentation(CONTROL_NAME, presentation);
    }

    /**
     * control の表示を更新する。
     */
    public void updateControlPresentation() {
        UTaggedValue control = getControl();
        // Boolean.parseBoolean is true only for "true" in any case. Any other body, or no tagged
        // value, removes the label.
        String value =
                (control == null || !Boolean.parseBoolean(control.getValue().getBody())) ? null
                        : CONTROL_NAME;

        // With a null label the measured text is just "{control}".
        updatePropertyPresentation(CONTROL_NAME, null, value);
    }

    /**
     * effect の表示を取得する。
     * @return ILabelPresentation
     */
    @Override
    public ILabelPresentation getEffectPresentation() {
        return getPropertyPresentation(EFFECT_NAME);
    }

    /**
     * effect の表示を設定する。
     * @param presentation effect の表示
     */
    @Override
    public void setEffectPresentation(final ILabelPresentation presentation) {
        setPropertyPresentation(EFFECT_NAME, presentation);
    }

    /**
     * effect の表示を更新する。
     */
    public void updateEffectPresentation() {
        UTaggedValue effect = getEffect();
        // Effect shows the raw body as {body}, without a name.
        String value =
                (effect == null ? null : effect.getValue().getBody());
        updatePropertyPresentation(EFFECT_NAME, null, value);
    }

    /**
     * stream の表示を取得する。
     * @return ILabelPresentation
     */
    @Override
    public ILabelPresentation getStreamPresentation() {
        return getPropertyPresentation(STREAM_NAME);
    }

    /**
     * stream の表示を設定する。
     * @param presentation stream の表示
     */
    @Override
    public void setStreamPresentation(final ILabelPresentation presentation) {
        setPropertyPresentation(STREAM_NAME, presentation);
    }

    /**
     * stream の表示を更新する。
     */
    public void updateStreamPresentation() {
        UTaggedValue stream = getStream();
        // Stream shows the raw body as {body}, without a name.
        String value =
                (stream == null ? null : stream.getValue().getBody());
        updatePropertyPresentation(STREAM_NAME, null, value);
    }

    /**
     * 例外の表示を取得する。
     * @return 例外の表示
     */
    @Override
    public IRectPresentation getExceptionPresentation() {
        // The exception rectangle is created lazily through the setter so it gets this node as its
        // parent.
        if (exceptionPresentation == null) {
            setExceptionPresentation(new RectPresentation());
        }
        return exceptionPresentation;
    }

    /**
     * 例外の表示を設定する。
     * @param presentation 例外の表示
     */
    @Override
    public void setExceptionPresentation(final IRectPresentation presentation) {
        // The old rectangle is detached before replacement. The argument must not be null, because
        // the new rectangle is given this node as its parent.
        setChanged();
        if (exceptionPresentation != null) {
            exceptionPresentation.setCompositeParent(null);
        }
        exceptionPresentation = presentation;
        exceptionPresentation.setCompositeParent(this);
    }

    /**
     * 例外の表示を更新する。
     */
    public void updateExceptionPresentation() {
        // Nothing happens until getExceptionPresentation has created the rectangle.
        if (exceptionPresentation == null) {
            return;
        }
        setChanged();
        UTaggedValue exception = getException();
        Pnt2d point = getDefaultExceptionPnt();
        // With no exception tagged value the rectangle collapses to zero size at the origin with
        // no local movement.
        if (exception == null) {
            exceptionPresentation.setSize(0, 0);
            exceptionPresentation.setLocation(new Pnt2d());
            exceptionPresentation.setLocalMovement(new Vec2d());
        } else if (point != null) {
            updateExceptionPresentationPoint(point);
        }
    }

    /**
     * 例外の表示位置を更新する。
     * @param point デフォルトの位置
     */
    protected void updateExceptionPresentationPoint(final Pnt2d point) {
        // Sizes the rectangle, then puts its left edge 5 right of the node and its bottom at the
        // given y. Example: node maxX 140 and minY 50 put it at (145, about 39.39).
        exceptionPresentation.setWidth(EXCEPTION_WIDTH);
        exceptionPresentation.setHeight(EXCEPTION_WIDTH / 2 * Math.sqrt(2));
        point.x = getMaxX() + EXCEPTION_OFFSET;
        // The passed point is changed in place before it is used as the location.
        point.y = point.y - exceptionPresentation.getHeight();
        exceptionPresentation.setLocation(point);
    }

    /**
     * プロパティ表示のマップを取得する。
     * @return プロパティ表示のマップ
     */
    protected Map getPropertyPresentations() {
        // The map is created lazily, so a node without properties keeps a null map until one is
        // needed.
        if (propertyPresentations == null) {
            propertyPresentations = new LinkedHashMap();
        }
        return propertyPresentations;
    }

    /**
     * プロパティの表示を取得する。
     * @param name プロパティ名
     * @return プロパティの表示
     */
    protected ILabelPresentation getPropertyPresentation(final String name) {
        // Called only to make sure the field is non-null before it is read directly.
        getPropertyPresentations();
        ILabelPresentation presentation =
                (ILabelPresentation) propertyPresentations.get(name);
        if (presentation != null) {
            return presentation;
        }
        // The fallback goes through setPropertyPresentation so the new label is parented and
        // linked like any other.
        setPropertyPresentation(name, new LabelPresentation());
        return (ILabelPresentation) propertyPresentations.get(name);
    }

    /**
     * プロパティの表示を設定する。
     * @param name プロパティ名
     * @param presentation プロパティの表示、null の場合は削除
     */
    @SuppressWarnings("unchecked")
    protected void setPropertyPresentation(final String name,
            final ILabelPresentation presentation) {
        // Removing then re-adding means a replaced key moves to the end of the LinkedHashMap, and
        // so to the bottom of the label stack.
        setChanged();
        getPropertyPresentations();
        ILabelPresentation property =
                (ILabelPresentation) propertyPresentations.remove(name);
        if (property != null) {
            // The removed label is detached and unlinked from every remaining label in both
            // directions.
            property.setCompositeParent(null);
            // 削除されたプロパティを元に各プロパティの client を更新する。
            for (Iterator i = propertyPresentations.values().iterator(); i.hasNext();) {
                ILabelPresentation another = (ILabelPresentation) i.next();
                if (another != property) {
                    another.removeClient(property);
                    property.removeClient(another);
                }
            }
        }
        if (presentation != null) {
            // The new label is linked with every other label both ways, keeping each pair of
            // property labels mutually linked.
            propertyPresentations.put(name, presentation);
            presentation.setCompositeParent(this);
            // 各プロパティを追加されたプロパティの client とする。
            for (Iterator i = propertyPresentations.values().iterator(); i.hasNext();) {
                ILabelPresentation another = (ILabelPresentation) i.next();
                if (another != presentation) {
                    another.addClient(presentation);
                    presentation.addClient(another);
                }
            }
        }
    }

    /**
     * プロパティを更新する。
     * @param name プロパティ名
     * @param label ラベル
     * @param text プロパティの値
     */
    protected void updatePropertyPresentation(final String name, final String label,
            final String text) {
        setChanged();
        // A null or empty value removes the label, so it no longer takes up stacking space.
        if (text == null || text.length() == 0) {
            setPropertyPresentation(name, null);
        } else {
            ILabelPresentation property = getPropertyPresentation(name);
            // The label holds only the raw value, while its size is measured on the braced form
            // built below.
            property.setLabel(text); // 値を設定する。
            // resize runs before the explicit size is set, so the braced measurement wins.
            property.resize();
            Font font = property.getFont();
            StringBuilder sb = new StringBuilder();
            sb.append('{');
            if (label != null) {
                sb.append(label).append('=');
            }
            sb.append(text).append('}');
            String proLabel = sb.toString();
            // Example: text "FIFO" with label "ordering" is measured as "{ordering=FIFO}"; with a
            // null label it is "{FIFO}".
            property.setWidth(JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringWidth(font, proLabel));
            property.setHeight(JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringHeight(font, proLabel));
        }
    }

    /**
     * プロパティの座標を更新する。
     */
    @SuppressWarnings("unchecked")
    protected void updatePropertyLocations() {
        // Stacks the labels downward from the default point, each centered on its x, in map order.
        Pnt2d point = getDefaultPropertyPnt();
        if (point != null) {
            double height = 0; // Y 座標用。
            Vec2d movement = null; // 移動量。
            Collection presentations = getPropertyPresentations().values();
            if (presentations.size() > 0) {
                // The first label's local movement is copied to every label, so the block keeps a
                // shared offset when one label is dragged.
                movement = ((ILabelPresentation) presentations.iterator().next()).getLocalMovement();
            }
            for (Iterator i = presentations.iterator(); i.hasNext();) {
                ILabelPresentation presentation = (ILabelPresentation) i.next();
                // Example: point (50, 105), widths 40 and 30, heights 12 each place the labels at
                // (30, 105) and (35, 117).
                double x = point.x - presentation.getWidth() / 2;
                double y = point.y + height;
                presentation.setLocation(new Pnt2d(x, y)); // 既定の座標。
                if (movement != null) {
                    // 移動量の設定。
                    presentation.setLocalMovement(new Vec2d(movement));
                }
                height += presentation.getHeight(); // Y 座標。
            }
        }
    }

    /**
     * 既定のプロパティの座標を返す。
     * @return 既定のプロパティの座標
     */
    public Pnt2d getDefaultPropertyPnt() {
        // Starts at the bottom-center of the node. Icons push it below the label and in-state
        // text; boxes use the top padding gap.
        Pnt2d point = new Pnt2d(getCenterX(), getMaxY());
        if (isIconDisp()) {
            point.y = point.y + getLabelHeight() + getInStateHeight();
        } else {
            point.y = point.y + NAME_TOP_OFFSET;
        }
        return point;
    }

    /**
     * デフォルトの例外の座標を返す。
     * @return デフォルトの例外の座標
     */
    public Pnt2d getDefaultExceptionPnt() {
        // Top-center of the node. updateExceptionPresentationPoint moves x to the right side.
        return new Pnt2d(getCenterX(), getMinY());
    }

    /**
     * 移動する。
     * @param movement 移動
     */
    @Override
    public void move(final Vec2d movement) {
        super.move(movement);
        // The satellites are re-laid out after every move so they follow the node.
        updatePoints();
    }

    /**
     * 更新する。
     * @param observable Observable
     * @param arg 引数
     */
    @Override
    public void update(final Observable observable, final Object arg) {
        // Invalid nodes ignore notifications completely.
        if (isValid()) {
            super.update(observable, arg);
            updatePoints();
        }
    }

    /**
     * 座標を更新する。
     */
    public void updatePoints() {
        // Text and sizes are refreshed before updatePropertyLocations, which stacks by height, and
        // the exception is placed last. Nothing runs while resizing is suppressed.
        if (!suppressResize) {
            updateOrderingPresentation();
            updateUpperBoundPresentation();
            updateControlPresentation();
            updateEffectPresentation();
            updateStreamPresentation();
            updatePropertyLocations();
            updateExceptionPresentation();
        }
    }

    /**
     * リサイズする。
     */
    @Override
    public void resize() {
        if (suppressResize || !isValid()) {
            return;
        }
        // A manually sized box only grows here. Auto-resize and icon modes go to the parent's
        // resize.
        if (!doAutoResize && !isIconDisp()) {
            Rectangle2d oldRect = getRect(); // サイズ、座標を保存する。

            double stereotypesWidth = getStereotypesWidth();
            // The width must fit at least the minimum width or the stereotype width, whichever is
            // larger.
            double minNomalWidth = Math.max(getMinWidth(), stereotypesWidth);
            if (minNomalWidth > oldRect.width) {
                setWidth(minNomalWidth);
            }

            // 最小限のサイズ確保
            double dfdMinWidth = JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil.getStringWidth(getFont(), "mm");
            // If the node is narrower than that, it is only widened to it. The padding and ID
            // checks below then wait for a later resize.
            if (getWidth() < dfdMinWidth) {
                setWidth(dfdMinWidth);
            } else {
                if (DataFlowUtil.isDataFlowDiagram(getDiagram())
                        && getIdVisibility()
                        && getIDTaggedValueForDataStore() != null){

                    // Example: "mm" width 16, padding 10, ID 20. A width of 56 or less leaves 16
                    // or less for text, so the width becomes 56.
                    if (getWidth() - getW_OFFSET() * 2 - getIDWidthForDataStore() <= dfdMinWidth) {
                        setWidth(dfdMinWidth + getW_OFFSET() * 2 + getIDWidthForDataStore());
                    }
                }
                else if (getWidth() - getW_OFFSET() * 2 <= dfdMinWidth) {
                    setWidth(dfdMinWidth + getW_OFFSET() * 2);
                }
            }

            // The height grows to the default so no text is cut off; it never shrinks here.
            double defaultHeight = getDefaultHeight();
            if (defaultHeight > getHeight()) {
                setHeight(defaultHeight);
                // スイムレーンもリサイズする。
                resizeSwimlane();
            }

            // 中央に位置をする。
            keepCenter(oldRect);

            // 移動量を自動的に調整する。
            adjustAttachedClients(oldRect, getRect());
        } else {
            // The parent handles auto-resize and icon sizing.
            super.resize();
        }
        // The satellites are re-laid out for the new bounds on both paths.
        updatePoints();
    }

    /**
     * タグ付き部分の高さ
     * @param usedbyPresentation 
     * @return 高さ
     */
    @Override
    public double getTaggedValuesHeight(final boolean usedbyPresentation) {
        // Returns 0 when there is no model, no tagged values, display is off, or no name text is
        // produced. Otherwise the text is wrapped like the name.
        String label = "";
        if (getModel() == null
                || getModel().getTaggedValue().isEmpty()
                || !this.isShowTaggedValues()) {
            return 0;
        }
        label = getTaggedValueName(true);
        if (label == null) {
            return 0;
        }
        return getMultiLineHeightWithOffset(label, getW_OFFSET());
    }

    /**
     * アイコン表記にすることが出来るかを調べる。
     * @return the iconNotation
     */
    @Override
    public boolean isIconNotation() {
        // Use case and subsystem bases qualify only when their preferences allow. Otherwise the
        // base's stereotype string must match a fixed set exactly, with domain also gated by a
        // preference.
        UClassifier base = getBaseClass();
        if (base != null) {
            boolean useCaseAllow = AppContext.preferences.getBoolean("basic.seq_col.allow_usecase_base_class");
            boolean subsystemAllow = AppContext.preferences.getBoolean("basic.seq_col.allow_subsystem_base_class");
            if (base instanceof UUseCase && useCaseAllow) {
                return true;
            } else if (base instanceof USubsystem && subsystemAllow) {
                return true;
            } else {
                String stereotypeString = base.getStereotypeString();
                if (stereotypeString != null) {
                    boolean packageIconDomainAllow = AppContext.preferences.getBoolean("basic.seq_col.use_package_icon_domain_base_class");
                    if (stereotypeString.equals("interface")) {
                        return true;
                    } else if (stereotypeString.equals("actor")) {
                        return true;
                    } else if (stereotypeString.equals("control")) {
                        return true;
                    } else if (stereotypeString.equals("boundary")) {
                        return true;
                    } else if (stereotypeString.equals("domain") && packageIconDomainAllow) {
                        return true;
                    }else if (stereotypeString.equals("entity")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * IDプロパティを取得します。
     */
    @Override
    public UTaggedValue getIDTaggedValueForDataStore() {

        // Returns null when the type, base or tagged value is missing. resize uses a null result
        // to skip reserving ID space.
        UClassifierInState classifierInState =
                (UClassifierInState) ((UObjectFlowState) getModel()).getType();
        UClassifier classifier = classifierInState != null ? classifierInState.getType() : null;
        UTaggedValue value = null;
        if (classifier != null) {
            value = classifier.getTaggedValue("jude.dfd.id");
        }
        return value;
    }

    /**
     * ベースクラスのステレオタイプの可視化設定を適用した<br>
     * ステレオタイプを返す。
     * 
     * @return ステレオタイプリスト(コレクションの値はUStereotype)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List getVisibleStereotypes() {
        // Returns the base classifier's stereotypes as filtered by ProfileUtilities, or a new
        // empty list when there is no base.
        UClassifier baseClass = getBaseClass();
        if (baseClass != null) {
            return ProfileUtilities.getStereotypes(baseClass, baseClass.getStereotypes());
        } else {
            return new ArrayList(0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        try {
            // super.clone copies references, so both child fields are replaced below to keep the
            // copy from sharing them.
            ObjectFlowStatePresentation copy = (ObjectFlowStatePresentation) super.clone();
            if (this.exceptionPresentation != null) {
                // Cleared first so setExceptionPresentation does not detach the original's
                // rectangle, which the copy still points to.
                copy.exceptionPresentation = null;
                copy.setExceptionPresentation((IRectPresentation) this.exceptionPresentation.clone());
                // Client links copied by clone are dropped.
                copy.exceptionPresentation.removeAllClients();
            }
            if (this.propertyPresentations != null) {
                copy.propertyPresentations = new LinkedHashMap();
                for (Iterator i = propertyPresentations.keySet().iterator(); i.hasNext();) {
                    String key = (String) i.next();
                    ILabelPresentation lp =
                            (ILabelPresentation) ((ILabelPresentation) propertyPresentations.get(key)).clone();

                    // コピー元との client 関係は削除する。
                    lp.removeAllClients();
                    // Each cloned label is added through the setter, so it is parented to the copy
                    // and linked with the copy's other labels.
                    copy.setPropertyPresentation(key, lp);
                }
            }
            return copy;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public List getOwnedPresentations() {
        // Adds the property labels through getPresentations, and the exception rectangle when it
        // exists.
        List pres = super.getOwnedPresentations();
        if (this.propertyPresentations != null) {
            getPresentations(pres, new ArrayList(propertyPresentations.values()));
        }
        if (this.exceptionPresentation != null) {
            pres.add(exceptionPresentation);
        }
        return pres;
    }

    /**
     * アイコン表示に使用するモデルを返す。
     * @return ベースクラス、取得できない場合は null
     */
    @Override
    public UModelElement getModelForIcon() {
        // Any failure on the way, such as no type or an unexpected type, yields null.
        try {
            return ((UClassifierInState) ((UObjectFlowState) getModel())
                    .getType()).getType();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * ベースクラスをアイコン表示できるかを返す。
     * @return アイコン表示が可能な場合はtrue
     */
    @Override
    public boolean isValidIcon() {
        // Checked against the base classifier, which may be null when the flow state has no type.
        return StereotypeUtil.canBeIcon(getBaseClass());
    }

    /**
     * 位置を初期化する。
     */
    @Override
    public void initPosition() {
        // Children reset before the node itself.
        if (propertyPresentations != null) {
            for (Iterator i = propertyPresentations.values().iterator(); i.hasNext();) {
                ILabelPresentation presentation = (ILabelPresentation) i.next();
                presentation.initPosition();
            }
        }
        if (exceptionPresentation != null) {
            exceptionPresentation.initPosition();
        }
        super.initPosition();
    }

    /*
     * ------------------------------ ここからは、DFD 用処理。
     */

    /**
     * DFD のために追加。外部実態・データストア用。
     * 
     * @return 定義モデル
     */
    @Override
    public UModelElement getDefinitionModel() {
        // External entities and data stores resolve to their DFD classifier; other nodes use the
        // parent's model.
        if (ClassifierUtil2.isExternalEntity(this) || ClassifierUtil2.isDataStore(this)) {
            return DataFlowUtil.getDFDClassifier(this);
        }
        return super.getDefinitionModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public List getFontColorSubItems() {
        // Base classifier stereotypes are added so their font color can be edited with the node.
        List sub = super.getFontColorSubItems();
        UClassifier cls = getBaseClass();
        if (cls != null) {
            sub.addAll(cls.getStereotypes());
        }
        return sub;
    }

    /**
     * 検査例外を宣言なしで再送出する。
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged,
        // checked or not. The return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

}
