/*
 * Implements the diagram-editing mode in which the user drags a handle of a selected figure to
 * resize it. mousePressed finds the target and its handle. It stores them in selectedElement and
 * handleIndex and sets the min/max width and height limits for that presentation type.
 * mouseDragged, keyPressed and keyReleased rebuild a dashed preview through updateResizePreview: a
 * rectangle, oval, line or lifeline, clamped to those limits and snapped by snapHelper. While a
 * sequence-diagram fragment is dragged, the overlapped lifelines and enclosed presentations are
 * also tracked. mouseReleased turns the preview into a ResizeCommand or ResizeObjectCommand, fires
 * it, reselects the presentation, and on most paths calls resetDrag to clear the per-drag fields.
 * These fields are shared, so a press must come before any drag or release that should have an
 * effect.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.PolygonUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeObjectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingTimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jutil.IconSpec;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.CompositeView;
import JP.co.obnevio.caddies.jomt.jviewElement.ElementView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AuxFigure;
import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.DiagramContext;
import unnamed.HandleMetrics;
import unnamed.LineFigure;
import unnamed.LineStyle;
import unnamed.SizedShape;
import unnamed.StyledFigure;

/**
 * 図要素のリサイズ操作を担当する <code>Mode</code> です。
 */
public class ResizeMode extends DiagramMode {
    /**
     * Used only to report a handle index outside 0..3 in createCenteredBounds.
     */
    private static final Logger logger = LoggerFactory.getLogger(ResizeMode.class);

    // 現在の操作対象
    private DiagramContext selectedElement;
    // 現在のリサイズ方向
    private int handleIndex = -1;
    // リサイズの上限・下限
    private double maxWidth = Double.MAX_VALUE;
    /**
     * The max limits start at Double.MAX_VALUE (unbounded) and are reset by resetLimits on each
     * handle hit in mousePressed. They are then narrowed per presentation type, and the build*Rect
     * helpers clamp the preview size to them.
     */
    private double maxHeight = Double.MAX_VALUE;
    /**
     * The minimums start at 10 here and in resetLimits, but resetDrag sets them to 0. After a drag
     * ends they stay 0 until the next press that hits a handle.
     */
    private double minWidth = 10.0;
    private double minHeight = 10.0;
    // 現在リサイズ中の枠
    private BoundsRect resizeBounds;
    /**
     * Used instead of resizeBounds when the presentation's rect type is "oval".
     * updateResizePreview then sets resizeBounds to null, and mouseReleased and getCurrentBounds
     * convert this shape back into a BoundsRect.
     */
    private SizedShape ovalBounds;
    /**
     * Removed from the view on each preview refresh whenever it is non-null.
     */
    private AuxFigure auxBounds;
    // 線
    private LineFigure lineBounds;
    // ライフライン
    private LineFigure lifelineBounds;
    // フレームバウンド
    private Map boundsByPresentation = new HashMap<>();
    // 関連するシーケンス図のプレゼンテーション
    private List relatedPresentations = new ArrayList<>(0);
    // スナッパー
    private SnapHelper snapHelper = new SnapHelper();
    /**
     * Set and cleared by keyPressed and keyReleased for the Shift key, and cleared again by
     * resetDrag. It aligns straight-line previews to an axis and makes isProportionalResize keep
     * the aspect ratio.
     */
    private boolean shiftDown;
    // ドラッグ開始点（モデルに記録するための座標系）
    private Pnt2d pressPoint;
    /**
     * The drag point in model coordinates after snapping and, for proportional resizes, after
     * aspect-ratio adjustment. Straight and timing-constraint line previews use it as their moving
     * end.
     */
    private Pnt2d snapPoint;
    // 直前のマウス位置（画面上の座標系）
    private Pnt2d mousePoint;
    // 最後にドラッグされた位置
    private Point lastEventPoint;

    /**
     * <code>ResizeMode</code> を構築します。
     */
    public ResizeMode() {
        // These point holders are created once. Their coordinates are overwritten in place on each
        // press, drag and preview refresh.
        super();
        pressPoint = new Pnt2d();
        snapPoint = new Pnt2d();
        mousePoint = new Pnt2d();
        lastEventPoint = new Point();
    }

    /**
     * True for a BoundsRect whose parent is an ElementView and which has flag 1024 set. For such a
     * figure the holder's presentation is cast to IMMTopicPresentation and its image presentation
     * becomes the resize target. The cast happens in mouseReleased, the mind-map part of
     * mouseDragged, applyDragConstraints and updateResizePreview.
     */
    private boolean hasMarkerChild(DiagramContext t) {
        return t.getParent() instanceof ElementView && t instanceof BoundsRect && t.hasFlag(1024);
    }

    /**
     * プレゼンテーション上でマウスのボタンが押されたときに呼び出されます。
     * 
     * @param ev
     *            イベント
     */
    @Override
    public void mousePressed(MouseEvent ev) {
        // isDragged reports whether the diagram view is busy. While it is busy the press is
        // ignored before any state changes.
        if (isDragged()) return;
        // dragging is set and key consumption turned off before the button check, so a right-click
        // or multi-button press still changes these flags.
        dragging = true;
        consumeKeyEvents = false;
        // 右クリック・マルチボタンなら終了。
        if (!MouseEventUtil.isSingleLeftButton(ev)) return;
        // 既にセレクトされている要素が接続線の場合はリサイズ対象からはずす。
        if (selectedElement != null) {
            // A selected mind-map edge is dropped here so it cannot stay the resize target from an
            // earlier press.
            IUPresentation ps = ((PresentationHolder) selectedElement.getPresentationHolder()).getPresentation();
            if (ps instanceof IMMEdgePresentation) {
                selectedElement = null;
            }
        }
        // 編集中なら編集を確定する。ただし、ドラッグは続行
        commitEdit(ev, false);
        // Removes preview figures left from an earlier drag before a new target is chosen.
        viewContext.clearFigures();
        // pressPoint is in model coordinates so it can be compared with figure points. mousePoint
        // stays in screen pixels because applyDragConstraints compares raw event coordinates
        // against it.
        pressPoint.x = coordinateConverter.toModelX(ev.getX());
        pressPoint.y = coordinateConverter.toModelY(ev.getY());
        // ドラッグ開始点
        snapPoint.x = pressPoint.x;
        snapPoint.y = pressPoint.y;
        mousePoint.x = ev.getX();
        mousePoint.y = ev.getY();
        // カーソル位置にハンドルを持つ要素を検索
        List list = collectTargets();
        if (list == null || list.isEmpty()) return;
        // After a handle hit the inner break leaves only the point loop, so a later target whose
        // handle also covers the press point replaces selectedElement and its limits. A null point
        // array ends the whole scan instead.
        for (int i = 0; i < list.size(); i++) {
            // The resizable test below accepts five kinds of figure. It takes BoundsRects of
            // transitions, template bindings and messages; figures with flags 1<<2 and 1 set that
            // are not ActiveViewElements; figures with flag 1<<8; marker figures; and labels whose
            // composite parent is a mind-map link. Java gives && higher precedence than ||.
            DiagramContext t = (DiagramContext) list.get(i);
            PresentationHolder presentationHolder = (PresentationHolder) t.getPresentationHolder();
            // リサイズ可能な図形か判断する
            if (t instanceof BoundsRect && presentationHolder != null
                    && (presentationHolder.getElement() instanceof UTransition
                            || presentationHolder.getElement() instanceof UTemplateBinding
                            || presentationHolder.getElement() instanceof UMessage)
                    || (t.hasFlag(1 << 2)) && !(t instanceof ActiveViewElement) && (t.getFlags() & 1) != 0
                    || (t.hasFlag(1 << 8)) || hasMarkerChild(t)
                    || presentationHolder != null && presentationHolder.getPresentation() instanceof ILabelPresentation
                            && ((LabelPresentation) presentationHolder.getPresentation()).getCompositeParent() instanceof IMMLinkPresentation) {
                // コンポーネントのポリゴンを取得
                Pnt2d geo[] = ((StyledFigure) t).getPoints();
                // A figure that yields no points stops the scan of all remaining targets, not only
                // this one.
                if (geo == null) break;
                // ポリゴンの点から、ポイントが近くにあるかチェック
                for (int i1 = 0; i1 < geo.length; i1++) {
                    // Each polygon point is a handle, and handleHitArea centers a handle-sized box
                    // on it. The index of the hit point becomes handleIndex. For rectangles 0..3
                    // mean upper-left, lower-left, lower-right and upper-right, as computeOffset
                    // and computeAnchor read them. For lines the index is one of the two ends.
                    if (handleHitArea(t, geo[i1]).contains(pressPoint.x, pressPoint.y)) {
                        // 変数を初期化
                        resetLimits();
                        // 選択されたオブジェクトに変更
                        selectedElement = t;
                        // リサイズハンドル位置を変更
                        handleIndex = i1;
                        // Limits below are chosen from the holder's presentation type, and several
                        // branches also look at the part name of the holder.
                        PresentationHolder n1 = (PresentationHolder) selectedElement.getPresentationHolder();
                        IUPresentation imagePresentation = n1.getPresentation();
                        // オブジェクトのタイプに応じて条件値を設定
                        if (imagePresentation instanceof ILabelPresentation) {
                            ILabelPresentation labelPresentation = (ILabelPresentation) n1.getPresentation();
                            if (imagePresentation instanceof IStateVertexPresentation) {
                                if (labelPresentation instanceof IObjectFlowStatePresentation) {
                                    IObjectFlowStatePresentation os = (IObjectFlowStatePresentation) labelPresentation;
                                    // For the name part, notation type 0 or 1, or type 2 with an
                                    // icon ID, cancels the press. Only the icon-style name box is
                                    // resizable here.
                                    if ("name".equals(n1.getPartName())) {
                                        if (os.getNotationType() == 0
                                                || os.getNotationType() == 1
                                                || (os.getNotationType() == 2 && os.getIconID() != null)) {
                                            // Clearing the target and returning skips snap setup
                                            // and leaves the event unconsumed for other listeners.
                                            this.selectedElement = null;
                                            return;
                                        }
                                        // 高さをアイコンの高さを引いた高さに変更
                                        double ho = os.getObjectIconHeight();
                                        // Height is pinned (min equals max) to the default height
                                        // minus the icon height, so only the width can change. For
                                        // example, a default of 60 and an icon of 20 fix the
                                        // height at 40.
                                        maxHeight = minHeight = os.getDefaultHeight() - ho;
                                        // アイコンの幅とステレオタイプの幅の大きいほうをminWidthにする
                                        minWidth = Math.max(os.getMinWidth(), os.getStereotypesWidth());
                                    } else {
                                        applyResizeLimits(labelPresentation);
                                    }
                                } else {
                                    applyResizeLimits(labelPresentation);
                                }
                            } else if (imagePresentation instanceof IUseCasePresentation) {
                                if (labelPresentation.getNotationType() == 0) {
                                    minWidth = labelPresentation.getMinWidth();
                                    minHeight = labelPresentation.getMinHeight();
                                    // Only maxHeight is widened here; maxWidth keeps the value set
                                    // by resetLimits.
                                    maxHeight = Integer.MAX_VALUE;
                                } else {
                                    applyResizeLimits(labelPresentation);
                                }
                            } else if (imagePresentation instanceof ISwimlanePresentation) {
                                // スイムレーンは制限を設定しない
                            } else if (imagePresentation instanceof IClassifierPresentation) {
                                applyResizeLimits(labelPresentation);
                            } else if (imagePresentation instanceof IPackagePresentation) {
                                applyResizeLimits(labelPresentation);
                            } else if (imagePresentation instanceof IFramePresentation) {
                                applyResizeLimits(labelPresentation);
                            } else if (imagePresentation instanceof IInstancePresentation) {
                                if (imagePresentation instanceof IObjectClassPresentation) {
                                    IObjectClassPresentation os = (IObjectClassPresentation) labelPresentation;
                                    if ("name".equals(n1.getPartName())) {
                                        // Type 1 cancels only when StereotypeUtil says the base
                                        // class cannot be an icon. Type 0, and type 2 with an icon
                                        // ID, cancel unconditionally.
                                        if (os.getNotationType() == 0
                                                || (os.getNotationType() == 1 && !StereotypeUtil.canBeIcon(os.getBaseClass()))
                                                || (os.getNotationType() == 2 && os.getIconID() != null)) {
                                            this.selectedElement = null;
                                            return;
                                        }
                                        // Only the minimum height comes from the label height; the
                                        // other limits keep their reset values.
                                        minHeight = os.getLabelHeight();
                                    } else {
                                        applyResizeLimits(labelPresentation);
                                    }
                                } else {
                                    applyResizeLimits(labelPresentation);
                                }
                            } else if (imagePresentation instanceof IObjectPresentation) {
                                IObjectPresentation object = (IObjectPresentation) imagePresentation;
                                // Read before the part-name checks because only the "object" part
                                // uses it.
                                boolean isLabelClicked = !((ObjectPresentation) object).isNormalNotation();
                                if ("name".equals(n1.getPartName())) {
                                    if (object.getNotationType() == 0
                                            || object.getNotationType() == 1
                                            || (object.getNotationType() == 2 && object.getIconID() != null)) {
                                        this.selectedElement = null;
                                        return;
                                    }
                                    // The icon height is subtracted only when the role has a base
                                    // classifier; otherwise the limits stay at their reset values.
                                    UClassifier classifier = ((UClassifierRole) object.getModel()).getBase();
                                    if (classifier != null) {
                                        // 高さをアイコンの高さを引いた高さに変更
                                        double ho = StereotypeUtil.getIconPreferredHeightForRole(classifier);
                                        maxHeight = minHeight = object.getDefaultHeight() - ho;
                                        // アイコンの幅とステレオタイプの幅の大きいほうをminWidthにする
                                        minWidth = Math.max(object.getMinWidth(), object.getStereotypesWidth());
                                    }
                                } else if ("lifeline".equals(n1.getPartName())) {
                                    // The press is on the lifeline part; PolygonUtil.locate
                                    // classifies pressPoint against the lifeline polygon and only
                                    // result 1 is accepted.
                                    IClassifierRolePresentation crp = (IClassifierRolePresentation) imagePresentation;
                                    // ライフラインの下部の時だけリサイズ可能
                                    if (PolygonUtil.locate(pressPoint, geo) != 1) {
                                        this.selectedElement = null;
                                        return;
                                    }
                                    // Width is unconstrained for lifelines. minHeight becomes the
                                    // minimum lifeline length, which createLifelineBounds,
                                    // applyDragConstraints and mouseReleased use as the floor for
                                    // the new length.
                                    minWidth = 0;
                                    minHeight = crp.getLifelineMinLength();
                                } else if ("object".equals(n1.getPartName())) {
                                    // On a classifier role shown in non-normal notation, the
                                    // object part cannot be resized.
                                    if (isLabelClicked && labelPresentation instanceof IClassifierRolePresentation) {
                                        this.selectedElement = null;
                                        return;
                                    }
                                    // The object presentation itself supplies the side-specific
                                    // limits chosen by handleIndex.
                                    applyResizeLimits(object);
                                } else {
                                    // アイコン表記はリサイズできないようにする。
                                    if (object.getNotationType() == 1
                                            && StereotypeUtil.canObjectBeIcon(object.getClassifierRole())) {
                                        this.selectedElement = null;
                                        return;
                                    }
                                    applyResizeLimits(object);
                                }
                            } else if (imagePresentation instanceof INotePresentation || imagePresentation instanceof ITextPresentation) {
                                // 文書要素シンボルは特別なマーカを使う。
                                if (hasMarkerChild(t)) {
                                    // Marker figures of notes and texts get a fixed 16 by 16
                                    // minimum and no maximum.
                                    minWidth = 16;
                                    minHeight = 16;
                                } else if (imagePresentation instanceof IMMTopicPresentation) {
                                    // Mind-map topics take their minimum width from
                                    // DiagramTypeChecker and their minimum height from the topic.
                                    minWidth = DiagramTypeChecker.getTopicMinWidth((IMMTopicPresentation) imagePresentation);
                                    minHeight = ((IMMTopicPresentation) imagePresentation).getMinHeight();
                                } else {
                                    minWidth = labelPresentation.getMinWidth();
                                    minHeight = labelPresentation.getMinHeight();
                                }
                            } else if (imagePresentation instanceof IPartPresentation) {
                                applyResizeLimits(labelPresentation);
                            } else if (imagePresentation instanceof IPortPresentation) {
                                // Ports cancel the press outright, so they are never resized by
                                // this mode.
                                this.selectedElement = null;
                                return;
                            } else if (n1.getElement() instanceof UAssociationEnd) {
                                // Min and max are both the current size, so the preview cannot
                                // change the size of an association-end label.
                                minWidth = labelPresentation.getWidth();
                                maxWidth = labelPresentation.getWidth();
                                minHeight = labelPresentation.getHeight();
                                maxHeight = labelPresentation.getHeight();
                            } else if (imagePresentation instanceof ICombinedFragmentPresentation) {
                                ICombinedFragmentPresentation fragment = (ICombinedFragmentPresentation) imagePresentation;
                                // Starts from the fragment's default minimum. The operand
                                // separators may then raise the minimum height, depending on which
                                // edge moves.
                                minWidth = fragment.getDefaultMinWidth();
                                minHeight = fragment.getDefaultMinHeight();

                                // Top handles (0 and 3) keep the bottom fixed, so the box must
                                // stay taller than the height minus the first operand offset. With
                                // height 200 and offset 80 the minimum becomes 121. No change is
                                // made when that offset is 0.
                                if (handleIndex == 0 || handleIndex == 3) {
                                    double sumOfOffsetsAndTwoMinHeight = fragment.getOperandOffset(1);
                                    if (minHeight < fragment.getHeight() - sumOfOffsetsAndTwoMinHeight
                                            && sumOfOffsetsAndTwoMinHeight > 0.0) {
                                        minHeight = fragment.getHeight() - sumOfOffsetsAndTwoMinHeight + 1;
                                    }
                                } else {
                                    // Bottom handles keep the top fixed, so the height must exceed
                                    // the last operand offset. With an offset of 150 the minimum
                                    // becomes 151.
                                    double sumOfOffsetsAndMinHeight = fragment.getOperandOffset(fragment.getOperandOffsets().size());
                                    if (minHeight < sumOfOffsetsAndMinHeight) {
                                        minHeight = sumOfOffsetsAndMinHeight + 1;
                                    }
                                }
                            } else if (imagePresentation instanceof IInteractionUsePresentation
                                    || imagePresentation instanceof IStateInvariantPresentation || imagePresentation instanceof IPortPresentation) {
                                applyResizeLimits(labelPresentation);
                            } else if (labelPresentation.getCompositeParent() != null
                                    && (labelPresentation.getCompositeParent() instanceof ITransitionPresentation
                                            || labelPresentation.getCompositeParent() instanceof ITemplateBindingPresentation
                                            || labelPresentation.getCompositeParent() instanceof IMessagePresentation || labelPresentation
                                            .getCompositeParent() instanceof IMessageCLPresentation)) {
                                // ラベルの最大値・最小値プロパティ
                                applyResizeLimits(labelPresentation);
                            } else if (labelPresentation.getCompositeParent() != null
                                    && labelPresentation.getCompositeParent() instanceof IMMLinkPresentation) {
                                // ラベルの最大値・最小値プロパティ
                                applyResizeLimits(labelPresentation);
                            } else {
                                // For other label presentations the default size serves as the
                                // minimum, and the maximums stay unbounded.
                                minWidth = labelPresentation.getDefaultWidth();
                                minHeight = labelPresentation.getDefaultHeight();
                            }
                        } else if (imagePresentation instanceof ILinePresentation) {
                            // 線は制限を設定しない
                        } else if (imagePresentation instanceof ITimingTimeConstraintPresentation) {
                            // 端点1以外は選択されないようにする
                            if (handleIndex != 1) {
                                // Only end 1 of a timing constraint may be dragged. There is no
                                // return here, so the loop ends and the null check below exits the
                                // method.
                                this.selectedElement = null;
                            }
                        } else if (imagePresentation instanceof IActivationPresentation
                                && !((IActivationPresentation) imagePresentation).isNormalActivationPresentation()) {
                            // Activations not drawn in normal notation cancel the press.
                            this.selectedElement = null;
                            return;
                        } else {
                            // Any other presentation gets a 10 by 10 minimum and no maximum.
                            minWidth = 10;
                            minHeight = 10;
                        }
                        // Leaves only the loop over this figure's points; the outer loop over
                        // targets continues.
                        break;
                    }
                }
            }
        }
        // No handle was hit, so nothing is consumed and the drag state stays empty.
        if (selectedElement == null) return;
        IJomtPresentation ps = (IJomtPresentation) ((PresentationHolder) selectedElement.getPresentationHolder()).getPresentation();
        // The snap helper gets the view context and the target presentation before the first drag
        // event, so mouseDragged can rely on it.
        snapHelper.setContext(viewContext);
        snapHelper.prepare(diagramView, ps);
        // イベント消費
        ev.consume();
    }

    /**
     * 選択中の要素と、クリックした点にハンドルを持つ子図形を取得する
     * 
     * @return List
     */
    private List collectTargets() {
        // Elements come in selection order. For each element whose parent is a CompositeView, the
        // parent's StyledFigure children are added when any of their points has a handle box
        // containing pressPoint.
        List list = new ArrayList();
        for (Object o : diagramView.getSelectedElements()) {
            // Skips entries that are not DiagramContext; instanceof already rejects null.
            if (o == null || !(o instanceof DiagramContext)) continue;
            list.add((DiagramContext) o);
            DiagramContext c = ((DiagramContext) o).getParent();
            // Siblings are examined only for elements inside a CompositeView.
            if (c == null || !(c instanceof CompositeView)) continue;
            for (Object object : c.getChildren()) {
                if (object == null) continue;
                if (!(object instanceof StyledFigure)) {
                    continue;
                }
                StyledFigure fig = (StyledFigure) object;
                Pnt2d geom[] = fig.getPoints();
                if (geom == null) continue;
                for (Pnt2d g : geom) {
                    // One hit point is enough, so the figure is added once per parent scan and its
                    // remaining points are skipped.
                    if (handleHitArea(fig, g).contains(pressPoint.x, pressPoint.y)) {
                        list.add(fig);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * リサイズの上下左右のリミッターを初期化する
     */
    private void resetLimits() {
        // Called on each handle hit so limits from an earlier target do not carry over into the
        // type-specific settings.
        maxHeight = Double.MAX_VALUE;
        maxWidth = Double.MAX_VALUE;
        minWidth = 10;
        minHeight = 10;
    }

    /**
     * ポリゴンの点を中心としたハンドルの当たり判定範囲を計算する。
     * 
     * @param fig
     *            対象となる図形
     * @param geom
     *            ハンドルの点
     * @return ハンドルの当たり判定範囲
     */
    private Rectangle2d handleHitArea(DiagramContext fig, Pnt2d geom) {
        // The box is centered on the handle point. With an 8 by 8 handle at (100, 50) it spans
        // from (96, 46) to (104, 54).
        return new Rectangle2d(geom.x - HandleMetrics.getHandleWidth() / 2.0, geom.y - HandleMetrics.getHandleHeight() / 2.0,
                HandleMetrics.getHandleWidth(), HandleMetrics.getHandleHeight());
    }

    /**
     * 最大、最小長の設定を行う。
     * 
     * @param labelPresentation
     *            ラベルプレゼンテーション
     */
    private void applyResizeLimits(ILabelPresentation labelPresentation) {
        // Chooses the side-specific limits by the corner being dragged. Any index outside 0..3
        // leaves the limits as they were.
        switch (handleIndex) {
        case 0:
            setUpperLeftLimits(labelPresentation);
            break;
        case 1:
            setLowerLeftLimits(labelPresentation);
            break;
        case 2:
            setLowerRightLimits(labelPresentation);
            break;
        case 3:
            setUpperRightLimits(labelPresentation);
            break;
        default:
            break;
        }
    }

    /**
     * 上右の最大、最小長の設定を行う。
     * 
     * @param labelPresentation
     *            ラベルプレゼンテーション
     */
    private void setUpperRightLimits(ILabelPresentation labelPresentation) {
        // Handle 3 moves the right and top edges, so it uses the right-width and up-height limits.
        maxWidth = labelPresentation.getMaxResizeRightWidth();
        maxHeight = labelPresentation.getMaxResizeUpHeight();
        minWidth = labelPresentation.getMinResizeRightWidth();
        minHeight = labelPresentation.getMinResizeUpHeight();
    }

    /**
     * 下右の最大、最小長の設定を行う。
     * 
     * @param labelPresentation
     *            ラベルプレゼンテーション
     */
    private void setLowerRightLimits(ILabelPresentation labelPresentation) {
        // Handle 2 moves the right and bottom edges, so it uses the right-width and down-height
        // limits.
        maxWidth = labelPresentation.getMaxResizeRightWidth();
        maxHeight = labelPresentation.getMaxResizeDownHeight();
        minWidth = labelPresentation.getMinResizeRightWidth();
        minHeight = labelPresentation.getMinResizeDownHeight();
    }

    /**
     * 下左の最大、最小長の設定を行う。
     * 
     * @param labelPresentation
     *            ラベルプレゼンテーション
     */
    private void setLowerLeftLimits(ILabelPresentation labelPresentation) {
        // Handle 1 moves the left and bottom edges, so it uses the left-width and down-height
        // limits.
        maxWidth = labelPresentation.getMaxResizeLeftWidth();
        maxHeight = labelPresentation.getMaxResizeDownHeight();
        minWidth = labelPresentation.getMinResizeLeftWidth();
        minHeight = labelPresentation.getMinResizeDownHeight();
    }

    /**
     * 上左の最大、最小長の設定を行う。
     * 
     * @param labelPresentation
     *            ラベルプレゼンテーション
     */
    private void setUpperLeftLimits(ILabelPresentation labelPresentation) {
        // Handle 0 moves the left and top edges, so it uses the left-width and up-height limits.
        maxWidth = labelPresentation.getMaxResizeLeftWidth();
        maxHeight = labelPresentation.getMaxResizeUpHeight();
        minWidth = labelPresentation.getMinResizeLeftWidth();
        minHeight = labelPresentation.getMinResizeUpHeight();
    }

    /**
     * プレゼンテーション上でボタンが離されたときに呼び出されます。ボタンを離せば、リサイズ作業の終了とみなされ、コマンド発行に
     * よるリサイズ反映が行われる。
     * 
     * @param ev
     *            イベント
     */
    @Override
    public void mouseReleased(MouseEvent ev) {
        // dragging and consumeKeyEvents are cleared only when the view is not busy.
        if (isDragged()) return;

        dragging = false;
        consumeKeyEvents = false;
        // A release without a resize target changes nothing else.
        if (selectedElement == null) return;
        final PresentationHolder n1 = (PresentationHolder) selectedElement.getPresentationHolder();
        IUPresentation imagePresentation;
        // For marker figures the topic's image presentation is resized instead of the topic.
        if (hasMarkerChild(selectedElement)) {
            imagePresentation = ((IMMTopicPresentation) n1.getPresentation()).getImagePresentation();
        } else {
            imagePresentation = n1.getPresentation();
        }
        IRectPresentation rp = null;
        IUPresentation lp = null;
        // 古い幅と高さ
        double width = 0;
        double height = 0;
        double x = 0;
        double y = 0;
        // width and height keep the old size for computeAnchor and computeOffset. ER entities use
        // the body height, so the name height can be added back after the offset is computed.
        if (imagePresentation instanceof IRectPresentation) {
            rp = (IRectPresentation) imagePresentation;
            width = rp.getWidth();
            height = rp.getHeight();
            if (imagePresentation instanceof IEREntityPresentation) {
                height = ((IEREntityPresentation) imagePresentation).getBodyHeight();
            }
        } else if (imagePresentation instanceof ILinePresentation || imagePresentation instanceof ITimingTimeConstraintPresentation) {
            lp = imagePresentation;
            // Polylines take their old size from the bounding rectangle. Plain lines and timing
            // constraints leave width and height at 0.
            if (lp instanceof IPolyLinePresentation) {
                Rectangle2d rect = ((IPolyLinePresentation) lp).getBoundsRect();
                width = rect.getWidth();
                height = rect.getHeight();
            }
        }
        // スイムレーンの場合はリサイズ処理を行わない。
        if (!(rp instanceof ISwimlanePresentation)) {
            // Classifier roles are resized through ResizeObjectCommand, which carries either a
            // lifeline length or a new name-box size.
            if (rp instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation crp = (IClassifierRolePresentation) rp;
                // True for notation 1 when the role can be an icon, or for notation 2 with a valid
                // custom icon. It decides how the name-box height is computed below.
                boolean isIconNotation = crp.getNotationType() == 1
                        && StereotypeUtil.canObjectBeIcon((UClassifierRole) crp.getModel())
                        || crp.getNotationType() == 2 && JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil.isValidCustomIcon(crp);
                ResizeObjectCommand action = new ResizeObjectCommand();
                if ("lifeline".equals(n1.getPartName())) {
                    // With no lifeline preview the drag is cancelled without a command.
                    if (this.lifelineBounds == null) {
                        resetDrag(ev);
                        return;
                    }
                    Pnt2d oldPos = crp.getLifelineLocation();
                    // The length runs from the lifeline's start y to the raw release y in model
                    // coordinates, floored at minHeight. A start of 100, a release at 250 and a
                    // minHeight of 40 give 150.
                    double length = coordinateConverter.toModelY(ev.getY()) - oldPos.getY();
                    if (length < minHeight) length = minHeight;
                    action.setLifelineLength(length);
                } else if ("object".equals(n1.getPartName()) || "name".equals(n1.getPartName())) {
                    if (resizeBounds == null) {
                        resetDrag(ev);
                        return;
                    }
                    x = resizeBounds.getWidth();
                    // 新しい幅を一時的に設定してアイコンの高さを求める
                    width = crp.getWidth();
                    // The new width is applied only while the name height is computed and is
                    // restored before the command is fired, so the presentation is not changed
                    // directly.
                    crp.setWidth(x);
                    double nameFigureHeight;
                    // The non-icon notation uses the preview height. Notation 1 with icon notation
                    // uses the icon height. Other icon cases add the icon height to the preview
                    // height.
                    if (!isIconNotation) {
                        nameFigureHeight = resizeBounds.getHeight();
                    } else if (crp.getNotationType() == 1 && crp.isIconNotation()) {
                        nameFigureHeight = crp.getObjectIconHeight();
                    } else {
                        nameFigureHeight = resizeBounds.getHeight() + crp.getObjectIconHeight();
                    }
                    crp.setWidth(width);
                    // A non-positive size returns without firing a command and without calling
                    // resetDrag.
                    if (x <= 0 || nameFigureHeight <= 0) {
                        selectedElement = null;
                        handleIndex = -1;
                        ev.consume();
                        return;
                    }
                    action.setSize(x, nameFigureHeight);
                }
                action.setPresentation(crp);
                // The command event copies the source, ID and modifiers of the mouse event.
                fireCommand(new CommandEvent(ev.getSource(), ev.getID(), "Resize", action, ev.getModifiers()));
            } else if (rp instanceof ITerminationPresentation) {
                if (resizeBounds == null) {
                    resetDrag(ev);
                    return;
                }
                // A termination takes its new location and size directly from the preview, which
                // updateResizePreview has already shaped around the lifeline.
                double newLFLocX = resizeBounds.getX();
                x = resizeBounds.getWidth();
                y = resizeBounds.getHeight();
                Pnt2d newAnchor = new Pnt2d(newLFLocX, resizeBounds.getY());
                if (x <= 0 || y <= 0) {
                    selectedElement = null;
                    handleIndex = -1;
                    ev.consume();
                    return;
                }
                ResizeCommand action = new ResizeCommand();
                action.setPresentation(rp);
                action.setSize(x, y);
                action.setLocation(newAnchor);
                fireCommand(new CommandEvent(ev.getSource(), ev.getID(), "Resize", action, ev.getModifiers()));
            } else if (rp instanceof IActivationPresentation) {
                if (this.resizeBounds == null) {
                    resetDrag(ev);
                    return;
                }
                // 旧プレゼンテーションの座標データ取得
                Pnt2d oldAnchor = rp.getLocation();
                // 新コンポーネントサイズを取得
                x = resizeBounds.getWidth();
                // The old anchor and old size come from the presentation; the new size comes from
                // the preview.
                y = resizeBounds.getHeight();
                // computeAnchor shifts the old top-left by the size change on the edges that
                // moved.
                Pnt2d newAnchor = computeAnchor(oldAnchor, width, height, x, y);
                if (x <= 0 || y <= 0) {
                    selectedElement = null;
                    handleIndex = -1;
                    ev.consume();
                    return;
                }
                // リサイズ後の上端は関連するライフラインの要素より上にしない
                IActivationPresentation ap = (IActivationPresentation) rp;
                // Collects the classifier roles and interaction uses chained to this activation,
                // adding the owning role if it is missing.
                List root = ap.getChainCRpsOfRelatedActivator(new ArrayList<>());
                IClassifierRolePresentation father = (IClassifierRolePresentation) ap.getFather();
                if (!root.contains(father)) root.add(father);
                // Starts at 0 and becomes the largest getMaxY of any collected role, or getMinY of
                // any collected interaction use, whichever is greater.
                double chainCRMaxY = 0;
                for (Object ele : root) {
                    if (ele instanceof IClassifierRolePresentation) {
                        IClassifierRolePresentation crp = (IClassifierRolePresentation) ele;
                        double maxY = crp.getMaxY();
                        if (maxY > chainCRMaxY) {
                            chainCRMaxY = maxY;
                        }
                    } else if (ele instanceof IInteractionUsePresentation) {
                        IInteractionUsePresentation iup = (IInteractionUsePresentation) ele;
                        double minY = iup.getMinY();
                        if (minY > chainCRMaxY) {
                            chainCRMaxY = minY;
                        }
                    }
                }
                // If the new top is above that limit, it is moved down to the limit and the height
                // shrinks by the same amount. An anchor y of 80, a limit of 100 and a height of
                // 150 give y 100 and height 130.
                if (chainCRMaxY > newAnchor.y) {
                    y -= chainCRMaxY - newAnchor.y;
                    newAnchor.y = chainCRMaxY;
                }
                ResizeCommand action = new ResizeCommand();
                action.setPresentation(rp);
                action.setSize(x, y);
                action.setLocation(newAnchor);
                fireCommand(new CommandEvent(ev.getSource(), ev.getID(), "Resize", action, ev.getModifiers()));
            } else if (imagePresentation instanceof ILinePresentation && !(imagePresentation instanceof IPolyLinePresentation)
                    || imagePresentation instanceof ITimingTimeConstraintPresentation) {
                if (lineBounds == null) {
                    resetDrag(ev);
                    return;
                }
                // The command takes both points from the line preview, not from snapPoint.
                Pnt2d[] points = lineBounds.getPoints();
                ResizeCommand action = new ResizeCommand();
                action.setPresentation(lp);
                // (handleIndex + 3) % 2 picks the fixed end. Handle 0 gives 1 and handle 1 gives
                // 0, the same choice createLineBounds makes.
                action.setLinePoints(points, (handleIndex + 3) % 2, handleIndex);
                fireCommand(new CommandEvent(ev.getSource(), ev.getID(), "Resize", action, ev.getModifiers()));
            } else {
                // Mind-map edges return here without a command, selection or resetDrag.
                if (imagePresentation instanceof IMMEdgePresentation) {
                    return;
                }
                // Cancelled when neither a rectangle nor an oval preview exists.
                if (resizeBounds == null && ovalBounds == null) {
                    resetDrag(ev);
                    return;
                }
                // Interaction uses and combined fragments need at least one overlapped lifeline.
                // Combined fragments must also pass isOutsideFragments, or the drag is cancelled.
                if ((rp instanceof IInteractionUsePresentation || rp instanceof ICombinedFragmentPresentation)
                        && (boundsByPresentation.keySet().isEmpty() || !isOutsideFragments(rp))) {
                    resetDrag(ev);
                    return;
                }

                // 旧プレゼンテーションの座標データ取得
                Pnt2d oldAnchor = null;
                // Rectangles give their location; polylines give the top-left of their bounding
                // rectangle.
                if (rp != null) {
                    oldAnchor = rp.getLocation();
                } else if (imagePresentation instanceof IPolyLinePresentation) {
                    Rectangle2d rect = ((IPolyLinePresentation) imagePresentation).getBoundsRect();
                    oldAnchor = new Pnt2d(rect.x, rect.y);
                }
                // An oval preview is turned into a rectangle so the size and position can be read
                // the same way.
                if (resizeBounds == null && ovalBounds != null) {
                    resizeBounds = createRectFrom(ovalBounds);
                }
                x = resizeBounds.getWidth();
                y = resizeBounds.getHeight();
                // When exactly one element is selected and it is a LineStyle, its insets are
                // subtracted from the new size.
                List list = AppContext.viewManager.getCurrentDiagramView().getSelectedElements();
                if (list.size() == 1 && list.get(0) instanceof LineStyle) {
                    LineStyle option = (LineStyle) list.get(0);
                    x -= option.getInsetX();
                    y -= option.getInsetY();
                }
                // リサイズ後の左上の点を計算する。
                Pnt2d newAnchor = computeAnchor(oldAnchor, width, height, x, y);
                // State invariants keep their old center and top. The new left edge is the center
                // minus half the preview width, floored at 1 mm.
                if (rp instanceof IStateInvariantPresentation) {
                    // 幅は最小でも1mmとし、中心を保つ
                    double pixelForMilli = UnitUtil.toPixels(UnitUtil.getResolution(), "mm");
                    double lineDefaultWidth = Math.max(resizeBounds.getWidth(), pixelForMilli);
                    newAnchor = new Pnt2d(rp.getCenterX() - lineDefaultWidth / 2.0, rp.getLocation().y);
                } else if (rp instanceof ICombinedFragmentPresentation || rp instanceof IActivityParameterNodePresentaion) {
                    // Combined fragments and activity parameter nodes take the preview's top-left
                    // directly instead of the computed anchor.
                    newAnchor.x = this.resizeBounds.getX();
                    newAnchor.y = this.resizeBounds.getY();
                }
                // Unlike the earlier size checks, this one also calls resetDrag before returning.
                if (x <= 0 || y <= 0) {
                    selectedElement = null;
                    handleIndex = -1;
                    ev.consume();
                    resetDrag(ev);
                    return;
                }
                ResizeCommand action = new ResizeCommand();
                action.setRelatedPresentations(relatedPresentations);
                action.setPresentation(imagePresentation);
                // computeOffset turns the handle and the old and new sizes into the signed
                // movement of the dragged edges.
                action.setOffset(new Vec2d(computeOffset(handleIndex, x, width, y, height)));

                // The name height is added after the offset is computed, so the offset reflects
                // the body size only.
                if (imagePresentation instanceof IEREntityPresentation) {
                    IEREntityPresentation erp = (IEREntityPresentation) imagePresentation;
                    y += erp.getNameHeight();
                }

                action.setSize(x, y);
                action.setLocation(newAnchor);
                fireCommand(new CommandEvent(ev.getSource(), ev.getID(), "Resize", action, ev.getModifiers()));
            }
        }

        // 選択設定
        IUPresentation ps[] = new UPresentation[1];
        // The rectangle presentation is preferred, then the line one. Otherwise the single array
        // slot stays null.
        if (rp != null) {
            ps[0] = rp;
        } else if (lp != null) {
            ps[0] = lp;
        }
        // Reselection happens before resetDrag clears selectedElement and the previews.
        selectPresentations(ps, ev);
        // ドラッグを終了する
        resetDrag(ev);
    }

    /**
     * Copies the oval's position and size into a rectangle preview so both kinds can be handled
     * alike.
     */
    private BoundsRect createRectFrom(SizedShape oval) {
        return new BoundsRect(oval.getX(), oval.getY(), oval.getWidth(), oval.getHeight());
    }

    /**
     * リサイズによる移動量を計算する。
     * 
     * @param index
     *            リサイズハンドルの位置
     * @param newWidth
     *            新しい幅
     * @param oldWidth
     *            古い幅
     * @param newHeight
     *            新しい高さ
     * @param oldHeight
     *            古い高さ
     * @return 移動量
     */
    private Vec2d computeOffset(int index, double newWidth, double oldWidth, double newHeight, double oldHeight) {
        // Each handle yields the signed movement of the edges it drags. With handle 0, an old size
        // of 100x50 and a new size of 120x60, the offset is (-20, -10): the left edge moved left
        // by 20 and the top moved up by 10. Handle 2 gives (20, 10).
        double offX = 0;
        double offY = 0;

        // An index outside 0..3 returns a zero offset.
        switch (index) {
        case 0:
            offX = oldWidth - newWidth;
            offY = oldHeight - newHeight;
            break;
        case 1:
            offX = oldWidth - newWidth;
            offY = newHeight - oldHeight;
            break;
        case 2:
            offX = newWidth - oldWidth;
            offY = newHeight - oldHeight;
            break;
        case 3:
            offX = newWidth - oldWidth;
            offY = oldHeight - newHeight;
            break;
        default:
            break;
        }

        return new Vec2d(offX, offY);
    }

    /**
     * リサイズ対象がシーケンス図のフラグメント系のオブジェクトかつ フラグメントと関係のないオブジェクトをまたいでいたらfalseを返す。
     * 
     * @param rp
     *            リサイズ対象のプレゼンテーション
     * @return 余計なオブジェクトをまたいでいなければtrue、もしくはフラグメント系のオブジェクトでない場合はtrue
     */
    private boolean isOutsideFragments(IRectPresentation rp) {
        // Only combined fragments are checked; other types pass.
        if (rp instanceof ICombinedFragmentPresentation) {
            ICombinedFragmentPresentation presentation = (ICombinedFragmentPresentation) rp;
            // Only the first related presentation whose model is a UInteractionFragment is tested,
            // and its result is returned at once.
            for (int i = 0; i < relatedPresentations.size(); i++) {
                IUPresentation p = (IUPresentation) relatedPresentations.get(i);
                Object modelElement = p.getModel();
                if (modelElement instanceof UInteractionFragment) {
                    return isInsideOperand(presentation, (ILabelPresentation) p);
                }
            }
        }
        return true;
    }

    /**
     * フラグメントと重なっているオブジェクトがオペランドの境界をまたいでいるか。
     * 
     * @param presentation
     *            フラグメントのプレゼンテーション
     * @param overlapped
     *            重なっているオブジェクト
     * @return オペランドの境界をまたいでいればfalse
     */
    private boolean isInsideOperand(ICombinedFragmentPresentation presentation, ILabelPresentation overlapped) {
        // The operand bands of the fragment are checked in order, from index 0 up to the number of
        // separator offsets.
        int last = presentation.getOperandOffsets().size();
        Pnt2d location = presentation.getLocation();

        // Band i runs from offset i to offset i+1. Non-zero offsets are rebased from the old
        // location to the preview top, so the separators keep their absolute positions. For
        // example, with location y 100, preview y 90 and offset 50, the first band ends at 150.
        for (int i = 0; i <= last; i++) {
            double min = presentation.getOperandOffset(i);
            double max = presentation.getOperandOffset(i + 1);

            // An offset of 0 as upper bound means the band extends to the preview's bottom.
            if (max == 0) {
                max = resizeBounds.getHeight();
            } else {
                max = (location.y - resizeBounds.getY()) + max;
            }

            // A lower offset of 0 leaves the band starting at the preview top.
            if (min != 0) {
                min = (location.y - resizeBounds.getY()) + min;
            }

            // Returns false when the overlapped element starts strictly inside a band and ends
            // past that band's end. With a band from 90 to 150, an element at y 120 that is 40
            // tall ends at 160 and fails.
            if ((overlapped.getLocation().y > resizeBounds.getY() + min && overlapped.getLocation().y < resizeBounds.getY() + max)
                    && (overlapped.getLocation().y + overlapped.getHeight() > (resizeBounds.getY() + max))) {
                return false;
            }
        }
        return true;
    }

    /**
     * ドラッグ終了処理、あるいは中止設定をする。 選択したものの復帰、内部変数の初期化をする。
     * 
     * @param ev
     *            イベント
     */
    private void resetDrag(MouseEvent ev) {
        // Redraws the view without the preview figures. Selection is refreshed only when the view
        // has an active element.
        viewOperations.invalidateView();
        viewContext.clearFigures();
        ActiveViewElement activeElement = diagramView.getActiveElement();
        viewOperations.repaintView();
        diagramView.refresh();
        viewOperations.refreshView();
        // Repaints again after the selection refresh.
        if (activeElement != null) {
            refreshSelection(ev);
            viewOperations.repaintView();
        }
        // 変数の初期化
        selectedElement = null;
        handleIndex = -1;
        // Minimums drop to 0, not to the 10 used by resetLimits.
        minWidth = 0;
        minHeight = 0;
        if (resizeBounds != null) {
            resizeBounds = null;
        }
        ovalBounds = null;
        lineBounds = null;
        lifelineBounds = null;
        // The lifeline highlights were already removed by clearFigures above, so clearing the map
        // leaves no figures behind.
        if (boundsByPresentation != null) boundsByPresentation.clear();
        relatedPresentations.clear();
        // Consumes the event on every call, including cancellations from mouseReleased.
        ev.consume();
        shiftDown = false;
        snapHelper.clear();
    }

    /**
     * プレゼンテーション上でマウスがドラッグされたときに呼び出されます。
     * 
     * @param ev
     *            イベント
     */
    @Override
    public void mouseDragged(MouseEvent ev) {
        // Ignored while the view is busy or when mousePressed chose no target.
        if (isDragged()) return;
        if (selectedElement == null) return;
        PresentationHolder n1 = (PresentationHolder) selectedElement.getPresentationHolder();
        // These updates read the preview from the previous drag event, because the preview is
        // rebuilt further down. On the first drag event resizeBounds is still null and they return
        // early.
        if (diagramView.getDiagram() instanceof USequenceDiagram) {
            IUPresentation ps = n1.getPresentation();
            if (ps instanceof ICombinedFragmentPresentation) {
                updateFragmentMembership(ev); // boundsByPresentationに重なったライフラインを入れる
                ICombinedFragmentPresentation presentationFrame = (ICombinedFragmentPresentation) ps;
                // Adds messages and fragments inside the preview to relatedPresentations and
                // removes those now outside it.
                collectFragmentTargets(presentationFrame);
                // Then appends the overlapped lifeline presentations to the same list.
                relatedPresentations.addAll(collectRelated(false));
            } else if (ps instanceof IInteractionUsePresentation) {
                updateFragmentMembership(ev); // boundsByPresentationに重なったライフラインを入れる
                // Interaction uses replace the list with the models of the overlapped lifelines
                // instead.
                relatedPresentations = collectRelated(true);
            } else if (ps instanceof IDurationConstraintPresentation) {
                // Duration constraints are not resized: the drag returns before key consumption or
                // preview updates.
                return;
            }
        }
        if (diagramView.getDiagram() instanceof UMindMapDiagram) {
            IUPresentation ps = n1.getPresentation();
            // Marker figures are checked through the topic's image presentation.
            if (hasMarkerChild(selectedElement)) {
                IMMTopicPresentation markerPresentation = ((IMMTopicPresentation) n1.getPresentation());
                ps = markerPresentation.getImagePresentation();
            }
            if (ps instanceof IMMEdgePresentation) {
                return;
            } else if (ps instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) ps;
                // 中心トピック直下のトピックは、中心トピックの反対側へはリサイズさせない。
                if (!topic.isTop() && topic.getParent().isTop()) {
                    // For a topic directly under the central topic, the drag is ignored when the
                    // mouse x crosses to the other side of the parent's center. A right-side topic
                    // cannot go left of it, and a left-side topic cannot go right of it.
                    double x = coordinateConverter.toModelX(ev.getX());
                    double centerX = topic.getParent().getCenterX();
                    // Positions other than "right" and "left" are not restricted.
                    if (topic.getPosition().equals("right")) {
                        if (x < centerX) {
                            return;
                        }
                    } else if (topic.getPosition().equals("left")) {
                        if (x > centerX) {
                            return;
                        }
                    }
                }
            }
        }
        // From here on, Shift presses and releases redraw the preview until the next press or
        // release clears this flag.
        consumeKeyEvents = true;
        // Stored so updateResizePreview can also run from key events, which carry no mouse
        // position.
        lastEventPoint.x = ev.getX();
        lastEventPoint.y = ev.getY();
        // アウトライン作成
        updateResizePreview();
        IJomtPresentation ps = (IJomtPresentation) n1.getPresentation();
        // The snap target becomes the freshly built preview rectangle; it may be null.
        snapHelper.reset();
        snapHelper.setTarget(getCurrentBounds(ps));
        // The direction flags depend on the new preview and on the previous mouse position, so
        // this runs after the preview is rebuilt.
        applyDragConstraints(ev);
        refreshView();
        ev.consume();
    }

    /**
     * 重なっているライフラインを収集して、返します。
     * 
     * @param refFlg
     *            モデルを収集する場合は<code>true</code>、プレゼンテーションを収集する場合は<code>false</code>
     * @return 収集したリスト
     */
    private List collectRelated(boolean refFlg) {
        // Keys of boundsByPresentation come only from updateFragmentMembership, which adds
        // classifier role presentations, so the casts below hold.
        List res = new ArrayList();
        if (boundsByPresentation != null) {
            Set list = boundsByPresentation.keySet();
            for (Object o : list) {
                if (refFlg) {
                    // With refFlg set, the model element is returned instead of the presentation.
                    res.add(((IClassifierRolePresentation) o).getModel());
                } else {
                    res.add(((IClassifierRolePresentation) o));
                }
            }
        }
        return res;
    }

    /**
     * フラグメントの範囲内にあるプレゼンテーションを関連プレゼンテーションに反映する
     * 
     * @param presentation
     *            対象のcombinedFragmentプレゼンテーション
     */
    private void collectFragmentTargets(ICombinedFragmentPresentation presentation) {
        // Nothing is collected until a preview exists.
        if (resizeBounds == null) return;
        for (Object obj : diagramView.getDiagram().getPresentations()) {
            if (!(obj instanceof IUPresentation)) continue;
            // Skips the fragment itself. It also skips any message or fragment whose operand
            // belongs to another fragment and is not this fragment's own enclosing operand, as
            // isInFragment decides.
            if (isInFragment(((IUPresentation) obj).getModel(), (UCombinedFragment) presentation.getModel()) || presentation == obj) {
                continue;
            }
            // Adds a presentation once while it lies within the preview, and removes it when it
            // does not. The list therefore follows the current preview.
            if (isWithinFragment(presentation, (IUPresentation) obj)) {
                if (!relatedPresentations.contains(obj)) relatedPresentations.add(obj);
            } else {
                relatedPresentations.remove(obj);
            }
        }
    }

    /**
     * True only for messages and interaction fragments whose operand isOutsideOperand rejects.
     * Every other element returns false.
     */
    private boolean isInFragment(UModelElement modelElement, UCombinedFragment f) {
        if (modelElement instanceof UMessage) {
            UMessage m = ((UMessage) modelElement);
            UInteractionOperand operand = m.getOperand();
            if (isOutsideOperand(operand, f)) return true;
        } else if (modelElement instanceof UInteractionFragment) {
            UInteractionFragment fragment = (UInteractionFragment) modelElement;
            UInteractionOperand operand = fragment.getEnclosingOperand();
            if (isOutsideOperand(operand, f)) return true;
        }
        return false;
    }

    /**
     * A null operand, meaning a top-level element, does not count as outside.
     */
    private boolean isOutsideOperand(UInteractionOperand operand, UCombinedFragment f) {
        return (operand != null && operand.getEnclosingFragment() != f && operand != f.getEnclosingOperand());
    }

    /**
     * フラグメントの範囲内に指定したオブジェクトが入っているかどうかを判断
     * 
     * @param presentation
     *            フラグメントのプレゼンテーション
     * @param obj
     *            オブジェクトのプレゼンテーション
     * @return true or false
     */
    private boolean isWithinFragment(ICombinedFragmentPresentation presentation, IUPresentation obj) {
        // Containment is tested against the current preview rectangle, not the fragment's stored
        // bounds.
        double fw = resizeBounds.getWidth();
        double fh = resizeBounds.getHeight();
        if (obj instanceof IMessagePresentation) {
            IMessagePresentation mp = (IMessagePresentation) obj;
            // For messages, the first judge point must lie fully inside the preview. The second
            // point is tested only against the horizontal range.
            final Pnt2d[] geoms = mp.getPointsForJudge();

            return (geoms[0].getX() >= resizeBounds.getX() && geoms[0].getX() <= resizeBounds.getX() + fw && geoms[0].getY() >= resizeBounds.getY()
                    && geoms[0].getY() <= resizeBounds.getY() + fh && geoms[1].getX() >= resizeBounds.getX() && geoms[1].getX() <= resizeBounds.getX() + fw);

        } else if (obj.getModel() instanceof UInteractionFragment) {
            ILabelPresentation lp = (ILabelPresentation) obj;

            // State invariants are not counted as within a fragment.
            if (obj instanceof StateInvariantPresentation) return false;

            Pnt2d min = lp.getLocation();
            Pnt2d max = new Pnt2d(min.x + lp.getWidth(), min.y + lp.getHeight());

            // Both the top-left and the bottom-right corner must lie inside the preview, edges
            // included.
            return (min.x >= resizeBounds.getX() && min.x <= resizeBounds.getX() + fw && min.y >= resizeBounds.getY() && min.y <= resizeBounds.getY() + fh
                    && max.x >= resizeBounds.getX() && max.x <= resizeBounds.getX() + fw && max.y >= resizeBounds.getY() && max.y <= resizeBounds.getY() + fh);
        } else {
            return false;
        }
    }

    /**
     * リサイズ枠と重なっているライフラインを更新
     * 
     * @param ev
     *            イベント
     */
    private void updateFragmentMembership(MouseEvent ev) {

        // Right-button drags and missing previews leave the overlap set unchanged.
        if (MouseEventUtil.isRightButton(ev)) return;

        if (resizeBounds == null) return;

        for (Object presentation : diagramView.getDiagram().getPresentations()) {
            if (presentation instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation lfp = (IClassifierRolePresentation) presentation;

                boolean flag = false;

                // A lifeline overlaps when its center x lies within the preview's horizontal span
                // and its vertical extent meets the preview's. That extent runs from the
                // presentation top to the lifeline end. With a preview spanning x 50..250 and y
                // 100..300, a center at 120 and a lifeline from 20 to 400 overlap.
                if ((this.resizeBounds.getX() <= lfp.getCenterX())
                        && (this.resizeBounds.getX() + this.resizeBounds.getWidth() >= lfp.getCenterX())
                        && (lfp.getLocation().y <= this.resizeBounds.getY() + this.resizeBounds.getHeight())
                        && (lfp.getLifelineLocY() + lfp.getLifelineLength() >= this.resizeBounds.getY())) {
                    flag = true;
                }

                if (flag) {
                    addFragmentBounds((IRectPresentation) lfp);
                } else {
                    removeFragmentBounds((IRectPresentation) lfp);
                }
            }
        }
    }

    /**
     * boundsByPresentationに重なったライフラインの枠を追加
     */
    private void addFragmentBounds(IRectPresentation ppresentation) {
        // Each lifeline gets one highlight; repeated overlaps do nothing.
        if (boundsByPresentation.containsKey(ppresentation)) return;

        Pnt2d location = ppresentation.getLocation();
        double width = ppresentation.getWidth();
        double height = ppresentation.getHeight();

        // The highlight copies the lifeline presentation's bounds; its style values are passed
        // through as they stand.
        final BoundsRect focus = new BoundsRect(location.x, location.y, width, height);
        boundsByPresentation.put(ppresentation, focus);
        focus.setLineStyle((byte) 11);
        focus.setHandleType((byte) 0);
        focus.setLineWidth(2);
        // The figure lives in viewContext until removeFragmentBounds or the clearFigures call in
        // resetDrag removes it.
        viewContext.addFigure(focus);

        viewOperations.invalidateView();
        diagramView.refresh();
    }

    /**
     * boundsByPresentationから重なりのなくなったライフラインの枠を削除
     */
    private void removeFragmentBounds(IRectPresentation ppresentation) {
        // Lifelines that have no highlight are ignored.
        if (boundsByPresentation == null || !boundsByPresentation.containsKey(ppresentation)) return;

        // The map value is the highlight added in addFragmentBounds, so it can be removed from the
        // view.
        final BoundsRect focus = (BoundsRect) boundsByPresentation.remove(ppresentation);
        viewContext.removeFigure(focus);

        viewOperations.invalidateView();
        diagramView.refresh();
    }

    /**
     * ドラッグの方向とリサイズ枠の位置から、移動可能な方向を制限する
     * 
     * @param ev
     *            MOUSE_DRAGGED
     */
    protected void applyDragConstraints(MouseEvent ev) {
        // Each direction starts allowed. The type rules and then the drag direction clear flags,
        // and the result goes to updateSelection.
        boolean isPanUp = true;
        boolean isPanDown = true;
        boolean isPanLeft = true;
        boolean isPanRight = true;
        PresentationHolder n1 = (PresentationHolder) selectedElement.getPresentationHolder();
        IUPresentation ps;
        if (hasMarkerChild(selectedElement)) {
            ps = ((IMMTopicPresentation) n1.getPresentation()).getImagePresentation();
        } else {
            ps = n1.getPresentation();
        }

        double mX = coordinateConverter.toModelX(ev.getX());
        double mY = coordinateConverter.toModelY(ev.getY());

        // Activations may stretch only vertically. Up is blocked when the mouse is above the new
        // top, and down is blocked when it is below the new bottom.
        if (ps instanceof IActivationPresentation) {
            // 上下を制限する。左右は移動不可
            IActivationPresentation presentation = (IActivationPresentation) ps;
            Pnt2d fig = presentation.getLocation();
            double xx = this.resizeBounds.getWidth();
            double yy = this.resizeBounds.getHeight();

            Pnt2d newAnchor = computeAnchor(fig, presentation.getWidth(), presentation.getHeight(), xx, yy);

            // The raw mouse y is used here, not the snapped point.
            double newY = coordinateConverter.toModelY(ev.getY());
            if (newY < newAnchor.getY()) isPanUp = false;

            // The new bottom is the computed anchor plus the preview height.
            if (newY > newAnchor.getY() + this.resizeBounds.getHeight()) isPanDown = false;

            isPanLeft = false;
            isPanRight = false;

        } else if (n1.getPartName() != null && n1.getPartName().equals("lifeline")) {
            IClassifierRolePresentation classifier = (IClassifierRolePresentation) ps;
            Pnt2d lifeLine = classifier.getLocation();
            // Up is blocked when the mouse is less than minHeight below the presentation's top.
            if (coordinateConverter.toModelY(ev.getY()) - lifeLine.getY() < this.minHeight) {
                isPanUp = false;
            }

            // 左右の方向は移動不可
            isPanRight = false;
            isPanLeft = false;

        } else if (ps instanceof IClassifierRolePresentation) {
            // 上下の方向は移動不可
            isPanUp = false;
            // Classifier roles may stretch only horizontally, and the mouse may not be outside the
            // preview's left or right edge.
            isPanDown = false;
            // 左
            if (mX < resizeBounds.getX()) isPanLeft = false;
            // 右
            if (mX > resizeBounds.getX() + resizeBounds.getWidth()) isPanRight = false;
        } else if (ps instanceof IMessageCLPresentation) {
            // リサイズ不可
            isPanUp = false;
            // Message presentations of this type cannot be stretched in any direction.
            isPanDown = false;
            isPanLeft = false;
            isPanRight = false;
        } else if (resizeBounds != null) {
            // For other targets, a mouse beyond an edge of the preview blocks movement in that
            // direction; only one horizontal and one vertical flag can be cleared here.
            double left = resizeBounds.getX();
            double up = resizeBounds.getY();
            double right = resizeBounds.getX() + resizeBounds.getWidth();
            double down = resizeBounds.getY() + resizeBounds.getHeight();
            // 左右
            if (mX < left) isPanLeft = false;
            else if (mX > right) isPanRight = false;
            // 上下
            if (mY > down) isPanDown = false;
            else if (mY < up) isPanUp = false;
        }

        // マウスの動く方向を判別して、移動を制限する
        if (ev.getX() > mousePoint.x) {
            // Rightward movement blocks left and any other movement blocks right; the vertical
            // check works the same way. Moving from x 100 to 105 blocks left, and staying at 100
            // blocks right.
            isPanLeft = false;
        } else {
            isPanRight = false;
        }

        // Screen y grows downward, so a larger y means the mouse moved down.
        if (ev.getY() > mousePoint.y) {
            isPanUp = false;
        } else {
            isPanDown = false;
        }

        // updateSelection is given the four flags after both the type rules and the direction
        // check.
        updateSelection(ev, isPanLeft, isPanRight, isPanUp, isPanDown);

        // Updated after the test, so the next drag compares against this event.
        mousePoint.x = ev.getX();
        mousePoint.y = ev.getY();
    }

    /**
     * The parameter shadows the field; the presentation is read from the field. The mouse x is
     * ignored because lifelines stretch only vertically.
     */
    private LineFigure createLifelineBounds(StyledFigure selectedElement, double x, double y) {
        // Only the lifeline part gets real end points here; other parts keep the two freshly
        // created points.
        PresentationHolder n = (PresentationHolder) this.selectedElement.getPresentationHolder();
        IClassifierRolePresentation crp = (IClassifierRolePresentation) n.getPresentation();
        Pnt2d geom[] = { new Pnt2d(), new Pnt2d() };
        if (n.getPartName().equals("lifeline")) {
            // The end y is the larger of the mouse y and the lifeline start plus minHeight. A
            // start of 120, a minHeight of 40 and a mouse at 140 give an end at 160.
            double max = Math.max(y, crp.getLifelineLocY() + minHeight);
            geom[0] = crp.getLifelineLocation();
            geom[1].setLocation(crp.getLifelineLocX(), max);
        }
        LineFigure bounds = new LineFigure(geom);
        bounds.setLineStyle((byte) 0x3);
        return bounds;
    }

    /**
     * 対角の点を固定点としたリサイズ枠を作成
     */
    private BoundsRect createResizeBounds(StyledFigure selectedElement, int index, double width, double height) {
        // Requires at least four points and throws IllegalArgumentException otherwise. Here width
        // and height are the mouse position in model coordinates, not sizes.
        Pnt2d[] geom = selectedElement.getPoints();
        if (geom.length < 4) throw new IllegalArgumentException("geom is not rect.");
        Rectangle2d r = null;
        // The corner opposite the dragged handle, (index + 2) % 4, stays fixed. Handle 0 fixes
        // point 2, and handle 1 fixes point 3.
        final Pnt2d fixed = geom[(index + 2) % 4];

        switch (index) {
        case 0:
            r = buildUpperLeftRect(fixed, width, height);
            break;
        case 1:
            r = buildLowerLeftRect(fixed, width, height);
            break;
        case 2:
            r = buildLowerRightRect(fixed, width, height);
            break;
        case 3:
            r = buildUpperRightRect(fixed, width, height);
            break;
        default:
            ErrorHandler.reportUnreachable();
            break;
        }

        // Wraps the clamped rectangle in a dashed preview figure with no handles.
        BoundsRect b = new BoundsRect(r);
        b.setLineStyle((byte) 0x3);
        b.setHandleType((byte) 0);
        return b;
    }

    /**
     * 左下方向にリサイズした場合の図形
     * 
     * @param f
     *            固定点
     * @param w
     *            マウス位置のx座標
     * @param h
     *            マウス位置のy座標
     * @return リサイズ後の矩形
     */
    private Rectangle2d buildLowerLeftRect(Pnt2d f, double w, double h) {
        double orignalWidth = w;
        double orignalHeight = h;
        double _x = f.x - w;
        double _y = f.y - h;

        // The fixed point is the upper-right corner. Width is f.x minus the mouse x, height is the
        // mouse y minus f.y, and the top stays at f.y. With f at (200, 100) and the mouse at (150,
        // 180) the result is x 150, y 100, size 50x80.
        double x = w;
        double y = f.y;
        w = f.x - w; // 幅の変更
        h = h - f.y; // 高さの変更

        // 制限値未満ならば制限値を再設定
        if (w < minWidth) {
            // Clamping the width moves x so the right edge stays at f.x. A mouse x of 195 with
            // minWidth 10 gives x 190.
            w = minWidth;
            x = f.x - w;
        }

        // 制限値を超えていれば切り捨てる。
        if (w > maxWidth) {
            w = maxWidth;
            x = f.x - w;
        }

        // Clamping the height needs no position change because the top is fixed at f.y.
        if (h < minHeight) {
            h = minHeight;
        }

        if (h > maxHeight) {
            h = maxHeight;
        }

        return new Rectangle2d(x, y, w, h);
    }

    /**
     * 線のリサイズ中の図形を作成
     * 
     * @param index
     *            ドラッグしている端点の位置
     * @param f
     *            ドラッグ中の点
     */
    private LineFigure createLineBounds(StyledFigure selectedElement, int index, Pnt2d f) {
        // 固定点取得
        Pnt2d[] geom = selectedElement.getPoints();
        // (index + 3) % 2 picks the other end as fixed: index 0 gives point 1, and index 1 gives
        // point 0.
        Pnt2d fixedPoint = geom[(index + 3) % 2];

        // The fixed end comes first and the dragged point second; snapLineToAxis relies on this
        // order and moves only the second point.
        Pnt2d[] hpts = { fixedPoint, f };

        LineFigure line = new LineFigure(hpts);
        line.setLineStyle((byte) 0x3);
        line.setHandleType((byte) 0);
        return line;
    }

    /**
     * 右下方向にリサイズした場合の図形
     * 
     * @param f
     *            固定点
     * @param w
     *            マウス位置のx座標
     * @param h
     *            マウス位置のy座標
     * @return リサイズ後の矩形
     */
    private Rectangle2d buildLowerRightRect(Pnt2d f, double w, double h) {
        double orignalWidth = w;
        double orignalHeight = h;
        double _x = f.x - w;
        double _y = f.y - h;

        // The fixed point is the upper-left corner, so the origin stays at f and only the size
        // follows the mouse. With f at (10, 10) and the mouse at (60, 40) the result is 50x30.
        double x = f.x;
        double y = f.y;
        w = w - f.x; // 幅の変更
        h = h - f.y; // 高さの変更

        // 制限値未満ならば制限値を再設定
        if (w < minWidth) {
            // Width and height clamps need no position changes because the origin is fixed.
            w = minWidth;
        }

        // 制限値を超えていれば切り捨てる。
        if (w > maxWidth) {
            w = maxWidth;
        }

        if (h < minHeight) {
            h = minHeight;
        }

        if (h > maxHeight) {
            h = maxHeight;
        }

        return new Rectangle2d(x, y, w, h);
    }

    /**
     * 右上方向にリサイズした場合の図形
     * 
     * @param f
     *            固定点
     * @param w
     *            マウス位置のx座標
     * @param h
     *            マウス位置のy座標
     * @return リサイズ後の矩形
     */
    private Rectangle2d buildUpperRightRect(Pnt2d f, double w, double h) {
        double orignalWidth = w;
        double orignalHeight = h;
        double _x = f.x - w;
        double _y = f.y - h;

        // The fixed point is the lower-left corner. x stays at f.x, the top follows the mouse y,
        // and the height is f.y minus the mouse y.
        double x = f.x;
        double y = h;
        w = w - f.x; // 幅の変更
        h = f.y - h; // 高さの変更

        // 制限値未満ならば制限値を再設定
        if (w < minWidth) {
            w = minWidth;
        }

        // 制限値を超えていれば切り捨てる。
        if (w > maxWidth) {
            w = maxWidth;
        }

        if (h < minHeight) {
            h = minHeight;
            // Clamping the height moves the top so the bottom stays at f.y. With f.y at 200 and a
            // clamped height of 40, the top becomes 160.
            y = f.y - h;
        }

        if (h > maxHeight) {
            h = maxHeight;
            y = f.y - h;
        }

        return new Rectangle2d(x, y, w, h);
    }

    /**
     * 左上方向にリサイズした場合の図形
     * 
     * @param f
     *            固定点
     * @param w
     *            マウス位置のx座標
     * @param h
     *            マウス位置のy座標
     * @return リサイズ後の矩形
     */
    private Rectangle2d buildUpperLeftRect(Pnt2d f, double w, double h) {
        // The fixed point is the lower-right corner, so both the left and the top edge follow the
        // mouse. With f at (300, 200), the mouse at (250, 150) and maxHeight 40, the result is x
        // 250, y 160, size 50x40.
        double x = w;
        double y = h;
        w = f.x - w; // 幅の変更
        h = f.y - h; // 高さの変更

        // 制限値未満ならば制限値を再設定
        if (w < minWidth) {
            w = minWidth;
            // Each clamp recomputes the moving edge from the fixed corner.
            x = f.x - w;
        }

        // 制限値を超えていれば切り捨てる。
        if (w > maxWidth) {
            w = maxWidth;
            x = f.x - w;
        }

        if (h < minHeight) {
            h = minHeight;
            y = f.y - h;
        }

        if (h > maxHeight) {
            h = maxHeight;
            y = f.y - h;
        }

        return new Rectangle2d(x, y, w, h);
    }

    /**
     * 中心を基準にしたリサイズ枠を作成
     */
    private BoundsRect createCenteredBounds(StyledFigure selectedElement, int index, double w, double h) {
        Rectangle2d r = null;
        // The center is the middle of the figure's point bounding box, and the size grows by twice
        // the mouse distance from it. Only activity parameter nodes use this.
        Pnt2d center = centerOf(selectedElement.getPoints());
        switch (index) {
        case 0:
            r = buildCenteredUpperLeftRect(center, w, h);
            break;
        case 1:
            r = buildCenteredLowerLeftRect(center, w, h);
            break;
        case 2:
            r = buildCenteredLowerRightRect(center, w, h);
            break;
        case 3:
            r = buildCenteredUpperRightRect(center, w, h);
            break;
        default:
            // For an index outside 0..3, r stays null and the BoundsRect is built from null.
            logger.error("impossible action. maybe a bug.");
            break;
        }

        BoundsRect b = new BoundsRect(r);
        b.setLineStyle((byte) 0x3);
        b.setHandleType((byte) 0);
        return b;
    }

    private Pnt2d centerOf(Pnt2d[] pts) {
        // NEGATIVE_INFINITY marks unset bounds, so the first point seeds all four. Points (10,20),
        // (50,20), (50,80) and (10,80) give the center (30, 50).
        double sx = Double.NEGATIVE_INFINITY;
        double ex = Double.NEGATIVE_INFINITY;
        double sy = Double.NEGATIVE_INFINITY;
        double ey = Double.NEGATIVE_INFINITY;

        for (Pnt2d pt : pts) {
            if (sx == Double.NEGATIVE_INFINITY || pt.x < sx) {
                sx = pt.x;
            }
            if (ex == Double.NEGATIVE_INFINITY || pt.x > ex) {
                ex = pt.x;
            }
            if (sy == Double.NEGATIVE_INFINITY || pt.y < sy) {
                sy = pt.y;
            }
            if (ey == Double.NEGATIVE_INFINITY || pt.y > ey) {
                ey = pt.y;
            }
        }
        // The midpoint of the minimum and maximum on each axis.
        return new Pnt2d(sx + (ex - sx) / 2.0, sy + (ey - sy) / 2.0);
    }

    /**
     * 中心基準で左上方向にリサイズした場合の図形
     * 
     * @param f
     *            中心点
     * @param w
     *            マウス位置のx座標
     * @param h
     *            マウス位置のy座標
     * @return リサイズ後の矩形
     */
    private Rectangle2d buildCenteredUpperLeftRect(Pnt2d f, double w, double h) {
        // Mirrors the mouse through the center. With the center at (100, 100) and the mouse at
        // (70, 80), the result is 60x40 at (70, 80). Clamping re-centers the edge that is clamped.
        double x = w;
        double y = h;
        w = (f.x - w) * 2.0; // 幅の変更
        h = (f.y - h) * 2.0; // 高さの変更

        // 制限値未満ならば制限値を再設定
        if (w < minWidth) {
            w = minWidth;
            x = f.x - (w / 2.0);
        }

        if (w > maxWidth) {
            w = maxWidth;
            x = f.x - (w / 2.0);
        }

        if (h < minHeight) {
            h = minHeight;
            y = f.y - (h / 2.0);
        }

        if (h > maxHeight) {
            h = maxHeight;
            y = f.y - (h / 2.0);
        }

        return new Rectangle2d(x, y, w, h);
    }

    /**
     * 中心基準で左下方向にリサイズした場合の図形
     * 
     * @param f
     *            中心点
     * @param w
     *            マウス位置のx座標
     * @param h
     *            マウス位置のy座標
     * @return リサイズ後の矩形
     */
    private Rectangle2d buildCenteredLowerLeftRect(Pnt2d f, double w, double h) {
        double orignalWidth = w;
        double orignalHeight = h;
        double _w = (f.x - w) * 2.0;
        double _h = (f.y - h) * 2.0;

        // Width comes from the left of the center and height from below it. x keeps the mouse x
        // unless the width is clamped, and y is centered after clamping.
        double newWidth = (f.x - w) * 2.0; // 幅の変更
        double newHeight = (h - f.y) * 2.0; // 高さの変更
        double x = w;

        // 制限値未満ならば制限値を再設定
        if (newWidth < minWidth) {
            newWidth = minWidth;
            x = f.x - (newWidth / 2.0);
        }

        if (newWidth > maxWidth) {
            newWidth = maxWidth;
            x = f.x - (newWidth / 2.0);
        }

        if (newHeight < minHeight) {
            newHeight = minHeight;
        }

        if (newHeight > maxHeight) {
            newHeight = maxHeight;
        }

        // The top is derived from the clamped height, so the box stays vertically centered.
        double y = f.y - (newHeight / 2.0);
        return new Rectangle2d(x, y, newWidth, newHeight);
    }

    /**
     * 中心基準で右下方向にリサイズした場合の図形
     * 
     * @param f
     *            中心点
     * @param w
     *            マウス位置のx座標
     * @param h
     *            マウス位置のy座標
     * @return リサイズ後の矩形
     */
    private Rectangle2d buildCenteredLowerRightRect(Pnt2d f, double w, double h) {
        double orignalWidth = w;
        double orignalHeight = h;
        double _w = (f.x - w) * 2.0;
        double _h = (f.y - h) * 2.0;

        // Both offsets are measured right of and below the center, and the position is centered
        // after clamping. With the center at (100, 100) and the mouse at (130, 120), the result is
        // 60x40 at (70, 80).
        double newWidth = (w - f.x) * 2.0; // 幅の変更
        double newHeight = (h - f.y) * 2.0; // 高さの変更

        // 制限値未満ならば制限値を再設定
        if (newWidth < minWidth) {
            newWidth = minWidth;
        }

        if (newWidth > maxWidth) {
            newWidth = maxWidth;
        }

        if (newHeight < minHeight) {
            newHeight = minHeight;
        }

        if (newHeight > maxHeight) {
            newHeight = maxHeight;
        }

        // x and y are computed after the clamps, so the clamped size stays centered.
        double x = f.x - (newWidth / 2.0);
        double y = f.y - (newHeight / 2.0);
        return new Rectangle2d(x, y, newWidth, newHeight);
    }

    /**
     * 中心基準で右上方向にリサイズした場合の図形
     * 
     * @param f
     *            中心点
     * @param w
     *            マウス位置のx座標
     * @param h
     *            マウス位置のy座標
     * @return リサイズ後の矩形
     */
    private Rectangle2d buildCenteredUpperRightRect(Pnt2d f, double w, double h) {
        double orignalWidth = w;
        double orignalHeight = h;
        double _w = (f.x - w) * 2.0;
        double _h = (f.y - h) * 2.0;

        // The top keeps the mouse y unless the height is clamped. x is always centered from the
        // clamped width.
        double y = h;
        double newWidth = (w - f.x) * 2.0; // 幅の変更
        double newHeight = (f.y - h) * 2.0; // 高さの変更

        // 制限値未満ならば制限値を再設定
        if (newWidth < minWidth) {
            newWidth = minWidth;
        }

        if (newWidth > maxWidth) {
            newWidth = maxWidth;
        }

        if (newHeight < minHeight) {
            newHeight = minHeight;
            // A clamped height re-centers the top around the center point.
            y = f.y - (newHeight / 2.0);
        }

        if (newHeight > maxHeight) {
            newHeight = maxHeight;
            y = f.y - (newHeight / 2.0);
        }

        double x = f.x - (newWidth / 2.0);
        return new Rectangle2d(x, y, newWidth, newHeight);
    }

    /**
     * 左上の座標を計算する。
     * 
     * @param oldAnchor
     *            前の座標
     * @param oldWidth
     *            前の幅
     * @param oldHeight
     *            前の高さ
     * @param newWidth
     *            次の幅
     * @param newHeight
     *            次の高さ
     * @return 左上の座標
     */
    private Pnt2d computeAnchor(Pnt2d oldAnchor, double oldWidth, double oldHeight, double newWidth, double newHeight) {

        // Handles 0 and 1 move x left by the width growth, and handles 0 and 3 move y up by the
        // height growth. Handle 2 keeps the anchor, and any other index returns null. For example,
        // anchor (100, 50), old 80x40, new 100x60 and handle 0 give (80, 30).
        Pnt2d result = null;

        // The index comes from the field, not a parameter, so it must still hold the value set by
        // mousePressed.
        switch (handleIndex) {
        case 0:
            result = new Pnt2d(oldAnchor.x - (newWidth - oldWidth), oldAnchor.y - (newHeight - oldHeight));
            break;
        case 1:
            result = new Pnt2d(oldAnchor.x - (newWidth - oldWidth), oldAnchor.y);
            break;
        case 2:
            result = new Pnt2d(oldAnchor.x, oldAnchor.y);
            break;
        case 3:
            result = new Pnt2d(oldAnchor.x, oldAnchor.y - (newHeight - oldHeight));
            break;
        default:
            break;
        }

        return result;
    }

    @Override
    public void keyPressed(KeyEvent ev) {
        // Shift toggles are recorded at any time, but the preview is rebuilt only while
        // mouseDragged has set consumeKeyEvents.
        if (ev.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftDown = true;
            // Rebuilding here applies the axis or aspect-ratio rule to the last mouse position
            // without waiting for mouse movement.
            if (consumeKeyEvents) {
                updateResizePreview();
                refreshView();
            }
            ev.consume();
        }
    }

    /**
     * Redraws only the diagram view; invalidation happens in updateResizePreview.
     */
    private void refreshView() {
        diagramView.refresh();
    }

    @Override
    public void keyReleased(KeyEvent ev) {
        // Releasing Shift rebuilds the preview without the axis or aspect-ratio constraint.
        if (ev.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftDown = false;
            if (consumeKeyEvents) {
                updateResizePreview();
                refreshView();
            }
            ev.consume();
        }
    }

    private void updateResizePreview() {
        // Removes the old previews first so only the rebuilt one stays in viewContext.
        if (this.selectedElement == null) return;
        // The whole view is invalidated before the figures change.
        viewOperations.invalidateView();
        if (resizeBounds != null) {
            viewContext.removeFigure(resizeBounds);
        }
        if (ovalBounds != null) {
            viewContext.removeFigure(ovalBounds);
        }
        if (auxBounds != null) {
            viewContext.removeFigure(auxBounds);
        }
        if (lifelineBounds != null) {
            viewContext.removeFigure(lifelineBounds);
        }
        if (lineBounds != null) {
            viewContext.removeFigure(lineBounds);
        }
        // 現在のマウス位置をモデル座標系に変換
        double x = coordinateConverter.toModelX(lastEventPoint.x);
        // Uses the stored event point, because key events reach this method without coordinates.
        double y = coordinateConverter.toModelY(lastEventPoint.y);
        StyledFigure afigure = (StyledFigure) this.selectedElement;
        Pnt2d[] geo = afigure.getPoints();
        // Snapping applies only to figures with at least four points. A trial rectangle built from
        // the raw mouse point decides whether each axis can snap.
        if (geo.length >= 4) {
            // スナップ対象の判定
            BoundsRect ex = createResizeBounds(afigure, handleIndex, x, y);
            // Each axis snaps independently for the current handle.
            if (snapHelper.canSnapX(ex)) {
                x = snapHelper.snapX(handleIndex, x);
            }
            if (snapHelper.canSnapY(ex)) {
                y = snapHelper.snapY(handleIndex, y);
            }
        }
        // 保存
        snapPoint.x = x;
        // Saved before the type-specific rules below, which may move x or y again.
        snapPoint.y = y;
        PresentationHolder n1 = (PresentationHolder) this.selectedElement.getPresentationHolder();
        IUPresentation ps;
        // Marker figures preview their topic's image presentation.
        if (hasMarkerChild(this.selectedElement)) {
            ps = ((IMMTopicPresentation) n1.getPresentation()).getImagePresentation();
        } else {
            ps = n1.getPresentation();
        }
        // 表示対象の種類ごとにリサイズ枠を作成する
        if (ps instanceof ISwimlanePresentation) {
            // スイムレーンは対象外
        } else if (ps instanceof IClassifierRolePresentation) {
            // The lifeline part gets a line preview; other parts of a classifier role get a
            // corner-fixed rectangle.
            if ("lifeline".equals(n1.getPartName())) {
                lifelineBounds = createLifelineBounds((StyledFigure) this.selectedElement, x, y);
                viewContext.addFigure(lifelineBounds);
            } else {
                resizeBounds = createResizeBounds((StyledFigure) this.selectedElement, handleIndex, x, y);
                viewContext.addFigure(resizeBounds);
            }
        } else if (ps instanceof IActivationPresentation) {
            IActivationPresentation ap = (IActivationPresentation) ps;
            double yHeight;
            // 関連メッセージの範囲でリサイズを制限する
            if (handleIndex != 0 && handleIndex != 3) {
                // Bottom handles keep y at or above getResizeMaxY and at or below getMinLimitMaxY.
                // Top handles keep it at or above getMinLimitY and at or below getResizeMinY.
                yHeight = Math.max(Math.min(y, ap.getMinLimitMaxY()), ap.getResizeMaxY());
            } else {
                // These bounds come from the activation, so the preview stays within the range its
                // related messages allow.
                yHeight = Math.min(Math.max(y, ap.getMinLimitY()), ap.getResizeMinY());
            }
            // The mouse x is replaced by the presentation's minimum x, so the width does not
            // follow the mouse.
            double xWidth = ap.getMinX();
            resizeBounds = createResizeBounds((StyledFigure) this.selectedElement, handleIndex, xWidth, yHeight);
            viewContext.addFigure(resizeBounds);
        } else if (ps instanceof ITerminationPresentation) {
            // The current width of the termination mark, used to keep it centered.
            double fixedWidth = ((ITerminationPresentation) ps).getWidth(); // 固定の幅
            resizeBounds = createResizeBounds((StyledFigure) this.selectedElement, handleIndex, x, y);
            double newLFLocX = resizeBounds.getX();
            IClassifierRolePresentation father = ((ITerminationPresentation) ps).getFather();
            double minLifelineMaxY = father.getMinLifelineMaxY();
            // The preview top cannot rise above the owning lifeline's minimum end y.
            double newLifelineLocY = Math.max(minLifelineMaxY, resizeBounds.getY());
            double newWidth = resizeBounds.getWidth();
            // Shrinks the height by the amount the top was pushed down. With y 100, height 50 and
            // a limit of 120, the height becomes 30 and the top 120.
            double newHeight = Math.min(resizeBounds.getHeight() - (minLifelineMaxY - resizeBounds.getY()), resizeBounds.getHeight());
            // Handles 2 and 3 keep the mark horizontally centered at its old center with the new
            // width.
            if (handleIndex != 0 && handleIndex != 1) {
                resizeBounds.setBounds(newLFLocX + (fixedWidth / 2) - (newWidth / 2), newLifelineLocY, newWidth, newHeight);
            } else if (newLFLocX > father.getLifelineLocX() - 5) {
                // A left handle whose preview x lies right of the lifeline x minus 5 collapses to
                // a 10-wide box centered on the lifeline.
                resizeBounds.setBounds(father.getLifelineLocX() - 5, newLifelineLocY, 10, newHeight);
            } else {
                // Otherwise the width becomes twice the preview width minus the old width. With an
                // old width of 20 and a preview width of 40 it becomes 60.
                resizeBounds.setBounds(newLFLocX, newLifelineLocY, (2 * newWidth) - fixedWidth, newHeight);
            }
            viewContext.addFigure(resizeBounds);
        } else if (ps instanceof IMessageCLPresentation) {
            // A zero-sized placeholder, so the later code finds a preview.
            resizeBounds = new BoundsRect(0, 0, 0, 0);
            viewContext.addFigure(resizeBounds);
        } else if (ps instanceof ILinePresentation && !(ps instanceof IPolyLinePresentation)) {
            lineBounds = createLineBounds((StyledFigure) this.selectedElement, handleIndex, snapPoint);
            // With Shift held, the dragged end is aligned to the horizontal or vertical axis
            // through the fixed end.
            if (shiftDown) {
                snapLineToAxis();
            }
            viewContext.addFigure(lineBounds);
        } else if (ps instanceof ITimingTimeConstraintPresentation) {
            // Timing constraints get a line preview without Shift alignment.
            lineBounds = createLineBounds((StyledFigure) this.selectedElement, handleIndex, snapPoint);
            viewContext.addFigure(lineBounds);
        } else if (isInterfaceNotation(ps)) {
            // isInterfaceNotation returns false in this class, so this branch runs only if a
            // subclass overrides it.
            resizeBounds = new BoundsRect();
            viewContext.addFigure(resizeBounds);
        } else if (ps instanceof ICombinedFragmentPresentation) {
            ICombinedFragmentPresentation combinedFragmentPresentation = (ICombinedFragmentPresentation) ps;
            // The gap in model units kept between a dragged edge and the nearest operand
            // separator.
            double threshold = 10.0;

            // オペランドの境界線を越えてリサイズしないようにする
            if (combinedFragmentPresentation.getOperandOffsets().size() > 0) {
                // Bottom handles keep y at least 10 below the last separator. Top handles keep it
                // at least 10 above the first separator. With minY 100 and a first offset of 50, a
                // top handle stops at 140.
                if (handleIndex != 0 && handleIndex != 3) {
                    double operandOffset = combinedFragmentPresentation.getOperandOffset(combinedFragmentPresentation.getOperandOffsets().size());
                    if (!(combinedFragmentPresentation.getMinY() + operandOffset + threshold < y)) {
                        y = combinedFragmentPresentation.getMinY() + operandOffset + threshold;
                    }
                } else {
                    // The first separator bounds the top edge.
                    double operandOffset = combinedFragmentPresentation.getOperandOffset(1);
                    if (!(combinedFragmentPresentation.getMinY() + operandOffset > y + threshold)) {
                        y = combinedFragmentPresentation.getMinY() + operandOffset - threshold;
                    }
                }
            }
            resizeBounds = createResizeBounds((StyledFigure) this.selectedElement, handleIndex, x, y);
            viewContext.addFigure(resizeBounds);
        } else if (ps instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation iup = (IInteractionUsePresentation) ps;

            // ゲートを越えてリサイズしないようにする
            if (handleIndex != 0 && handleIndex != 3) {
                // Bottom handles cannot go above the bottom gate, and top handles cannot go below
                // the top gate; a missing gate adds no limit.
                if (iup.getBottomGatePs() != null && y < iup.getBottomGatePs().getLocation().y) {
                    y = iup.getBottomGatePs().getLocation().y;
                }
            } else if (iup.getTopGatePs() != null && y > iup.getTopGatePs().getLocation().y) {
                // A top handle is held at the top gate's y.
                y = iup.getTopGatePs().getLocation().y;
            }

            resizeBounds = createResizeBounds((StyledFigure) this.selectedElement, handleIndex, x, y);
            viewContext.addFigure(resizeBounds);
        } else {
            if (isProportionalResize(ps)) {
                // マウス押下点に最も近い頂点を求め、縦横比を保ってリサイズする
                Pnt2d[] geom = ((StyledFigure) this.selectedElement).getPoints();
                // Finds the figure point nearest to pressPoint. Ties keep the earlier index, and
                // index 0 seeds the search.
                int direction = 0;
                double min = -1;
                // The squared distance is enough for comparing nearness.
                for (int i = 0; i < geom.length; i++) {
                    double calc = Math.pow(pressPoint.x - geom[i].getX(), 2) + Math.pow(pressPoint.y - geom[i].getY(), 2);
                    if (min < 0) {
                        min = calc;
                    } else if (min > calc) {
                        direction = i;
                        min = calc;
                    }
                }
                // 対角の点
                double centerX = geom[(4 + direction - 2) % 4].getX();
                // The diagonally opposite point, (direction + 2) % 4, is the fixed corner for
                // scaling.
                double centerY = geom[(4 + direction - 2) % 4].getY();

                // The signed size from the fixed corner to the nearest corner.
                double w = geom[direction].getX() - centerX;
                double h = geom[direction].getY() - centerY;

                // These locals shadow the limit fields; they hold the mouse offset from the fixed
                // corner.
                double maxWidth = x - centerX;
                double maxHeight = y - centerY;
                final double xRatio = maxWidth / w;
                final double yRatio = maxHeight / h;

                // The larger ratio wins and the other axis is scaled to match. With a size of
                // 100x50 and offsets of 150 and 50, xRatio 1.5 exceeds yRatio 1, so y becomes
                // centerY plus 75. Equal or non-positive ratios leave the point unchanged.
                if (xRatio < yRatio && yRatio > 0) {
                    x = centerX + w * yRatio;
                } else if (xRatio > yRatio && xRatio > 0) {
                    y = centerY + h * xRatio;
                }
                // The adjusted point replaces the snapped one.
                snapPoint.x = x;
                snapPoint.y = y;
            }

            // Figures with fewer than four points get no rectangle preview in this branch.
            if (geo.length < 4) return;

            // Activity parameter nodes resize around their center; other shapes keep the opposite
            // corner fixed.
            if (ps instanceof IActivityParameterNodePresentaion) {
                this.resizeBounds = createCenteredBounds((StyledFigure) this.selectedElement, handleIndex, x, y);
            } else {
                this.resizeBounds = createResizeBounds((StyledFigure) this.selectedElement, handleIndex, x, y);
            }

            // For oval shapes the rectangle is copied into a SizedShape and resizeBounds is set to
            // null. mouseReleased and getCurrentBounds must then read ovalBounds.
            if ("oval".equals(StyleSupport.getRectTypeWithAuto(ps))) {
                this.ovalBounds = new SizedShape(this.resizeBounds.getX(), this.resizeBounds.getY(), this.resizeBounds.getWidth(),
                        this.resizeBounds.getHeight());
                ovalBounds.setFigureType((byte) 0x3);
                ovalBounds.setHandleType((byte) 0);
                viewContext.addFigure(ovalBounds);
                this.resizeBounds = null;
            } else {
                viewContext.addFigure(this.resizeBounds);
            }
        }
    }

    private boolean isProportionalResize(IUPresentation ps) {
        // Action states whose stereotype icon is proportional keep the aspect ratio even without
        // Shift. Otherwise Shift enables it, except for use cases not in notation 2 with an icon
        // ID.
        if (ps instanceof IActionStatePresentation) {
            IActionStatePresentation a = (IActionStatePresentation) ps;
            IconSpec iconSpec = IconSpec.forStereotype(a.getStereotype());
            if (iconSpec != null && iconSpec.isProportional()) {
                return true;
            }
        }

        // シフトキー押下中は縦横比を保つ（通常表記のユースケースを除く）
        return shiftDown
                && (!(ps instanceof IUseCasePresentation)
                        || ((IUseCasePresentation) ps).getNotationType() == 2 && ((IUseCasePresentation) ps).getIconID() != null);
    }

    /**
     * Protected hook for updateResizePreview; in this class it returns false.
     */
    protected boolean isInterfaceNotation(IUPresentation ps) {
        return false;
    }

    /**
     * 線を水平または垂直に揃える
     */
    private void snapLineToAxis() {
        Pnt2d points[] = lineBounds.getPoints();
        // Works only on a two-point line.
        if (points == null || points.length != 2) return;
        Pnt2d a = points[0];
        Pnt2d b = points[1];

        if (Math.abs(b.x - a.x) > Math.abs(b.y - a.y)) {
            // 水平に揃える
            b.y = a.y;
        } else {
            // The larger axis wins. A line from (0,0) to (50,10) becomes horizontal at (50,0), and
            // equal spans make it vertical.
            b.x = a.x;
        }
        lineBounds.setPoints(points);
    }

    @Override
    protected boolean isDragged() {
        // Each mouse handler checks this first and does nothing while the view is busy.
        return diagramView.isBusy();
    }

    private BoundsRect getCurrentBounds(IJomtPresentation ps) {
        // Returns the snap target: a copy of the oval as a rectangle, or the rectangle preview. It
        // is null when no matching preview exists.
        BoundsRect r1 = null;
        // The rect type is read from the presentation style, matching the choice made when the
        // preview was built.
        if ("oval".equals(StyleSupport.getRectTypeWithAuto(ps))) {
            if (this.ovalBounds != null) {
                r1 = createRectFrom(this.ovalBounds);
            }
        } else {
            r1 = this.resizeBounds;
        }
        return r1;
    }
}
