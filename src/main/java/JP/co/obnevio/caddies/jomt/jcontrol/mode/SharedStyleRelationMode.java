/*
 * Implements a drag mode that reshapes how a Generalization or Containment relation is drawn in a
 * bundled (shared) style. startMode reads the selected relation from the target and builds dummy
 * LineFigure paths: the shared trunk and branch lines, or a single branch. mouseDragged reshapes
 * those dummies as a rubber band, chosen by the inherited handleIndex or segmentIndex.
 * mouseReleased reads the final points back and checks what lies under the cursor. It then fires
 * either a SharedStyle command that merges bundles, or a ModSharedPnts command carrying the new
 * bundled point and the end ratios or a reattached label, and reset removes the dummies.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.ModSharedPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SharedStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.LineFigure;

/**
 Generalization/Containmentのバンドル化を詳細指定します。

 @see ModSharedPntsCommand

 */
public class SharedStyleRelationMode extends RelationStrategy {

    /**
     モードを開始します。
     */
    @Override
    protected void startMode() {

        //選択されているpresentation
        relationPresentation =
                (IBinaryRelationPresentation)
                ((PresentationHolder) target.getPresentationHolder()).getPresentation();

        //ユーザのドラッグによるラバースコープに追従できるようにするため、
        //Figureダミーを使う。
        buildPaths();
    }

    //モードの開始に合わせてダミーを作る。
    private void buildPaths() {
        // handleIndex 0 to 3 names a grabbed handle, and only when it is outside that range does
        // segmentIndex pick the dragged segment; in every branch that adds anything, the first
        // path added is the one later read as paths.get(0).
        if (handleIndex == 0) {
            //片方クリックされている。
            LineFigure path = createSharedPath();
            paths.add(path);
        } else if (handleIndex == 1 || handleIndex == 2) {
            //両方クリックされている。
            LineFigure path = createSharedPath();
            paths.add(path);

            //全共通線を上書きする
            List subpaths = collectSharedPaths();
            paths.addAll(subpaths);
        } else if (handleIndex == 3) {
            //クリックされていない。
            LineFigure path = createPathFor(relationPresentation);
            paths.add(path);
        } else {
            //通常選択
            if (segmentIndex == 0) {
                //クリックされていない。
                LineFigure path = createSharedPath();
                paths.add(path);
            } else if (segmentIndex == 1) {
                //選択された共通線をクリックされている。
                LineFigure path = createSharedPath();
                paths.add(path);

                //全共通線を上書きする
                List subpaths = collectSharedPaths();
                paths.addAll(subpaths);
            } else if (segmentIndex == 2) {
                //行き先がクリックされていない。
                LineFigure path = createPathFor(relationPresentation);
                paths.add(path);
            }
        }

        // Every dummy gets the same line style and is added to the view context, which makes it
        // visible while dragging; reset clears them all again.
        for (int i = 0; i < paths.size(); i++) {
            LineFigure f = (LineFigure) paths.get(i);
            f.setLineStyle((byte) 3);
            viewContext.addFigure(f);
        }
    }


    /**
     処理を中断します。
     */
    @Override
    protected void reset() {
        // Figures are removed from the view before the list tracking them is emptied, and dragging
        // is cleared before the inherited reset runs.
        viewContext.clearFigures();
        dragging = false;
        paths.clear();
        super.reset();
    }

    /**
     マウス処理。マウスのリリースを処理します。
     引数e
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        //ドラッグ開始されなかったらなにもしない
        if (target == null
                ||
                (handleIndex == -1
                &&
                segmentIndex == -1)) {
            // A release with no target, or with neither a handle nor a segment grabbed, ends here
            // without building a command and without calling reset.
            return;
        }

        // currentPoint keeps the release position in model coordinates and is used below to find
        // the presentation under the cursor.
        currentPoint.x = coordinateConverter.toModelX(e.getX());
        currentPoint.y = coordinateConverter.toModelY(e.getY());

        //ラベルPresentationを取得しておく。
        ILabelPresentation sourceLabel = getSourceLabel(relationPresentation);
        ILabelPresentation targetLabel = getTargetLabel(relationPresentation);

        Rectangle2d sourceRect = sourceLabel.getRect();
        Rectangle2d targetRect = targetLabel.getRect();
        // The current ends and the bundled point are captured first; each case below overwrites
        // only what it moved, so the command gets the relation's present values for everything
        // else.
        Pnt2d newSourceEnd = relationPresentation.getSourceEndPnt();
        Pnt2d newTargetEnd = relationPresentation.getTargetEndPnt();
        Pnt2d newBundledEnd = getBundledPoint(relationPresentation);

        if (handleIndex != -1) {
            //もう一方。
            switch (handleIndex) {
            case 0:
                //片方クリックされもう片方が自由。
                LineFigure path = (LineFigure) paths.get(0);
                // Shared paths are built as source end, bundled point, bundled point, so points[0]
                // and points[1] give the new source end and the new bundled point.
                Pnt2d[] points = path.getPoints();
                newSourceEnd = points[0];
                newBundledEnd = points[1];
                break;
            case 1:
                //共通線。
                path = (LineFigure) paths.get(0);
                points = path.getPoints();
                newSourceEnd = points[0];
                newBundledEnd = points[1];
                break;
            case 2:
                //B/E終点。
                //SharedStyleモードの場合はクリックできるのは終点だけ。
                //選択されたターゲットパスの根元をクリックしているはず。
                newBundledEnd = ((LineFigure) paths.get(0)).getPoints()[1];
                LineFigure targetPath = null;

                for (int i = 0; i < paths.size(); i++) {
                    LineFigure p = (LineFigure) paths.get(i);
                    if (relationPresentation.equals(p.getRelation())) {
                        targetPath = p;
                        break;
                    }
                }

                // This exit, like the others in this switch, does not call reset or consume the
                // event.
                if (targetPath == null) {
                    //なにもなくてもreturn.
                    return;
                }

                newTargetEnd = targetPath.getPoints()[0];
                break;
            case 3:
                //E終点。
                //SharedStyleモードの場合はクリックできるのは終点だけ。
                //選択されたターゲットパスの根元をクリックしているはず。
                targetPath = null;

                // Only the branch built by createPathFor exists for handle 3, so the search finds
                // it at index 0 when that path carries the selected relation.
                for (int i = 0; i < paths.size(); i++) {
                    LineFigure p = (LineFigure) paths.get(i);
                    if (relationPresentation.equals(p.getRelation())) {
                        targetPath = p;
                        break;
                    }
                }

                if (targetPath == null) {
                    //なにもなくてもreturn.
                    return;
                }

                newTargetEnd = targetPath.getPoints()[0];
                break;
            default:
                ErrorHandler.reportUnreachable();
            }
        } else {
            //もう一方クリックされていない。
            switch (segmentIndex) {
            case 0:
                //sourceのみクリックされたと同じ。
                LineFigure path = (LineFigure) paths.get(0);

                Pnt2d[] points = path.getPoints();
                newSourceEnd = points[0];
                newBundledEnd = points[1];
                break;
            case 1:
                //共通線のB/E終点部分。
                path = (LineFigure) paths.get(0);
                // Segment 1 moves only the bundled point; the source and target ends keep the
                // values read before the switch.
                newBundledEnd = path.getPoints()[1];
                break;
            case 2:
                //E終点
                LineFigure targetPath = null;

                for (int i = 0; i < paths.size(); i++) {
                    LineFigure p = (LineFigure) paths.get(i);
                    if (relationPresentation.equals(p.getRelation())) {
                        targetPath = p;
                        break;
                    }
                }

                if (targetPath == null) {
                    //なにもなくてもreturn.
                    return;
                }

                newTargetEnd = targetPath.getPoints()[0];
                break;
            default:
                ErrorHandler.reportUnreachable();
            }
        }

        //ここまで来たら、何らかが動いたはず。
        ModSharedPntsCommand command = new ModSharedPntsCommand();
        // The bundled point is set for every release that gets this far, whether or not any end
        // moved.
        command.setRelation(relationPresentation);
        command.setBundledPoint(newBundledEnd);

        //下に重なっているPresentationはあるか？
        IJomtPresentation newp =
                findPresentationExcluding(findNodesAtPoint(currentPoint, hitRange(),
                                 true), relationPresentation);

        //Bのだけクリックされている場合、別のGeneralizationではupate禁止。
        if ((handleIndex == 0
             ||
             handleIndex == 3)
            &&
            newp == null) {
            // An end-handle drag (0 or 3) dropped where findNodesAtPoint finds nothing except the
            // dragged relation itself is cancelled: the dummies are removed, the event is consumed
            // and no command is fired.
            reset();
            e.consume();
            return;
        }

        // Both the Generalization and the Containment test need sourceKind 0. So only a source-end
        // drag dropped on a relation of the same kind merges shared styles instead of moving
        // points.
        if ((handleIndex == 0
             &&
             (relationPresentation instanceof IGeneralizationPresentation)
             &&
             (newp instanceof IGeneralizationPresentation))
            ||
            (handleIndex == 0
             &&
             relationPresentation instanceof IContainmentPresentation
             &&
             newp instanceof IContainmentPresentation)) {
            // The dropped-on relation is passed as applySharedStyle's source and the dragged one
            // as its target, so the dragged relation, or its whole group, joins the other
            // relation's style.
            applySharedStyle(e,
                             relationPresentation,
                             (IBinaryRelationPresentation) newp);
            reset();
            e.consume();
            return;
        }

        //共通点0の場合。
        //新規かvs旧
        if ((handleIndex == 0 && newp == sourceLabel)
            ||
            (handleIndex == 3 && newp == targetLabel)
            ||
            (handleIndex != 0 && handleIndex != 3)) {
            //新規が旧と同じであれば線比率だけ変更。

            //サイズ取得
            double sourceRectW = sourceRect.getWidth();
            // This branch covers an end handle dropped back on its own label and every drag other
            // than handles 0 and 3, including segment drags where handleIndex is -1; the labels
            // stay and only the ratios change.
            double sourceRectH = sourceRect.getHeight();
            double sourceRectX = sourceRect.x;
            double sourceRectY = sourceRect.y;

            double targetRectW = targetRect.getWidth();
            double targetRectH = targetRect.getHeight();
            double targetRectX = targetRect.x;
            double targetRectY = targetRect.y;

            // Each ratio is the end's offset inside its label rectangle divided by the rectangle's
            // size: with sourceRect x 100, width 200 and a source end at x 150, the X ratio is
            // (150 - 100) / 200 = 0.25; a zero-size rectangle gives an infinite or NaN ratio.
            command.setSourceRatio(
                    (newSourceEnd.x - sourceRectX) / sourceRectW,
                    (newSourceEnd.y - sourceRectY) / sourceRectH);
            command.setTargetRatio(
                    (newTargetEnd.x - targetRectX) / targetRectW,
                    (newTargetEnd.y - targetRectY) / targetRectH);
        } else if (handleIndex == 0
                   && (newp instanceof IClassifierPresentation
                       || newp instanceof IPackagePresentation)) {
            //Gen/Extの場合、新規含有ラベルに付け替える。
            //元の含有ラベルとクリックされた交点位置の比を保持。
            ILabelPresentation lp = (ILabelPresentation) newp;
            // A source handle dropped on another classifier or package reattaches the source end
            // there, and the ratio is computed by the new label itself from the source end point
            // rather than from sourceRect.
            command.setSourcePresentation(lp);

            command.setSourceRatio(lp.getRatioX(newSourceEnd.x),
                      lp.getRatioY(newSourceEnd.y));
        } else if (handleIndex == 3
                   && (newp instanceof IClassifierPresentation
                       || newp instanceof IPackagePresentation)) {
            //Aggの場合、新規含有ラベルに付け替え可能。
            //元のcompositeと子Classとの比を保持。
            ILabelPresentation lp = (ILabelPresentation) newp;
            // Handle 3 dropped on another classifier or package reattaches the target end in the
            // same way; only the target presentation and target ratio are set in this branch.
            command.setTargetPresentation(lp);

            command.setTargetRatio(lp.getRatioX(newTargetEnd.x),
                      lp.getRatioY(newTargetEnd.y));
        }

        //ディスパッチ。
        CommandEvent event =
                new CommandEvent(e.getSource(), e.getID(), "ModSharedPnts",
                                 command, e.getModifiers());
        // If newp matched none of the branches above, the command still fires carrying only the
        // relation and the bundled point; the CommandEvent reuses the mouse event's source, id and
        // modifiers.
        fireCommand(event);

        reset();
        e.consume();
        return;
    }


    /**
     マウス処理。マウスドラッグを処理します。
     引数e
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (target == null) {
            return;
        }
        // The cursor is converted to model coordinates once; every branch below edits the dummy
        // paths' point arrays in place and hands each array back through setPoints.
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d point = new Pnt2d(x, y);

        //sourceは常に含有ラベル
        //targetはクリックされた先のラベル、またはこのclassを含むラベル
        ILabelPresentation sourceLabel = getSourceLabel(relationPresentation);
        ILabelPresentation targetLabel = getTargetLabel(relationPresentation);

        Rectangle2d sourceRect = sourceLabel.getRect();
        Rectangle2d targetRect = targetLabel.getRect();
        // zeroY picks the orientation of the shared line: when true the bundle row moves along Y
        // and X is clamped to a label's width, and otherwise the roles of X and Y swap.
        boolean zeroY = PresentationCleaner.hasZeroBundledDirection(relationPresentation);

        if (handleIndex == 0
            ||
             handleIndex == 3) {
            //リンク元がクリックされていたら、リンク元位置微妙。
            LineFigure path = (LineFigure) paths.get(0);
            Pnt2d[] points = path.getPoints();
            if (zeroY) {
                //x始点にする
                points[0] = point;
                points[1].x = point.x;
            } else {
                //y始点にする
                points[0] = point;
                points[1].y = point.y;
            }
            path.setPoints(points);
        } else {
            //源がクリックされていなければ、とりあえず共通線根元まで微調整可能。
            if (handleIndex == 1
                &&
                zeroY) {
                //始点まで移動可能。
                double regX = clampX(sourceRect, point.x);
                double regY = point.y;

                //path0の始点をX,他を同じYへ。
                LineFigure srcPath = (LineFigure) paths.get(0);
                Pnt2d[] points = srcPath.getPoints();
                points[0].x = regX;
                points[1].x = regX;
                points[1].y = regY;
                points[2].y = regY;
                srcPath.setPoints(points);

                //Yを上書き
                for (int i = 1; i < paths.size(); i++) {
                    srcPath = (LineFigure) paths.get(i);
                    points = srcPath.getPoints();
                    points[1].y = regY;
                    points[2].x = regX;
                    points[2].y = regY;
                    srcPath.setPoints(points);
                }
            } else if (handleIndex == 1
                       &&
                       !zeroY) {
                //始点まで移動可能。
                double regX = point.x;
                // This mirrors the branch above with the axes swapped: Y is clamped to the source
                // label's height and X follows the cursor unclamped.
                double regY = clampY(sourceRect, point.y);

                LineFigure srcPath = (LineFigure) paths.get(0);
                Pnt2d[] points = srcPath.getPoints();
                points[0].y = regY;
                points[1].y = regY;
                points[1].x = regX;
                points[2].x = regX;
                srcPath.setPoints(points);

                //Xを上書き
                for (int i = 1; i < paths.size(); i++) {
                    srcPath = (LineFigure) paths.get(i);
                    points = srcPath.getPoints();
                    points[1].x = regX;
                    points[2].y = regY;
                    points[2].x = regX;
                    srcPath.setPoints(points);
                }
            } else if (handleIndex == 2
                       &&
                       zeroY) {
                // Handle 2 clamps to the target label instead; only the branch whose relation is
                // the selected one (compared by reference) has its first two points shifted, while
                // every branch moves its bundle row to regY.
                double regX = clampX(targetRect, point.x);
                double regY = point.y;

                //path0は同じYへ。
                LineFigure srcPath = (LineFigure) paths.get(0);
                Pnt2d[] points = srcPath.getPoints();
                points[1].y = regY;
                points[2].y = regY;
                srcPath.setPoints(points);

                //Yを上書き
                for (int i = 1; i < paths.size(); i++) {
                    srcPath = (LineFigure) paths.get(i);
                    points = srcPath.getPoints();
                    if(srcPath.getRelation() == relationPresentation){
                        points[0].x = regX;
                        points[1].x = regX;
                    }
                    points[1].y = regY;
                    points[2].y = regY;
                    srcPath.setPoints(points);
                }
            } else if (handleIndex == 2
                       &&
                       !zeroY) {
                //始点まで移動可能。
                double regX = point.x;
                // This mirrors the branch above with the axes swapped, clamping Y to the target
                // label's height.
                double regY = clampY(targetRect, point.y);

                LineFigure srcPath = (LineFigure) paths.get(0);
                Pnt2d[] points = srcPath.getPoints();
                points[1].x = regX;
                points[2].x = regX;
                srcPath.setPoints(points);

                //Xを上書き
                for (int i = 1; i < paths.size(); i++) {
                    srcPath = (LineFigure) paths.get(i);
                    points = srcPath.getPoints();
                    
                    if(srcPath.getRelation() == relationPresentation){
                        points[0].y = regY;
                        points[1].y = regY;
                    }
                    points[1].x = regX;
                    points[2].x = regX;
                    srcPath.setPoints(points);
                }
            } else if (segmentIndex == 0) {
                //クリックされていない。
                LineFigure path = (LineFigure) paths.get(0);
                Pnt2d[] points = path.getPoints();
                if (zeroY) {
                    //x終点にする
                    double regX = clampX(sourceRect, point.x);
                    points[0].x = regX;
                    points[1].x = regX;
                } else {
                    //y終点にする
                    double regY = clampY(sourceRect, point.y);
                    points[0].y = regY;
                    points[1].y = regY;
                }
                path.setPoints(points);
            } else if (segmentIndex == 1) {
                //ターゲットは共通線のB-E終点に操作することになる。
                //選択された共通線をクリックされている。
                LineFigure path = (LineFigure) paths.get(0);
                // segmentIndex 1 moves the bundle row without clamping, and the trunk and every
                // branch get the same coordinate on their second and third points, so all branches
                // still meet the trunk.
                Pnt2d[] points = path.getPoints();
                if (zeroY) {
                    //y終点にする
                    double regY = point.y;
                    points[1].y = regY;
                    points[2].y = regY;
                    path.setPoints(points);

                    //全共通線を上書きする
                    for (int i = 1; i < paths.size(); i++) {
                        path = (LineFigure) paths.get(i);
                        points = path.getPoints();
                        points[1].y = regY;
                        points[2].y = regY;
                        path.setPoints(points);
                    }

                } else {
                    //x終点にする
                    double regX = point.x;
                    points[1].x = regX;
                    points[2].x = regX;
                    path.setPoints(points);

                    //全共通線を上書きする
                    for (int i = 1; i < paths.size(); i++) {
                        path = (LineFigure) paths.get(i);
                        points = path.getPoints();
                        points[1].x = regX;
                        points[2].x = regX;
                        path.setPoints(points);
                    }
                }
            } else if (segmentIndex == 2) {
                //行き先がクリックされていない。
                LineFigure path = (LineFigure) paths.get(0);
                // segmentIndex 2 works like segment 0, but on the single branch path and clamped
                // to the target label.
                Pnt2d[] points = path.getPoints();
                if (zeroY) {
                    //x終点にする
                    double regX = clampX(targetRect, point.x);
                    points[0].x = regX;
                    points[1].x = regX;
                } else {
                    //y終点にする
                    double regY = clampY(targetRect, point.y);
                    points[0].y = regY;
                    points[1].y = regY;
                }
                path.setPoints(points);
            }
        }

        //update screen.
        diagramView.refresh();
        diagramView.refresh();
        e.consume();
    }

    //ラバーバンドを矩形の横幅内に収めます。
    private double clampX(Rectangle2d rect, double x) {
        double rx = rect.getX();
        double rw = rect.getWidth();

        // A value left of the rectangle snaps to its left edge and one right of it snaps to the
        // right edge, so x 5 with rect x 10 and width 50 gives 10; values on the edges are kept.
        if (rx > x) {
            x = rx;
        } else if (rx + rw < x) {
            x = rx + rw;
        }
        return x;
    }

    //ラバーバンドを矩形の高さ内に収めます。
    private double clampY(Rectangle2d rect, double y) {
        double ry = rect.getY();
        double rh = rect.getHeight();

        // The same rule applies on the vertical axis, so y 90 with ry 20 and rh 50 gives 70.
        if (ry > y) {
            y = ry;
        } else if (ry + rh < y) {
            y = ry + rh;
        }
        return y;
    }


    //全体的な共通線を作ります。
    private LineFigure createSharedPath() {
        LineFigure path = new LineFigure();

        //選択された共通線で置換したい。
        if (relationPresentation instanceof IGeneralizationPresentation) {
            IGeneralizationPresentation targetPres = (IGeneralizationPresentation)
                    relationPresentation;
            IGeneralizationGroupPresentation g = targetPres.getSharedGroup();

            //始点と終点。
            Pnt2d sourcePnt = g.getSourceEndPnt();
            Pnt2d bundledPnt = g.getBundledPoint();

            // The trunk is three points, the source end and then the bundled point twice, so drag
            // code can move the third point apart from the second.
            Pnt2d[] points = new Pnt2d[3];
            points[0] = new Pnt2d(sourcePnt);
            points[1] = new Pnt2d(bundledPnt);
            points[2] = new Pnt2d(bundledPnt);
            path.setPoints(points);
            path.setGroup(g);
        } else if (relationPresentation instanceof IContainmentPresentation) {
            IContainmentPresentation targetPres = (IContainmentPresentation)
                    relationPresentation;
            IContainmentGroupPresentation g = targetPres.getSharedGroup();

            //始点と終点。
            Pnt2d sourcePnt = g.getSourceEndPnt();
            Pnt2d bundledPnt = g.getBundledPoint();

            Pnt2d[] points = new Pnt2d[3];
            points[0] = new Pnt2d(sourcePnt);
            points[1] = new Pnt2d(bundledPnt);
            points[2] = new Pnt2d(bundledPnt);
            path.setPoints(points);
            path.setGroup(g);
        }

        // For relation kinds other than Generalization and Containment, the figure is returned
        // with no points and no group set.
        return path;
    }

    //全共通線のパスを作ります。
    private List collectSharedPaths() {
        //選択されている共通線の連係線群を集めたい。
        List shared = new ArrayList();
        List ps = null;

        if (relationPresentation instanceof IGeneralizationPresentation) {
            ps = ((IGeneralizationPresentation) relationPresentation).
                    getSharedGroup().
                    getSharedPresentations();
        } else if (relationPresentation instanceof IContainmentPresentation) {
            ps = ((IContainmentPresentation) relationPresentation).
                    getSharedGroup().
                    getSharedPresentations();
        }

        // ps stays null for relation kinds other than these two, and an empty list is returned
        // then.
        if (ps == null) {
            return shared;
        }

        for (int i = 0; i < ps.size(); i++) {
            // Each shared presentation becomes one branch path tagged with its relation, in the
            // order the group returns them.
            shared.add(createPathFor((IBinaryRelationPresentation) ps.get(i)));
        }


        return shared;
    }

    //ターゲットのパスを作ります。
    private LineFigure createPathFor(IBinaryRelationPresentation rp) {

        LineFigure p = new LineFigure();

        // getAllPoints must give at least four points; the branch is built from indices 3, 2 and 1
        // in that reverse order, and index 0 is not used.
        Pnt2d[] s = rp.getAllPoints();
        Pnt2d[] points = new Pnt2d[3];
        points[0] = new Pnt2d(s[3]);
        points[1] = new Pnt2d(s[2]);
        points[2] = new Pnt2d(s[1]);
        p.setPoints(points);
        // The recorded relation lets mouseDragged and mouseReleased pick out the selected
        // relation's branch among the others.
        p.setRelation(rp);
        return p;
    }

    //含有ラベルを取得します。
    private ILabelPresentation getSourceLabel(IBinaryRelationPresentation rp) {
        ILabelPresentation sourceLabel = null;

        // The super side of a Generalization or the parent side of a Containment is the source
        // label; any other relation kind yields null.
        if (rp instanceof IGeneralizationPresentation) {
            sourceLabel = (ILabelPresentation)
                          ((IGeneralizationPresentation) rp).getSuperPresentation();
        } else if (rp instanceof IContainmentPresentation) {
            sourceLabel =
                    (ILabelPresentation)
                    ((IContainmentPresentation) rp).getParentPresentation();
        }
        return sourceLabel;
    }

    //反対側ラベルを取得します。
    private ILabelPresentation getTargetLabel(IBinaryRelationPresentation rp) {
        ILabelPresentation targetLabel = null;

        // The sub side of a Generalization or the child side of a Containment is the target label;
        // any other relation kind yields null.
        if (rp instanceof IGeneralizationPresentation) {
            targetLabel = (ILabelPresentation)
                          ((IGeneralizationPresentation) rp).getSubPresentation();
        } else if (rp instanceof IContainmentPresentation) {
            targetLabel =
                    (ILabelPresentation)
                    ((IContainmentPresentation) rp).getChildPresentation();
        }
        return targetLabel;
    }

    //共通線の束ね点を取得します。
    private Pnt2d getBundledPoint(IBinaryRelationPresentation rp) {
        // The bundled point is read from the relation's shared group; other relation kinds yield
        // null.
        if (rp instanceof IGeneralizationPresentation) {
            return ((IGeneralizationPresentation) rp).getSharedGroup().
                    getBundledPoint();
        } else if (rp instanceof IContainmentPresentation) {
            return ((IContainmentPresentation) rp).getSharedGroup().
                    getBundledPoint();
        }
        return null;
    }


    //リンク。
    private IBinaryRelationPresentation relationPresentation;

    //ダミーパス
    private List paths = new ArrayList();

    private static final Logger logger = LoggerFactory.getLogger(
            SharedStyleRelationMode.class);

    private void applySharedStyle(MouseEvent e,
                                  IBinaryRelationPresentation target,
                                  IBinaryRelationPresentation source) {
        // The dropped-on relation goes first, then either the dragged relation alone or, if it
        // already has a group, all of that group's clients.
        List allList = new ArrayList();
        allList.add(source);
        ICompositeJomtPresentation old = target.getGroup();

        //グループがあるときは全員。
        if (old == null) {
            allList.add(target);
        } else {
            allList.addAll(old.getClients());
        }
        SharedStyleCommand ap = new SharedStyleCommand();

        // Only the setter matching the dragged relation's kind is called, and the command runs
        // against the current diagram inside a transaction.
        if (target instanceof IGeneralizationPresentation) {
            ap.setGeneralizations(allList);
        } else if (target instanceof IContainmentPresentation) {
            ap.setContainments(allList);

        }
        ap.setDiagram(getDiagram());
        ap.setUseTransaction(true);

        CommandEvent event =
                new CommandEvent(e.getSource(), e.getID(), "SharedStyle",
                                 ap, e.getModifiers());
        // The command is fired as a CommandEvent named SharedStyle; mouseReleased resets the mode
        // after this returns.
        fireCommand(event);
    }
}
