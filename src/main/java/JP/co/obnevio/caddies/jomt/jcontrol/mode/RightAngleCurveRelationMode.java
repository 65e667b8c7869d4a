/*
 * Previews a drag on a right-angle relation line as a short rubber-band polyline called the curve,
 * built from copies of the points around the dragged point or segment, plus an outline through the
 * first two and last two outer points. createHandle fills the curve and fixes isHorizontal from
 * curve points 1 and 2. mouseDragged then rewrites those curve points along one axis, snaps them,
 * and recomputes the outline from a cloned presentation. On release, createCommand writes the
 * curve points back into the full point list and builds a ModRelationPntsCommand whose ends are
 * adjusted against the source and target rectangles.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RightAngleUtil;

import java.awt.event.MouseEvent;

import unnamed.FixedPolyline;
import unnamed.LineFigure;

/**
 * 折れ線の曲線部を表示するためのRelationStrategy
 */
public class RightAngleCurveRelationMode extends RightAngleRelationMode {

    /**
    *　曲線部
    */
    private LineFigure curve = null;

    /**
     * 移動の枠線
     */
    private FixedPolyline outline = null;

    /**
     * 移動する曲線部の向き
     */
    private boolean isHorizontal = false;

    /**
     * ラバーバンド用の曲線部と枠線を作る。
     */
    @Override
    protected void createHandle() {
        // 曲線部を作成
        curve = new LineFigure();
        curve.setLineStyle((byte) 3);
        curve.setColor((byte) 5);
        curve.setJoinStyle((byte) 1);
        viewContext.addFigure(curve);
        // When handleIndex is set it takes precedence over segmentIndex: a point drag gets a
        // 5-point curve and a segment drag gets a 4-point curve.
        if (handleIndex != -1) {
            setUpPointCurve();
        } else if (segmentIndex != -1) {
            setUpSegmentCurve();
        }
        // This must run after the curve points are set, because it reads curve points 1 and 2. In
        // the segment curve these are the segment's own ends; in the point curve they are the
        // point before the handle and the handle.
        initOrientation();
        outline = new FixedPolyline();
        // The outline takes only the first two and the last two outer points, so it always has
        // four vertices.
        Pnt2d[] outerPoints = presentation.getOuterPoints();
        outline.setPoints(outerPoints[0].x, outerPoints[0].y, outerPoints[1].x, outerPoints[1].y,
                outerPoints[outerPoints.length - 2].x, outerPoints[outerPoints.length - 2].y,
                outerPoints[outerPoints.length - 1].x, outerPoints[outerPoints.length - 1].y);

        outline.setLineStyle((byte) 3);
        viewContext.addFigure(outline);
    }

    /**
    * 移動する線分の向きを判定する
    */
    private void initOrientation() {
        Pnt2d[] pnt2ds = curve.getPoints();
        // A vertical segment means the drag moves it sideways, so isHorizontal is false; every
        // other slope counts as horizontal.
        if (RightAngleUtil.isVerticalLine(pnt2ds[1], pnt2ds[2])) {
            isHorizontal = false;
        } else {
            isHorizontal = true;
        }
    }

    /**
    *　線分移動用に前後を含めた4点を曲線部へ設定する
    */
    private void setUpSegmentCurve() {
        Pnt2d[] allPoints = presentation.getAllPoints();
        Pnt2d[] pnt2ds = new Pnt2d[4];
        // Out-of-range neighbours are clamped to the end points. For example, with 4 points and
        // segmentIndex 2, index 4 is past the end, so point 3 fills slot 3 as well as slot 2.
        if (segmentIndex - 1 < 0) {
            pnt2ds[0] = new Pnt2d(allPoints[0]);
        } else {
            pnt2ds[0] = new Pnt2d(allPoints[segmentIndex - 1]);
        }
        // Every slot gets a fresh Pnt2d, so later writes to these curve points go to the new
        // objects and not to the ones returned by getAllPoints.
        pnt2ds[1] = new Pnt2d(allPoints[segmentIndex]);
        pnt2ds[2] = new Pnt2d(allPoints[segmentIndex + 1]);
        if (segmentIndex + 2 > allPoints.length - 1) {
            pnt2ds[3] = new Pnt2d(allPoints[allPoints.length - 1]);
        } else {
            pnt2ds[3] = new Pnt2d(allPoints[segmentIndex + 2]);
        }
        curve.setPoints(pnt2ds);
    }

    /**
    *　点移動用に前後を含めた5点を曲線部へ設定する
    */
    private void setUpPointCurve() {
        Pnt2d[] allPoints = presentation.getAllPoints();
        int length = allPoints.length;
        // 移動する点とその前後2点ずつを保持する
        Pnt2d[] pnt2ds = new Pnt2d[5];
        // 始点の次の点の場合は前の2点ともに始点
        if (handleIndex == 1) {
            pnt2ds[0] = new Pnt2d(allPoints[0]);
            pnt2ds[1] = new Pnt2d(allPoints[0]);
        } else {
            pnt2ds[0] = new Pnt2d(allPoints[handleIndex - 2]);
            pnt2ds[1] = new Pnt2d(allPoints[handleIndex - 1]);
        }
        pnt2ds[2] = new Pnt2d(allPoints[handleIndex]);
        // 終点の前の点の場合は後の2点ともに終点
        if (handleIndex == length - 2) {
            pnt2ds[3] = new Pnt2d(allPoints[handleIndex + 1]);
            pnt2ds[4] = new Pnt2d(allPoints[handleIndex + 1]);
        } else {
            pnt2ds[3] = new Pnt2d(allPoints[handleIndex + 1]);
            pnt2ds[4] = new Pnt2d(allPoints[handleIndex + 2]);
        }
        curve.setPoints(pnt2ds);
    }

    /**
     * ラバーバンド表示を終了する。
     */
    @Override
    protected void reset() {
        // Each figure is removed from the view before its field is cleared, and super.reset runs
        // last so the base class can remove its own figures.
        if (outline != null) {
            viewContext.removeFigure(outline);
            outline = null;
        }
        if (curve != null) {
            viewContext.removeFigure(curve);
            curve = null;
        }
        super.reset();
    }

    /**
     * マウスドラッグ時の処理を行う。
     *
     * @param event マウスイベント
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        // The drag is ignored unless there is a target, a presentation, and either a handle or a
        // segment selected.
        if (!isValidDrag(event)) {
            return;
        }
        autoScroll(event);
        currentPoint.x = coordinateConverter.toModelX(event.getX()) + offsetX;
        currentPoint.y = coordinateConverter.toModelY(event.getY()) + offsetY;
        if (handleIndex != -1) {
            // For a point drag, both axes are snapped. The neighbours follow along one axis only,
            // which keeps the corners square. For example, with isHorizontal true and the cursor
            // at (50,80), point 1 gets y=80, point 2 becomes (50,80), and point 3 gets x=50.
            Pnt2d[] pnt2ds = curve.getPoints();
            Pnt2d pnt2d = snapPoint(currentPoint, true, true);
            currentPoint.x = pnt2d.x;
            currentPoint.y = pnt2d.y;
            if (isHorizontal) {
                pnt2ds[1].y = currentPoint.y;
                pnt2ds[2].x = currentPoint.x;
                pnt2ds[2].y = currentPoint.y;
                pnt2ds[3].x = currentPoint.x;
            } else {
                pnt2ds[1].x = currentPoint.x;
                pnt2ds[2].x = currentPoint.x;
                pnt2ds[2].y = currentPoint.y;
                pnt2ds[3].y = currentPoint.y;
            }
            curve.setPoints(pnt2ds);
        }
        if (segmentIndex != -1) {
            Pnt2d[] pnt2ds = curve.getPoints();
            // A horizontal segment can only move vertically, so only y is snapped; a vertical
            // segment snaps only x.
            Pnt2d pnt2d = snapPoint(currentPoint, !isHorizontal, isHorizontal);
            currentPoint.x = pnt2d.x;
            currentPoint.y = pnt2d.y;
            if (isHorizontal) {
                // 両端の点から縦方向に４ドット以内だったらその線も合わせるようにする
                int i;
                // If the cursor is within 4 units of an outer neighbour, the segment lines up with
                // it and the line style becomes 4; otherwise the style is 3. For example, with
                // point 0 at y=100 and the cursor at y=102.5, the difference is 2.5, so the
                // segment is placed at y=100. Point 0 is checked before point 3.
                if (Math.abs(pnt2ds[0].y - currentPoint.y) < 4.0) {
                    i = 4;
                    pnt2ds[1].y = pnt2ds[0].y;
                    pnt2ds[2].y = pnt2ds[0].y;
                } else if (Math.abs(pnt2ds[3].y - currentPoint.y) < 4.0) {
                    i = 4;
                    pnt2ds[1].y = pnt2ds[3].y;
                    pnt2ds[2].y = pnt2ds[3].y;
                } else {
                    i = 3;
                    pnt2ds[1].y = currentPoint.y;
                    pnt2ds[2].y = currentPoint.y;
                }
                curve.setLineStyle((byte) i);
            } else {
                // 両端の点から横方向に４ドット以内だったらその線も合わせるようにする
                if (Math.abs(pnt2ds[0].x - currentPoint.x) < 4.0) {
                    curve.setLineStyle((byte) 4);
                    pnt2ds[1].x = pnt2ds[0].x;
                    pnt2ds[2].x = pnt2ds[0].x;
                } else if (Math.abs(pnt2ds[3].x - currentPoint.x) < 4.0) {
                    curve.setLineStyle((byte) 4);
                    pnt2ds[1].x = pnt2ds[3].x;
                    pnt2ds[2].x = pnt2ds[3].x;
                } else {
                    curve.setLineStyle((byte) 3);
                    pnt2ds[1].x = currentPoint.x;
                    pnt2ds[2].x = currentPoint.x;
                }
            }
            curve.setPoints(pnt2ds);
        }
        // The outline is recomputed on every accepted drag, even when neither branch above changed
        // the curve.
        Pnt2d[] pnt2ds = computeOuterPoints(presentation);
        outline.setPoints(pnt2ds[0].x, pnt2ds[0].y, pnt2ds[1].x, pnt2ds[1].y, pnt2ds[pnt2ds.length - 2].x, pnt2ds[pnt2ds.length - 2].y, pnt2ds[pnt2ds.length - 1].x, pnt2ds[pnt2ds.length - 1].y);
    }

    /**
     * 移動後の外側の頂点を求める
     *
     * @param presentation プレゼンテーションモデル
     * @return 移動後の外側の頂点情報
     */
    private Pnt2d[] computeOuterPoints(IBinaryRelationPresentation presentation) {
        // setPoints and adjustEnds are applied to the object returned by clone, not to
        // presentation. Any Throwable, including the checked exception clone may declare, is
        // rethrown unchanged.
        try {
            IBinaryRelationPresentation presentation1 = (IBinaryRelationPresentation) presentation.clone();
            presentation1.setPoints(buildThroughPoints());
            Pnt2d[] pnt2ds = curve.getPoints();
            // For a point drag, the neighbours of the handle (curve points 1 and 3) are the
            // candidate ends. For a segment drag, the segment's own two ends (curve points 1 and
            // 2) are used.
            if (handleIndex != -1) {
                adjustEnds(presentation1, pnt2ds[1], pnt2ds[3]);
            } else {
                adjustEnds(presentation1, pnt2ds[1], pnt2ds[2]);
            }
            return presentation1.getOuterPoints();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Commandの作成
     *
     * @param event マウスイベント
     * @return 新規作成されるCommand
     */
    @Override
    protected ModRelationPntsCommand createCommand(MouseEvent event) {
        // A point drag builds its command from the curve directly. Every other case goes through
        // buildThroughPoints and uses curve points 1 and 2 as the candidate ends.
        Object command = null;
        if (handleIndex != -1) {
            command = createCurveCommand(event);
        } else {
            command = createDefaultCommand(event);
        }
        return (ModRelationPntsCommand) command;
    }

    /**
     * デフォルトのCommandの作成
     *
     * @param event マウスイベント
     * @return 新規作成されるCommand
     */
    private ModRelationPntsCommand createDefaultCommand(MouseEvent event) {
        Pnt2d[] pnt2ds = buildThroughPoints();
        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setPresentation(presentation);
        command.setPoints(pnt2ds);
        Pnt2d[] pnt2ds1 = curve.getPoints();
        setEndPoints(command, pnt2ds1[1], pnt2ds1[2]);
        return command;
    }

    /**
     *　通過点を返す
     *
     * @return 通過点
     */
    @Override
    protected Pnt2d[] buildThroughPoints() {
        // The array copy holds the same point references as allPoints. Only the window edited by
        // the drag is replaced with curve points before RightAngleUtil.optimizeThroughPnts
        // receives the array.
        Pnt2d[] pnt2ds = curve.getPoints();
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
     * Commandの作成（曲線部）
     *
     * @param event マウスイベント
     * @return 新規作成されるCommand
     */
    private ModRelationPntsCommand createCurveCommand(MouseEvent event) {
        // Matches the point branch of buildThroughPoints, overwriting indexes
        // handleIndex-1..handleIndex+1 with curve points 1..3. The ends passed to setEndPoints are
        // the handle's neighbours.
        Pnt2d[] pnt2ds = curve.getPoints();
        Pnt2d[] allPoints = presentation.getAllPoints();
        Pnt2d[] pnt2ds1 = new Pnt2d[allPoints.length];
        for (int i = 0; i < allPoints.length; i++) {
            pnt2ds1[i] = allPoints[i];
        }
        pnt2ds1[handleIndex - 1] = pnt2ds[1];
        pnt2ds1[handleIndex] = pnt2ds[2];
        pnt2ds1[handleIndex + 1] = pnt2ds[3];
        Pnt2d[] pnt2ds2 = RightAngleUtil.optimizeThroughPnts(presentation, pnt2ds1);
        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setPresentation(presentation);
        command.setPoints(pnt2ds2);
        setEndPoints(command, pnt2ds[1], pnt2ds[3]);
        return command;
    }

    /**
     * プレゼンテーションモデル【presentation】に対して始点・終点の座標を【source】
     * 【target】に調整した後に【presentation】に反映させる
     *
     * @param presentation プレゼンテーションモデル
     * @param source 始点
     * @param target 終点
     */
    private void adjustEnds(
            IBinaryRelationPresentation presentation, Pnt2d source, Pnt2d target) {
        // Each end keeps its current coordinates unless the candidate point lies inside that end's
        // rectangle, in which case RightAngleUtil computes the new end from the rectangle and the
        // candidate. The rule matches setEndPoints, but this method writes to the presentation it
        // is given.
        double startX = presentation.getSourceEndX();
        double startY = presentation.getSourceEndY();
        double endX = presentation.getTargetEndX();
        double endY = presentation.getTargetEndY();
        // 始点の長方形
        Rectangle2d sourceRect = presentation.getSourceRect();
        // 始点が始点の長方形の中に含まれるとき
        if (sourceRect.contains(source)) {
            startX = RightAngleUtil.getNewEndX(sourceRect, source);
            startY = RightAngleUtil.getNewEndY(sourceRect, source);
        }
        // 終点の長方形
        Rectangle2d targetRect = presentation.getTargetRect();
        // 終点が終点の長方形の中に含まれるとき
        if (targetRect.contains(target)) {
            endX = RightAngleUtil.getNewEndX(targetRect, target);
            endY = RightAngleUtil.getNewEndY(targetRect, target);
        }
        presentation.setSourceEnd(startX, startY);
        presentation.setTargetEnd(endX, endY);
    }

    /**
     * 例外をそのまま再送出する
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure, the cast to T is unchecked at run time, so a checked exception
        // passes through without wrapping. The RuntimeException return type lets callers write
        // throw, so the compiler treats the path as ended.
        throw (T) thrown;
    }
}
