/*
 * Runs a mouse-drag edit of a right-angle binary relation line. While dragging, it shows
 * rubber-band figures and then fires a command holding the new points. startMode reads the
 * presentation from target and calls the overridable createHandle. For a
 * BinaryRelationPresentation, it also collects bounding rectangles of visible labels and arrows of
 * client messages, and it prepares snapHelper. mouseDragged moves a LineHandle point or segment.
 * mouseReleased creates a ModRelationPntsCommand through createCommand, fires it, and then reset
 * removes every added figure and drops presentation. handleIndex, segmentIndex, currentPoint and
 * presentation are shared state that subclasses read and override around.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RightAngleUtil;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.LineFigure;
import unnamed.LineHandle;

/**
 * 折れ線のRelationStrategy
 */
public class RightAngleRelationMode extends RelationStrategy {

    /**
     * プレゼンテーションモデル
     */
    protected IBinaryRelationPresentation presentation = null;

    /**
     * ラバーバンド用頂点Fig
     */
    protected LineHandle relation = null;

    /**
     * ラバーバンド用ラベルFig
     */
    private List labels = new ArrayList();

    /**
     * ラバーバンド用矢印Fig
     */
    private List arrows = new ArrayList();

    /**
     * 点のスナップ調整
     */
    private SnapHelper snapHelper = new SnapHelper();

    /**
     * ラバーバンド表示を開始する。
     */
    @Override
    protected void startMode() {
        // 移動時の点座標を取得
        currentPoint.x = startPoint.x;
        // The working point starts where the press happened, so a release with no drag still has
        // coordinates.
        currentPoint.y = startPoint.y;
        presentation =
                (IBinaryRelationPresentation) ((PresentationHolder) target
                        .getPresentationHolder()).getPresentation();
        // createHandle reads presentation, so it must come after the assignment above.
        createHandle();
        if (presentation instanceof BinaryRelationPresentation) {
            collectLabels();
            drawLabels();
        }
        // The snap helper is prepared against the same presentation. snapPoint relies on this
        // preparation during drags.
        snapHelper.setContext(viewContext);
        snapHelper.prepare(diagramView, presentation);
    }

    /**
     * presentationのlabels（ILabelPresentationインターフェース）をlabelsへ追加
     *
     * @param labels presentationのlabels
     */
    private void addLabels(List labels) {
        // A null or empty list adds nothing. The raw list is cast element by element to
        // ILabelPresentation.
        if (labels == null || labels.isEmpty()) {
            return;
        }
        for (ILabelPresentation label : (List<ILabelPresentation>) labels) {
            addLabel(label);
        }
    }

    /**
     * ラベルを追加
     *
     * @param label ラベルのプレゼンテーションモデル
     */
    private void addLabel(ILabelPresentation label) {
        // Only a label whose text equals the empty string is skipped; a null text is not equal to
        // "" and is still added.
        if (!"".equals(label.getLabel())) {
            BoundsRect obj = createLabelRect(label);
            labels.add(obj);
        }
    }

    /**
     * Multiplicityのラベルを追加
     *
     * @param presentation ConnectorPresentation(AssociationPresentationもしくはその子供クラス)
     */
    private void addMultiplicityLabels(IAssociationPresentation presentation) {
        // Only connectors can hide multiplicities. Other associations always add both multiplicity
        // labels.
        if (presentation instanceof IConnectorPresentation
                && !((IConnectorPresentation) presentation)
                        .getMultiplicityVisibility()) {
            return;
        }
        ILabelPresentation labelA = presentation.getMultiplicityAPresentation();
        ILabelPresentation labelB = presentation.getMultiplicityBPresentation();
        addLabel(labelA);
        addLabel(labelB);
    }

    /**
     * ラベルの長方形情報を返す
     *
     * @param label ラベルのプレゼンテーションモデル
     * @return ラベルの長方形
     */
    private BoundsRect createLabelRect(ILabelPresentation label) {
        // The rectangle uses the label's moved location, not its base location, with the label's
        // own width and height.
        BoundsRect rect =
                new BoundsRect(label.getMovedLocation().x,
                        label.getMovedLocation().y, label.getWidth(), label
                                .getHeight());
        return rect;
    }

    /**
     * すべてのラバーバンド用label情報を集める
     */
    private void collectLabels() {
        // Constraint, stereotype and name labels are collected for every binary relation.
        // Multiplicity, role-name or role labels are added depending on the subtype. Links add an
        // arrow and labels for each message client, and stop early when there are no clients.
        BinaryRelationPresentation binaryRelation =
                (BinaryRelationPresentation) presentation;
        addConstraintLabels(binaryRelation);
        addStereotypeLabels(binaryRelation);
        addNameLabel(binaryRelation);
        if (binaryRelation instanceof IAssociationPresentation) {
            addMultiplicityLabels((IAssociationPresentation) binaryRelation);
            addRoleNameLabels((IAssociationPresentation) binaryRelation);
        } else if (binaryRelation instanceof IObjectLinkPresentation) {
            addRoleLabels((IObjectLinkPresentation) binaryRelation);
        } else if (binaryRelation instanceof ILinkPresentation) {
            ILinkPresentation linkPresentation =
                    (ILinkPresentation) binaryRelation;
            if (linkPresentation.getClients() == null
                    || linkPresentation.getClients().isEmpty()) {
                return;
            }
            for (Iterator iterator =
                    linkPresentation.getClients().iterator(); iterator
                    .hasNext();) {
                Object object = iterator.next();
                if (object instanceof IMessageCLPresentation) {
                    IMessageCLPresentation messageCLPresentation =
                            (IMessageCLPresentation) object;
                    collectMessageLabels(messageCLPresentation);
                }
            }
        }
    }

    /**
     * メッセージのすべてのラバーバンド用label情報を集める
     *
     * @param message メッセージのプレゼンテーションモデル
     */
    private void collectMessageLabels(IMessageCLPresentation message) {
        addArrow(message);
        addMessageNameLabel(message);
        addMessageStereotypeLabels(message);
    }

    /**
     * メッセージの矢印をラバーバンドとして表示する
     *
     * @param presentation メッセージのプレゼンテーションモデル
     */
    private void addArrow(IMessageCLPresentation presentation) {
        // The arrow is added to the view and recorded in arrows, so clearLabels can remove it on
        // reset.
        LineFigure arrow = new LineFigure(presentation.getArrowPoints());
        arrow.setFillStyle((byte) 0);
        arrow.setLineStyle((byte) 3);
        arrow.setLineWidth(2);
        viewContext.addFigure(arrow);
        arrows.add(arrow);
    }

    /**
     * メッセージの名前ラベルの情報を追加
     *
     * @param msg メッセージのプレゼンテーションモデル
     */
    private void addMessageNameLabel(IMessageCLPresentation msg) {
        ILabelPresentation message = msg.getNamePresentation();
        // A message name is drawn only when its visibility flag is on; its text is still filtered
        // by addLabel.
        if (message.getVisibility()) {
            addLabel(message);
        }
    }

    /**
     * メッセージのstereotypeのlabelsを追加
     *
     * @param msg メッセージのプレゼンテーションモデル
     */
    private void addMessageStereotypeLabels(IMessageCLPresentation msg) {
        if (msg.isShowStereotype()) {
            addLabels(msg.getStereotypePresentations());
        }
    }

    /**
     * constraintのすべてのラバーバンド用label情報を追加
     *
     * @param binaryRelation RelationPresentationのプレゼンテーションモデル
     */
    private void addConstraintLabels(
            IBinaryRelationPresentation binaryRelation) {
        // Role constraints are read for both association ends, index 0 and index 1, and only when
        // constraints are visible at all.
        if (binaryRelation.getConstraintVisibility()) {
            // Constraint表示領域を作成
            addLabels(binaryRelation.getConstraintPresentations());
            // RelationがAssociationの場合は、Role Constraintも表示する
            if (binaryRelation instanceof IAssociationPresentation) {
                List roleAs =
                        ((IAssociationPresentation) binaryRelation)
                                .getRoleConstraintPresentations(0);
                List roleBs =
                        ((IAssociationPresentation) binaryRelation)
                                .getRoleConstraintPresentations(1);
                // Role Constraint表示領域を作成
                addLabels(roleAs);
                addLabels(roleBs);
            }
        }
    }

    /**
     * RoleName情報のラベルを追加
     *
     * @param presentation Associationのプレゼンテーションモデル
     */
    private void addRoleNameLabels(IAssociationPresentation presentation) {
        ILabelPresentation labelA = presentation.getRoleAPresentation();
        ILabelPresentation labelB = presentation.getRoleBPresentation();
        // Both role names are added together or neither is, depending on the single visibility
        // flag.
        if (presentation.getRoleNameVisibility()) {
            addLabel(labelA);
            addLabel(labelB);
        }
    }

    /**
     * objectLinkのrole情報のラベルを追加
     *
     * @param presentation ObjectLinkのプレゼンテーションモデル
     */
    private void addRoleLabels(IObjectLinkPresentation presentation) {
        ILabelPresentation labelA = presentation.getRoleAPresentation();
        ILabelPresentation labelB = presentation.getRoleBPresentation();
        // Object-link roles have no visibility check here, so both are always passed on to
        // addLabel.
        addLabel(labelA);
        addLabel(labelB);
    }

    /**
     * RelationPresentationのstereotype情報ラベルを追加
     *
     * @param presentation RelationPresentationのプレゼンテーションモデル
     */
    private void addStereotypeLabels(IBinaryRelationPresentation presentation) {
        if (presentation.isShowStereotype()) {
            addLabels(presentation.getStereotypePresentations());
        }
    }

    /**
     * 名前ラベルの情報を追加
     *
     * @param presentation プレゼンテーションモデル
     */
    private void addNameLabel(IBinaryRelationPresentation presentation) {
        ILabelPresentation namePresentation =
                presentation.getNamePresentation();
        // 名前表示設定がtrueのとき
        if (namePresentation.getVisibility()) {
            ILabelPresentation labelPresentation = null;
            // ER subtype relationships contribute no name rectangle.
            if (presentation instanceof IERSubtypeRelationshipPresentation) {
                // ERSubtypeRelationshipPresentationは対象外
                return;
            } else if (presentation instanceof IConnectorPresentation) {
                // For a connector, a new LabelPresentation is built at the name's location and
                // movement. It is sized by measuring connector.getLabel() in the name font, so the
                // rectangle fits the connector's text rather than the stored size of the name
                // presentation.
                IConnectorPresentation connector =
                        (IConnectorPresentation) presentation;
                labelPresentation = new LabelPresentation();
                labelPresentation.setLocation(namePresentation.getLocation());
                labelPresentation.setLocalMovement(namePresentation
                        .getLocalMovement());
                double height =
                        TextSizeUtil.getStringHeight(namePresentation.getFont(), connector
                                .getLabel());
                labelPresentation.setHeight(height);
                double width =
                        TextSizeUtil.getStringWidth(namePresentation.getFont(), connector
                                .getLabel());
                labelPresentation.setWidth(width);
                labelPresentation.setLabel(connector.getLabel());
            } else {
                labelPresentation = namePresentation;
            }
            addLabel(labelPresentation);
        }
    }

    /**
     * ラベルの表示を行う。
     */
    private void drawLabels() {
        // Null entries are skipped; each rectangle gets the same style before it is added to the
        // view.
        for (BoundsRect rect : (List<BoundsRect>) labels) {
            if (rect != null) {
                rect.setLineStyle((byte) 3);
                rect.setFillStyle((byte) 0);
                rect.setLineWidth(2);
                viewContext.addFigure(rect);
            }
        }
        diagramView.refresh();
        diagramView.refresh();
    }

    /**
     * @param relation 関連のプレゼンテーションモデル
     * @return 移動可能か
     */
    @Override
    protected boolean canMoveSegment(IBinaryRelationPresentation relation) {
        // Only interior vertices qualify, meaning handleIndex from 1 to length-2. For example,
        // with 4 points, indexes 1 and 2 return true, and 0 and 3 return false.
        return (handleIndex > 0
                && handleIndex != relation.getAllPoints().length - 1);
    }

    /**
     * ラバーバンド用のハンドルを作る。
     *
     */
    protected void createHandle() {
        // The plain LineHandle is kept only when neither index is set. A handle index takes
        // precedence over a segment index.
        relation = new LineHandle(presentation);
        if (handleIndex != -1) {
            // 点操作
            relation = LineHandle.forPoint(presentation, handleIndex);
        } else if (segmentIndex != -1) {
            // 線分操作
            relation = LineHandle.forSegment(presentation, segmentIndex);
        }
        viewContext.addFigure(relation);
    }

    /**
     * マウスドラッグ時の処理を行う。
     *
     * @param event マウスイベント
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        // Same guard as mouseReleased: no target, no presentation, or nothing selected means the
        // event is left untouched.
        if (!isValidDrag(event)) {
            return;
        }
        autoScroll(event);
        currentPoint.x = coordinateConverter.toModelX(event.getX()) + offsetX;
        currentPoint.y = coordinateConverter.toModelY(event.getY()) + offsetY;

        if (handleIndex != -1) {
            // The model point includes offsetX and offsetY, which are added after converting from
            // view coordinates.
            relation.movePoint(currentPoint);
        } else if (segmentIndex != -1) {
            relation.moveSegment(currentPoint);
        }
        // The handle is added to the view again on every drag, after it has been moved.
        viewContext.addFigure(relation);
        diagramView.refresh();
        diagramView.refresh();
        event.consume();
    }

    /**
     * 指定された方向について点をスナップ位置へ合わせる
     *
     * @param checkMe 対象の点
     * @param checkX x方向を調べるか
     * @param checkY y方向を調べるか
     * @return 調整後の点
     */
    protected Pnt2d snapPoint(Pnt2d checkMe, boolean checkX, boolean checkY) {
        // The input point is cloned, so the caller's point is never changed. snapHelper.reset runs
        // before the checks. Each axis adds the offset that snapHelper reports after a successful
        // snapsX or snapsY call, and shows the matching guide.
        Pnt2d snapPoint = (Pnt2d) checkMe.clone();
        snapHelper.reset();
        if (checkX && snapHelper.snapsX(snapPoint.x)) {
            snapPoint.x += snapHelper.getOffset();
            snapHelper.showVerticalGuide();
        }
        if (checkY && snapHelper.snapsY(snapPoint.y)) {
            snapPoint.y += snapHelper.getOffset();
            snapHelper.showHorizontalGuide();
        }
        return snapPoint;
    }

    /**
     * マウスリリース時の処理を行う。
     *
     * @param event マウスイベント
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (!isValidDrag(event)) {
            return;
        }
        // The command is built from the release position, not from the last drag position.
        currentPoint.x = coordinateConverter.toModelX(event.getX()) + offsetX;
        currentPoint.y = coordinateConverter.toModelY(event.getY()) + offsetY;
        ModRelationPntsCommand command = null;
        // The command is fired before reset. reset drops presentation and the handle, and
        // createCommand needs both.
        command = createCommand(event);
        CommandEvent commandEvent =
                new CommandEvent(event.getSource(), event.getID(),
                        "ModRelationPnts", command, event.getModifiers());
        this.fireCommand(commandEvent);
        reset();
        event.consume();
        snapHelper.clear();
    }

    /**
     * Commandの作成
     *
     * @param event マウスイベント
     * @return 新規作成されるCommand
     */
    protected ModRelationPntsCommand createCommand(MouseEvent event) {
        // The through points come from the handle. An end point is set only when the handle
        // reports one.
        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setPresentation(presentation);
        command.setPoints(relation.getThroughPoints());
        Pnt2d endPoint = relation.getEndPoint();
        if (endPoint != null) {
            command.setEndPoint(endPoint);
        }
        return command;
    }

    /**
     * 移動後の通過点を返す
     *
     * @return 通過点
     */
    protected Pnt2d[] buildThroughPoints() {
        // The handle points come through getHandlePoints. Only the edited window of the copied
        // point list is replaced: two points for a segment, or three points around a handle index
        // above 0.
        Pnt2d[] pnt2ds = getHandlePoints();

        Pnt2d[] allPoints = presentation.getAllPoints();
        Pnt2d[] pnt2ds1 = new Pnt2d[allPoints.length];
        for (int i = 0; i < allPoints.length; i++) {
            pnt2ds1[i] = allPoints[i];
        }
        if (segmentIndex >= 0) {
            pnt2ds1[segmentIndex] = pnt2ds[1];
            pnt2ds1[segmentIndex + 1] = pnt2ds[2];
        } else if (handleIndex > 0) {
            pnt2ds1[handleIndex - 1] = pnt2ds[1];
            pnt2ds1[handleIndex] = pnt2ds[2];
            pnt2ds1[handleIndex + 1] = pnt2ds[3];
        }
        return RightAngleUtil.optimizeThroughPnts(presentation, pnt2ds1);
    }

    /**
     * buildThroughPoints reads the rubber-band points through this method; here they are the
     * LineHandle's points.
     */
    protected Pnt2d[] getHandlePoints() {
        return relation.getPoints();
    }

    /**
     * 始点・終点の座標と接続先をCommandに設定する
     *
     * @param command 設定先のCommand
     * @param newSource 新しい始点
     * @param newTarget 新しい終点
     */
    protected void setEndPoints(ModRelationPntsCommand command,
            Pnt2d newSource, Pnt2d newTarget) {
        // Each end keeps its current coordinates unless the new point falls inside that end's
        // rectangle. For example, if newSource lies in the source rectangle, the start is replaced
        // by RightAngleUtil.getNewEndX and getNewEndY for that rectangle and point. Both connected
        // presentations are also copied into the command.
        double startX = presentation.getSourceEndX();
        double startY = presentation.getSourceEndY();
        double endX = presentation.getTargetEndX();
        double endY = presentation.getTargetEndY();
        Rectangle2d sourceRect = presentation.getSourceRect();
        if (sourceRect.contains(newSource)) {
            startX = RightAngleUtil.getNewEndX(sourceRect, newSource);
            startY = RightAngleUtil.getNewEndY(sourceRect, newSource);
        }
        Rectangle2d targetRect = presentation.getTargetRect();
        if (targetRect.contains(newTarget)) {
            endX = RightAngleUtil.getNewEndX(targetRect, newTarget);
            endY = RightAngleUtil.getNewEndY(targetRect, newTarget);
        }
        command.setSourceEnd(startX, startY);
        command.setSourcePresentation((IJomtPresentation) presentation.getSourcePresentation());
        command.setTargetEnd(endX, endY);
        command.setTargetPresentation((IJomtPresentation) presentation.getTargetPresentation());
    }

    protected boolean isValidDrag(MouseEvent event) {
        // Every mouse handler in this class depends on this check before it touches presentation
        // or the handle.
        if (target != null && presentation != null
                && (handleIndex != -1 || segmentIndex != -1)) {
            return true;
        }
        return false;
    }

    /**
     * ラバーバンドラベルをクリアする
     */
    private void clearLabels() {
        for (BoundsRect rect : (List<BoundsRect>) labels) {
            if (rect != null) {
                viewContext.removeFigure(rect);
                rect = null;
            }
        }
        // The list is cleared after each figure has been removed from the view. The arrows are
        // then removed and cleared in the same way.
        labels.clear();
        for (LineFigure arrow : (List<LineFigure>) arrows) {
            viewContext.removeFigure(arrow);
        }
        arrows.clear();
    }

    /**
     * ラバーバンド表示を終了する。
     */
    @Override
    protected void reset() {
        // Snap guides, the handle figure and the label and arrow figures are all removed before
        // presentation is dropped. super.reset runs last.
        snapHelper.clear();
        if (relation != null) {
            viewContext.removeFigure(relation);
            relation = null;
        }
        clearLabels();
        presentation = null;
        super.reset();
    }
}
