/*
 * Moves a set of presentations on a diagram by a vector as one step, with hooks for subclasses.
 * execute needs origin, moveVector, presentations and targets all set, and takes the diagram from
 * setDiagram or from the current view. It copies both collections through overridable copy methods
 * and checks them with isValid. Then, inside one optional transaction, it moves the presentations
 * with a nested MoveCommand, calls adjustPoints on the targets, and restores the saved path
 * points. The view is marked busy during the work, and the control manager is notified with the
 * updated flag at the end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;

/**
 * プレゼンテーションの配置調整を行うクラス。
 * <br>
 *
 */
public class AdjustSpaceCommand extends AbstractCommand {

    /**
     * When null, execute fills it from the current view's diagram and keeps it in this field.
     */
    protected UDiagram diagram;
    /**
     * 挿入位置の基準点
     */
    protected Pnt2d origin;

    /**
     * 移動ベクトル
     */
    protected Vec2d moveVector;

    /**
     * The elements moved by the vector. execute replaces this collection with a copy before using
     * it.
     */
    protected Collection presentations;

    /**
     * The elements passed to adjustPoints. The base class only copies them and accepts them in
     * isValidTarget.
     */
    protected Collection targets;

    /**
     * パスプレゼンテーションのポイント保持。<br>
     */
    protected Map originalPoints;
    /**
     * Sent to notifyControls in the final block on every exit, including the early returns. Within
     * this class only setUpdated changes it.
     */
    protected boolean updated = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        try {
            Project project = AppContext.modelManager.getCurrentProject();
            if (project == null) {
                return;
            }
            EntityStore es = project.doc;
            if (diagram == null) {
                if (null != AppContext.viewManager) {
                    DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                    if (null != view) {diagram = view.getDiagram();}
                }
            }
            if (null == diagram) { return; }
            // Busy is set only after a diagram is found, but the finally block clears it on every
            // path, early returns included.
            DiagramView.setBusy(true);

            if (null == origin) { return; }
            if (null == moveVector) { return; }
            if (null == presentations) { return; }
            if (null == targets) { return; }

            // The base copy methods put the elements into new lists, so the caller's collections
            // stay unchanged. Subclasses can override the copy methods to filter or extend the
            // lists.
            presentations = copySourcePresentations(presentations, moveVector);
            targets = copyTargetPresentations(targets, moveVector);

            // On an activity diagram an empty presentation collection passes. On other diagrams it
            // ends the command before any change is made.
            if (!isValid(presentations, targets)) {
                return;
            }

            // prepareChanges runs outside the transaction, applyChanges runs inside it after the
            // move, and finishChanges runs after the commit or the abort.
            prepareChanges();

            try {
                if (useTransaction) { es.beginTransaction(); }

                moveElements();
                applyChanges();

                if (useTransaction) { es.commitTransaction(); }
            }
            catch (BadTransactionException exc) {
                // Both kinds of failure abort the transaction first and then show the exception,
                // so a failure does not stop finishChanges.
                if (useTransaction) { es.abortTransaction(); }
                MessageDialogs.showException(exc);
            }
            catch (Exception exc) {
                if (useTransaction) { es.abortTransaction(); }
                MessageDialogs.showException(exc);
            }
            finally {
                finishChanges();
            }
        }
        catch (Exception e) {
            MessageDialogs.showException(e);
        }
        finally {
            if (null != AppContext.controlManager) {
                AppContext.controlManager.notifyControls(updated);
            }
            DiagramView.setBusy(false);
        }
    }

    /**
     * 変更前の準備を行う。 <br>
     */
    protected void prepareChanges() { }

    protected void applyChanges() { }

    protected void finishChanges() { }

    protected boolean isValid(Collection presentations, Collection targets) {
        return isValidSource(presentations) && isValidTarget(targets);
    }

    protected boolean isValidSource(Collection presentations) {
        if (diagram instanceof UActivityDiagram) {
            // アクティビティダイアグラムの場合は、移動対象が空でもよい。
            return true;
        }
        return !presentations.isEmpty();
    }

    protected boolean isValidTarget(Collection targets) {
        return true;
    }

    protected void moveElements() {
        // The move comes first and adjustPoints second. Then the saved points are restored for
        // every path that was not itself moved.
        moveBy(presentations, moveVector);
        adjustPoints(targets, origin, moveVector);

        restorePathPoints(presentations);
    }

    protected void moveBy(Collection elements, Vec2d moveVector) {
        MoveCommand command = new MoveCommand();
        // Every element must be an IJomtPresentation, or toArray throws ArrayStoreException. The
        // nested command does not begin its own transaction.
        command.setPresentations(((IUPresentation[]) elements.toArray(new IJomtPresentation[0])));
        command.setMoveVector(moveVector);
        command.setUseTransaction(false);
        executeCommand(command);
    }

    protected void adjustPoints(Collection elements, Pnt2d origin, Vec2d moveVector) { }

    protected List copySourcePresentations(Collection presentations, Vec2d moveVector) {
        List results = new ArrayList();
        results.addAll(presentations);
        return results;
    }

    protected List copyTargetPresentations(Collection presentations, Vec2d moveVector) {
        List results = new ArrayList();
        results.addAll(presentations);
        return results;
    }

    /*
     * 移動対象でないパスについて、保持したポイントの両端を除いた点を設定し直す。
     */
    protected void restorePathPoints(Collection presentations) {
        // originalPoints must have been set through setPointsMap before this runs, since it is
        // iterated without a null check.
        for (Iterator it = originalPoints.keySet().iterator(); it.hasNext();) {
            IPathPresentation path = (IPathPresentation) it.next();
            // Paths that were moved themselves keep their new points.
            if (presentations.contains(path)) {
                continue;
            }
            /*
             * 期間制約のプレゼンテーションは復元しない
             */
            if (PresentationUtil.isDurationConstraintPresentation(path)) {
                continue;
            }
            Pnt2d[] pnts = (Pnt2d[]) originalPoints.get(path);
            // Each saved array needs at least two points. The first and last points are dropped
            // and the inner ones are set back, so five saved points give three.
            Pnt2d[] newPnts = new Pnt2d[pnts.length - 2];
            System.arraycopy(pnts, 1, newPnts, 0, newPnts.length);
            path.setPoints(newPnts);
        }
    }

    protected Rectangle2d getBounds(IJomtPresentation p) {
        return p.getBoundsRect();
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setOrigin(Pnt2d point) {
        this.origin = point;
    }

    public void setMoveVector(Vec2d vector) {
        this.moveVector = vector;
    }

    public void setPresentations(Collection presentations) {
        this.presentations = presentations;
    }

    public void setTargets(Collection targets) {
        this.targets = targets;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * ポイント群を設定
     *
     * @param map ポイント群
     */
    public void setPointsMap(Map map) {
        // The keys are path presentations and the values are their saved Pnt2d arrays, as
        // restorePathPoints reads them.
        originalPoints = map;
    }
}
