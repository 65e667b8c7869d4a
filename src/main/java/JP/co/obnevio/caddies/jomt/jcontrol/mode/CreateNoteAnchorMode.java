/*
 * Draws a note anchor between a note and another presentation, using the two-endpoint flow of the
 * parent relation mode. Hover lookups can resolve one attribute or operation row of a classifier
 * into a temporary rectangle presentation. The row's view element is kept in featureElement, which
 * later decides the command's target. mouseMoved redraws the preview and tests the hovered pair
 * with isAutoApply. onClick puts the note first, validates the pair and fires a create command.
 * Several overrides let state lines and time units act as line-shaped targets.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteAnchorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.QualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArrowFigure;
import unnamed.CommandEvent;
import unnamed.DiagramContext;

/**
 * 注釈アンカー作成モードクラス。
 */
public class CreateNoteAnchorMode extends CreateRelationMode {

    /**
     * 対象となる要素を要素表示レイヤから持ってくる。
     */
    private ActiveViewElement featureElement;

    /**
     * エンドポイントを検索します。
     *
     * @param e マウスイベント
     * @return プレゼンテーション
     */
    @Override
    protected IJomtPresentation findPresentationAt(MouseEvent e) {

        // Once a start other than a note is chosen, lookup is left to the parent. Feature rows are
        // resolved only while no start exists or the start is a note.
        if (endpoints[0] != null && ! (endpoints[0] instanceof INotePresentation)) {
            return super.findPresentationAt(e);
        }

        // Cleared on every lookup that reaches this point, so a row found on an earlier hover does
        // not carry over.
        featureElement = null;

        List<DiagramContext> nodes = findNodesAtEventDefault(e, 65);

        if (nodes != null && ! nodes.isEmpty()) {
            DiagramContext node = findTargetNode(nodes);

            if (node instanceof ActiveViewElement) {

                PresentationHolder holder = (PresentationHolder) node
                        .getPresentationHolder();

                // Only attribute and operation rows are treated as features; other elements fall
                // through to the parent lookup.
                if (holder.getElement() instanceof UAttribute
                        || holder.getElement() instanceof UOperation) {

                    // Rows that belong to a qualifier box are left to the normal lookup and do not
                    // set featureElement.
                    if (holder.getPresentation() instanceof IQualifierBoxPresentation) {
                        return super.findPresentationAt(e);
                    }

                    featureElement = (ActiveViewElement) node;

                    // The holder's presentation is the owning label; NoteAnchorUtil computes the
                    // rectangle of this feature inside it.
                    ILabelPresentation presentation = (ILabelPresentation) holder.getPresentation();

                    // A new classifier presentation is given the row's bounds so the anchor is
                    // laid out against the row, not the whole classifier. It is not added to the
                    // diagram here.
                    ClassifierPresentation elementPresentation = new ClassifierPresentation();
                    Rectangle2d rect = NoteAnchorUtil.getFeatureRect(presentation, (UFeature) holder.getElement());

                    elementPresentation.setLocation(new Pnt2d(rect.x, rect.y));
                    elementPresentation.setWidth(rect.getWidth());
                    elementPresentation.setHeight(rect.getHeight());

                    return elementPresentation;
                }

                return super.findPresentationAt(e);
            } else {
                return super.findPresentationAt(e);
            }
        } else {
            return super.findPresentationAt(e);
        }
    }

    /**
     * Returns true whenever featureElement is set, the start is a classifier presentation and the
     * end is a classifier or subsystem presentation. Otherwise the parent's rule applies.
     */
    @Override
    protected boolean isSameEndpoint() {

        if (featureElement != null
                && endpoints[0] instanceof IClassifierPresentation
                && ((endpoints[1] instanceof IClassifierPresentation)
                        || (endpoints[1] instanceof ISubsystemPresentation))) {
            return true;
        } else {
            return super.isSameEndpoint();
        }
    }

    /**
     * 変数をリセットし、マウスハンドルを初期化します。
     */
    @Override
    protected void reset() {
        // featureElement is cleared before the parent reset, so the next anchor starts with no row
        // remembered.
        featureElement = null;
        super.reset();
    }

    /**
     * マウスが動いたときのイベント処理をします。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseMoved(MouseEvent e) {

        // Hover feedback is updated even before a start point exists.
        updateHover(e);

        // Without a start point there is nothing to preview; the move is only consumed.
        if (lastPoint == null) {
            e.consume();
            return;
        }

        updatePreview(e);

        // The old preview is removed before a new ArrowFigure replaces it, so only one preview
        // figure stays in the view context.
        if (previewPath != null) {
            viewContext.removeFigure(previewPath);
        }

        boolean changeDir = isChangeDirection();
        Pnt2d[] points = buildPreviewPoints(e);
        boolean sameEndpt = false;
        // This compares object identity: it is true only when both refer to the same Pnt2d
        // instance, not merely equal coordinates.
        if (startPoint == lastPoint) {
            sameEndpt = true;
        }

        previewPath = new ArrowFigure();
        setPreviewStyle(changeDir, sameEndpt);
        previewPath.setPoints(points);

        viewContext.addFigure(previewPath);

        // The end slot is cleared before the lookup, so moving over empty space drops the previous
        // target.
        endpoints[1] = null;

        // findPresentationAt may set or clear featureElement as a side effect, and isAutoApply
        // below reads that value.
        IJomtPresentation target = findPresentationAt(e);

        if (target != null) {
            endpoints[1] = target;

            // When changeDir is false, onDirectionChange runs both before and after the endpoint
            // is applied or the preview is cleared.
            if (!changeDir) {
                onDirectionChange();
            }

            // A valid note pair sets endpoint 1 and notifies onSourceSet; otherwise the preview is
            // cleared and the end stays only in endpoints.
            if (isAutoApply()) {
                setEndpoint(target, 1);
                onSourceSet((IUPresentation) target);
            } else {
                clearPreview();
            }

            if (!changeDir) {
                onDirectionChange();
            }

        } else {
            clearPreview();
        }

        onPreviewUpdated();

        // Repaints, then refreshes the view, after every move that has a start point.
        viewOperations.repaintView();
        viewOperations.refreshView();
        e.consume();
    }

    /**
     * 点線を引きます。
     *
     * @param e マウスイベント
     */
    @Override
    public void onClick(MouseEvent e) {

        // クラス間の注釈アンカーを追加
        INoteAnchorPresentation link = new NoteAnchorPresentation();
        // set records whether either endpoint is a note; target stays null when neither is.
        NotePresentation note = null;
        IJomtPresentation target = null;
        boolean set = true;

        // Normalizes the pair so endpoints[0] is always the note. If the note was picked second,
        // the path points are reversed: [A, B, C] becomes [C, B, A].
        if (endpoints[0] instanceof NotePresentation) {
            note = (NotePresentation) endpoints[0];
            target = endpoints[1];
        } else if (endpoints[1] instanceof NotePresentation) {
            note = (NotePresentation) endpoints[1];
            target = endpoints[0];
            List list = new ArrayList<>();
            for (int i = points.size() - 1; i >= 0; i--) {
                list.add(points.get(i));
            }
            points = list;
            endpoints[0] = note;
            endpoints[1] = target;
        } else {
            // With no note at either end, set is false and the check below reports the error.
            set = false;
        }

        // A qualifier box target is replaced by its composite parent, so the anchor attaches to
        // the owning presentation.
        if (target instanceof QualifierBoxPresentation) {
            target = (JomtPresentation) target.getCompositeParent();
        }

        // featureElementは属性/操作を指すもので
        // アンカーを張ってよいという意味です。
        if (!set || (target.getModel() == null && featureElement == null)
                || (target instanceof ITimeConstraintPresentation)
                || target.equals(note)) {
            // The anchor is rejected when there is no note, or the target has no model and is not
            // a feature row. It is also rejected when the target is a time constraint or is the
            // note itself. The error is shown and the mode state reset.
            MessageDialogs.showError("uml", "invalid_anchor.message");
            reset();
            return;
        }

        // A note holding a definition comment is dropped without an error message.
        if (isSimpleClassifier(note)) {
            reset();
            return;
        }

        // Endpoint spread is applied in both directions: first with the target as target and the
        // note as source, then reversed.
        applyPoints(link);
        setTargetEndpointSpread(link, target, note);
        setTargetEndpointSpread(link, note, target);

        diagramView.clearSelection();

        // Same depth rule as for new nodes: one below the diagram's current minimum.
        link.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

        CreateNoteAnchorCommand command = new CreateNoteAnchorCommand();
        command.setNotePresentation(note);
        command.setTargetPresentation(target);
        command.setNoteAnchorPresentation(link);
        command.setDiagram(diagramView.getDiagram());
        command.setShiftPressed(e.isShiftDown());
        // The selection stays cleared: a selected anchor would be taken as the next press's source.
        command.setSelectCreated(false);

        /*
         * ActiveElement(分割した要素)を使って注釈アンカーを作成する場合としない場合を区別する
         */
        if (featureElement != null) {
            // With a feature row, the temporary rectangle target set above is replaced by the
            // holder's real presentation. The row's model element is passed separately.
            PresentationHolder holder = (PresentationHolder) featureElement
                    .getPresentationHolder();
            command.setTargetPresentation((IJomtPresentation) holder
                    .getPresentation());
            command.setTargetElement((UModelElement) holder.getElement());
        }

        // The click is not consumed here.
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                "CreateNoteAnchor", command, e.getModifiers()));
    }

    @Override
    protected boolean isAutoApply() {
        // Repeats onClick's note and target checks without reordering endpoints, showing dialogs
        // or resetting. It does not include the time-constraint test.
        NotePresentation note = null;
        IJomtPresentation target = null;
        boolean set = true;

        if (endpoints[0] instanceof NotePresentation) {
            note = (NotePresentation) endpoints[0];
            target = endpoints[1];
        } else if (endpoints[1] instanceof NotePresentation) {
            note = (NotePresentation) endpoints[1];
            target = endpoints[0];
        } else {
            set = false;
        }

        if (target instanceof QualifierBoxPresentation) {
            target = (JomtPresentation) target.getCompositeParent();
        }

        if (!set || (target.getModel() == null && featureElement == null)
                || target.equals(note)) {
            return false;
        }

        return true;
    }

    /**
     * 作成中の線を初期化します。
     */
    @Override
    protected void initLineFigure() {
        // The line in progress uses the same fixed style and width as the preview below.
        creatingLine.setLineStyle((byte) 1);
        creatingLine.setLineWidth(5);
    }

    /**
     * プレビュー時に表示される線を設定します。
     *
     * @param changeDir 方向が変えられたか否か
     * @param sameEndpt 端点同士が同じか否か
     */
    @Override
    protected void setPreviewStyle(boolean changeDir, boolean sameEndpt) {
        // The preview style is fixed and ignores changeDir and sameEndpt.
        previewPath.setFigureType((byte) 4);
        previewPath.setArrowStyle(0);
        previewPath.setLineStyle((byte) 1);
        previewPath.setLineWidth(5);
    }

    /**
     * このプレゼンテーションがこのモードで扱えるかどうかを調べます。
     *
     * @param pres このモードの対象であるプレゼンテーション
     * @return 扱える場合はtrue。そうでなければfalse
     */
    @Override
    public boolean getAncestorContainers(IJomtPresentation pres) {
        // Shares filterTarget with canBeTarget, so both answer alike for every presentation.
        return filterTarget(pres);
    }

    /**
     * このプレゼンテーションがこのモードでの対象となるかどうかを調べます。
     *
     * @param pres このモードの対象であるプレゼンテーション
     * @return 対象となる場合はtrue。そうでなければfalse
     */
    @Override
    public boolean canBeTarget(IJomtPresentation pres) {
        return filterTarget(pres);
    }

    /**
     * State lines and time units are always accepted, and labels inside a lifeline are always
     * rejected. Otherwise null, lines, time constraints, anchors, texts, images, frames and
     * definition notes are rejected. A rectangle passes only if it is also a label.
     */
    private boolean filterTarget(IJomtPresentation pres) {
        if (pres instanceof IStateLinePresentation
                || pres instanceof ITimeUnitPresentation) {
            return true;
        } else if (pres instanceof ILabelPresentation
                && pres.getCompositeParent() instanceof ILifelinePresentation) {
            return false;
        } else {
            return pres != null && !(pres instanceof ILinePresentation)
                    && !(pres instanceof ITimeConstraintPresentation)
                    && !(pres instanceof INoteAnchorPresentation)
                    && !(pres instanceof ITextPresentation)
                    && !(pres instanceof IImagePresentation)
                    && !(pres instanceof IFramePresentation)
                    && (! (pres instanceof IRectPresentation)
                            || pres instanceof ILabelPresentation)
                    && !isSimpleClassifier(pres);
        }
    }

    /**
     * 指定したプレゼンテーションがUML定義をもつ注釈か否かを返します。
     *
     * @param pres プレゼンテーション
     * @return UML定義をもつ注釈か否か
     */
    private boolean isSimpleClassifier(IJomtPresentation pres) {
        // Only notes can qualify; the note's model is cast to UComment and tested as a definition
        // comment.
        if (!(pres instanceof INotePresentation)) {
            return false;
        }
        INotePresentation note = (INotePresentation) pres;
        return SimpleComment.isDefinitionComment((UComment) note.getModel());
    }

    /**
     * ターゲットとなるエンドポイントをセットします。
     *
     * @param binary リレーション
     * @param target ターゲットプレゼンテーション
     * @param source ソースプレゼンテーション
     */
    @Override
    protected void setTargetEndpointSpread (IBinaryRelationPresentation binary, IUPresentation target, IUPresentation source) {
        // A time unit takes the fixed end position (0, 0.5) instead of the parent's spread.
        if (target instanceof ITimeUnitPresentation) {
            binary.setTargetEnd (0., 0.5);
        } else {
            super.setTargetEndpointSpread (binary, target, source);
        }
    }

    /**
     * 指定されたターゲットにセンターアンカーを使用するか否かを返します。
     *
     * @param target ターゲットプレゼンテーション
     * @return センターアンカーを使用する場合にtrue
     */
    @Override
    protected boolean useCenterAnchor (IUPresentation target) {
        // State lines never use the center anchor; other targets follow the parent.
        if (target instanceof IStateLinePresentation) {
            return false;
        } else {
            return super.useCenterAnchor (target);
        }
    }

    /**
     * 指定されたプレゼンテーションを構成する線を構成する点の配列を取得します。
     *
     * @param pres プレゼンテーション
     * @return 配列
     */
    @Override
    protected Pnt2d[] getLinePoints (IUPresentation pres) {
        // A time unit becomes a segment from its rectangle's location to (minX, maxY), e.g. a
        // rectangle with minX 10 and maxY 50 ends at (10, 50).
        if (pres instanceof ITimeUnitPresentation) {
            Rectangle2d rect = ((ITimeUnitPresentation) pres).getRect();

            return new Pnt2d[] { new Pnt2d (rect.getLocation ()),
                    new Pnt2d (rect.getMinX (), rect.getMaxY ()) };
        } else if (pres instanceof IStateLinePresentation) {
            IStateLinePresentation line = (IStateLinePresentation) pres;
            return line.getPoints ();
        } else {
            return super.getLinePoints (pres);
        }
    }

    /**
     * 与えられたプレゼンテーションが線か否か調べます。
     *
     * @param pres 調べるプレゼンテーション
     * @return 線の場合は<code>true</code>
     */
    @Override
    protected boolean isLine(IUPresentation pres) {
        // Matches getLinePoints: both presentation kinds it gives points for are reported as
        // lines.
        if (pres instanceof ITimeUnitPresentation
                || pres instanceof IStateLinePresentation) {
            return true;
        } else {
            return super.isLine(pres);
        }
    }
}
