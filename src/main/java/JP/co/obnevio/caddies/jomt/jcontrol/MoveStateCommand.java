/*
 * Moves the selected presentations of a state chart or activity diagram by one vector inside a
 * store transaction. It then reparents moved vertices into the target composite state, updates
 * their swimlane partitions, and resizes the affected region and every swimlane. Before execute,
 * callers set the selection, the move vector and either a start point or a composite state. The
 * moving set is built from the selection, minus vertices whose container is also selected, plus
 * every presentation of the selected model elements, notes and relations that move together. On
 * activity diagrams, a move past the lowest swimlane start is refused and the vector may be
 * clamped to lane edges. Failures are shown in dialogs unless cancel() came first, in which case
 * they are kept for getException or getError.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RegionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.VertexMover;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * <p>
 * タイトル:MoveStateCommand
 * </p>
 * <p>
 * 説明: 選択した要素の移動をうけもつコントロールクラス。<br>
 * 移動に生じた例外を処理する。キャンセル指定時は例外を保持する。<br>
 * 
 */
public class MoveStateCommand extends AbstractCommand {
	private static final Logger logger = LoggerFactory.getLogger(MoveStateCommand.class);

	/** スウィムレーン判定の基準点 */
	private Pnt2d startPoint;

	/** ムーブベクタ */
	private Vec2d moveVector;

	/** 選択 */
	private List selected;

	/** コンポジットステート */
	private UCompositeState compositeState;

	/** 選択要素が異なるパーティションにまたがるか */
	private boolean differentPartitions = false;

	/** 表現移動用リスト */
	private List movingPresentations;

	/** 現在のストア */
	private EntityStore store;

	/** 設定時は例外を表示せず保持する */
	private boolean cancelled = false;

	/**
	 * Set only by execute's early returns: a null or empty selection, neither a composite state
	 * nor a start point, or a move out of the swimlanes. Caught exceptions leave it false.
	 */
	private boolean failed = false;

	/**
	 * Filled only when an exception reaches execute after cancel(); otherwise the exception is
	 * shown to the user and this stays null.
	 */
	private Exception exception = null;

	/**
	 * Holds an OutOfMemoryError under the same cancelled rule as exception.
	 */
	private Error error = null;

	public void cancel() {
		// Read only in execute's catch blocks, so it changes how errors are reported and never
		// stops a move in progress.
		cancelled = true;
	}

	public boolean isFailed() {
		return failed;
	}

	public Exception getException() {
		return exception;
	}

	public Error getError() {
		return error;
	}

	/**
	 * 
	 * @param selected
	 *            移動させる要素表現
	 */
	public void setSelected(final List selected) {
		// Kept by reference. The first element's diagram picks the diagram type for the whole
		// move, and every element must be an IJomtPresentation.
		this.selected = selected;
	}

	/**
	 * 
	 * @param startPoint
	 *            スウィムレーン判定の基準点
	 */
	public void setStartPoint(final Pnt2d startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * 
	 * @param moveVector
	 *            移動量
	 */
	public void setMoveVector(final Vec2d moveVector) {
		// Kept by reference, so when clampToSwimlanes rewrites the vector with set, the caller's
		// object holds the clamped amount too.
		this.moveVector = moveVector;
	}

	/**
	 * 
	 * @param compositeState
	 *            移動に伴うコンポジットステートの調整のための参照コンポジットステート
	 */
	public void setCompositeState(final UCompositeState compositeState) {
		// When set, every selected vertex whose container differs is reparented to it. If it or
		// its container is a region, moved vertices are kept inside that region.
		this.compositeState = compositeState;
	}

	@Override
	public void execute() {
		// Either a start point or a composite state is enough to go on; with neither, nothing
		// moves.
		if (selected == null || selected.isEmpty()
				|| (compositeState == null && startPoint == null)) {
			failed = true;
			return;
		}

		boolean storeStarted = false;
		// The cast assumes a state chart diagram; the later UActivityDiagram checks switch
		// swimlane handling on.
		final UStateChartDiagram diagram = (UStateChartDiagram) ((IUPresentation) selected
				.get(0)).getDiagram();
		store = AppContext.modelManager.getCurrentProject().doc;
		// sub drops every vertex whose enclosing state's presentation is also selected, so only
		// the outermost selected vertex moves itself.
		List sub = removeContainedVertices(selected);
		List subs = ModelElementCollector.getModelElements(sub);
		movingPresentations = new ArrayList();
		// Every presentation of each collected model element is added, so an element shown more
		// than once has all its views moved.
		for (final Iterator it = subs.iterator(); it.hasNext();) {
			final UModelElement me = (UModelElement) it.next();
			movingPresentations.addAll(me.getPresentations());
		}
		// ノートの表現を追加
		for (final Iterator it = sub.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (!(obj instanceof INotePresentation))
				continue;
			movingPresentations.add(obj);
		}

		// 移動対象表現のリレーション表現依存を解消
		movingPresentations = addRelationsMoveTogether(movingPresentations);
		// 一緒に移動しないリレーション表現を除外
		movingPresentations = PresentationUtil.removeRelationsNotMoveTogether(movingPresentations);
		// Filtered again, because presentations gathered from model elements and relations can
		// include vertices whose container is already in the list.
		movingPresentations = removeContainedVertices(movingPresentations);
		// Rectangle and line presentations from sub that the steps above dropped or never gathered
		// are put back, with contains preventing duplicates.
		for (int i = 0; i < sub.size(); i++) {
			Object obj = sub.get(i);
			if (!(obj instanceof IRectPresentation
					|| obj instanceof ILinePresentation))
				continue;
			if (movingPresentations.contains(obj))
				continue;
			movingPresentations.add(obj);
		}
		// Computed from the whole selection before anything moves. When true, the clamping below
		// is skipped.
		differentPartitions = isInDifferentPartitions(selected);
		// スウィムレーンの外へ移動しないように移動量を調整する
		if (diagram instanceof UActivityDiagram) {
			// Corner built from the smallest X and Y over the selected state vertex presentations.
			Pnt2d minPoint = getMinLocation();
			// The whole move is refused only when something swimlane-dependent moves, the diagram
			// has top swimlanes, and the shifted corner falls before the lowest lane start.
			if (hasSwimlaneDependentElements(movingPresentations)
					&& PartitionUtil
							.getTopSwimlanes((UActivityDiagram) diagram) != null
					&& isMoveOutOfSwimlanes(minPoint,
							(UActivityDiagram) diagram)) {
				failed = true;
				return;
			}
			// Swimlanes referred to at the start point in each direction. If either exists and the
			// selection stays in one partition, the vector is clamped so the corner does not cross
			// that lane's left or top edge.
			ISwimlanePresentation xSwimlaneOutside = PartitionUtil
					.getReferedSwimlanePsToMoveIn(
							(UActivityDiagram) diagram, startPoint, false);
			ISwimlanePresentation ySwimlaneOutside = PartitionUtil
					.getReferedSwimlanePsToMoveIn(
							(UActivityDiagram) diagram, startPoint, true);
			if (xSwimlaneOutside != null || ySwimlaneOutside != null) {
				if (!differentPartitions) {
					clampToSwimlanes(xSwimlaneOutside, ySwimlaneOutside,
							minPoint);
				}
			}
		}

		try {
			// storeStarted records whether this command opened the transaction, so the catch
			// blocks abort only a transaction it began.
			if (useTransaction) {
				store.beginTransaction();
				storeStarted = true;
			}

			for (final Iterator it = movingPresentations.iterator(); it
					.hasNext();) {
				// Every presentation moves by the same, possibly clamped, vector. moveWithinRegion
				// may add a second correction for region bounds.
				moveWithinRegion((IJomtPresentation) it.next(), moveVector);
			}

			// ステートバーテックスの所属コンテナとパーティションを更新
			// 選択したもの（sub）のみを対象にするためにsubを使用
			for (final Iterator iter = sub.iterator(); iter.hasNext();) {
				final Object obj = iter.next();
				// ステート表現以外は除く
				if (!(obj instanceof IStateVertexPresentation)) {
					continue;
				}

				final IStateVertexPresentation ssp = (IStateVertexPresentation) obj;
				final UStateVertex sv = (UStateVertex) ssp.getModel();
				// The vertex is reparented whenever its current container is not the target
				// composite state; without one (a parameter node on the frame) it stays.
				if (compositeState != null && sv.getContainer() != compositeState) {
					// このＣompositeStateと今回移動させるStateVertexのContainerが異なる場合、
					// つまりContainerが変更された場合
					VertexMover.changeContainer(store, compositeState, sv);
				}
				// Swimlane-independent vertices, and all vertices on non-activity diagrams, keep
				// their partition. Only container changes apply to them.
				if ((obj instanceof SwimlaneIndependentPresentation)
						&& ((SwimlaneIndependentPresentation) obj)
								.isSwimlaneIndependent()) {
					continue;
				}
				if (!(diagram instanceof UActivityDiagram)) {
					continue;
				}
				// スイムレーン依存UMLオブジェクトの持ち主を変更します。
				updateVertexPartition(sv, ssp, moveVector,
						(UActivityDiagram) diagram);
			}

			// 移動した表現がリージョンの内側からはみ出した場合はリサイズする
			if (compositeState != null && compositeState.getContainer() != null) {
				final Rectangle2d rect = RegionUtil.getRect(compositeState);
				if (rect != null) {
					rect.x += 10;
					rect.width -= 20;
					rect.y += 10;
					rect.height -= 20;

					boolean outside = false;
					for (final Iterator i = movingPresentations.iterator(); i
							.hasNext();) {
						final Object obj = i.next();
						// 矩形表現以外は除く
						if ((!(obj instanceof IRectPresentation))) {
							continue;
						}
						final IRectPresentation ssp = (IRectPresentation) obj;
						if (!rect.contains(ssp.getBoundsRect())) {
							outside = true;
							break;
						}
					}
					if (outside) {
						final ICompositeStatePresentation csp = RegionUtil
								.getPresentation(compositeState);
						// カバーしているコンポジットをリサイズ可能に変更
						EntityStore.markModified(csp);
						DiagramView.setBusy(true);
						csp.resize();
						DiagramView.setBusy(false);
					}
				}
			}

			// スウィムレーンの所属要素がリサイズ可能な場合はリサイズさせる
			java.util.List presentations = diagram.getPresentations();
			// Every swimlane on the diagram is resized, not only the lanes the moved elements
			// belong to.
			for (int i = 0; i < presentations.size(); i++) {
				if (presentations.get(i) instanceof ISwimlanePresentation) {
					((ISwimlanePresentation) presentations.get(i)).resize();
				}
			}

			// Committed only for a transaction this command began; otherwise the caller's
			// transaction stays open.
			if (useTransaction) {
				store.commitTransaction();
			}
		} catch (final BadTransactionException bte) {
			// When cancelled, the exception is kept and any transaction this command began is
			// aborted, with no log and no dialog. Otherwise it is logged and shown, and then the
			// transaction is aborted.
			if (cancelled) {
				exception = bte;
				if (storeStarted) {
					store.abortTransaction();
				}
				return;
			}
			logger.error("error has occurred.", bte);
			MessageDialogs.showException(bte);
			if (storeStarted) {
				store.abortTransaction();
			}
		} catch (final OutOfMemoryError e) {
			// Caught on its own because an Error is not an Exception. The transaction is aborted
			// before the confirm dialog, and the dialog's answer is only logged.
			if (cancelled) {
				error = e;
				if (storeStarted) {
					store.abortTransaction();
				}
				return;
			}
			if (storeStarted) {
				store.abortTransaction();
			}
			final int value = MessageDialogs.showConfirm("app",
					"out_of_memory.message");
			logger.error("OutOfMemoryError has occurred.", e);
			logger.info("choose value: {}", value);
		} catch (final Exception e) {
			// Same cancelled rule, except that the transaction is aborted before the dialog and
			// nothing is logged.
			if (cancelled) {
				exception = e;
				if (storeStarted) {
					store.abortTransaction();
				}
				return;
			}
			if (storeStarted) {
				store.abortTransaction();
			}
			MessageDialogs.showException(e);
		}
	}

	/**
	 * @param vertex
	 * @param statePresentation
	 * @param moveVector
	 * @param diagram
	 */
	private void updateVertexPartition(final UStateVertex vertex,
			final IStateVertexPresentation statePresentation,
			final Vec2d moveVector, final UActivityDiagram diagram) {

		// Finds the swimlanes under the vertex's new location in X and Y and compares their
		// partitions with the vertex's current ones. A missing lane counts as a null partition.
		ISwimlanePresentation newXSwimlanePresentation = null;
		ISwimlanePresentation newYSwimlanePresentation = null;
		UPartition newXPartition = null;
		UPartition newYPartition = null;
		newXSwimlanePresentation = PartitionUtil.getReferedSwimlanePsToMoveIn(
				diagram, statePresentation.getLocation(), false);
		newYSwimlanePresentation = PartitionUtil.getReferedSwimlanePsToMoveIn(
				diagram, statePresentation.getLocation(), true);
		if (newXSwimlanePresentation != null)
			newXPartition = newXSwimlanePresentation.getPartition();
		if (newYSwimlanePresentation != null)
			newYPartition = newYSwimlanePresentation.getPartition();

		// 移動前のパーティション
		UPartition xPartition = PartitionUtil.getMyPartition(diagram, vertex,
				false);
		UPartition yPartition = PartitionUtil.getMyPartition(diagram, vertex,
				true);

		// Compared by identity. Two null partitions count as equal, so a vertex outside all lanes
		// that stays outside is left alone.
		if (xPartition == newXPartition && yPartition == newYPartition) {
			return;
		}

		// The full selection is passed along with the single vertex and the four old and new
		// partitions.
		VertexMover.changePartition(store,
				selected, xPartition, yPartition, newXPartition, newYPartition,
				vertex, moveVector);
	}

	/**
	 * 選択されたもののなかに依存するオブジェクトがあるか
	 * 
	 * @param sub
	 *            選択
	 * @return 依存する場合true
	 */
	private boolean hasSwimlaneDependentElements(final List sub) {
		// Returns true at the first swimlane-dependent entry. That is either a
		// SwimlaneIndependentPresentation reporting false, or any other state vertex presentation.
		// The independent check runs first, so an independent vertex is never counted.
		for (final Iterator iter = sub.iterator(); iter.hasNext();) {
			final Object obj = iter.next();
			if (obj instanceof SwimlaneIndependentPresentation) {
				final SwimlaneIndependentPresentation sip = (SwimlaneIndependentPresentation) obj;
				if (!sip.isSwimlaneIndependent())
					return true;
			} else if (obj instanceof IStateVertexPresentation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 移動対象表現のリレーション表現依存を解消
	 * 
	 * @param presentations
	 *            移動対象表現リスト
	 * @return リレーション表現を追加した移動対象表現リスト
	 */
	protected List addRelationsMoveTogether(final List presentations) {
		// Protected, so a subclass can override which relations join the move; this version
		// delegates unchanged.
		return PresentationUtil.addRelationsMoveTogether(presentations);
	}

	/**
	 * 2つ以上のパーティションにまたがって選択されているか
	 * @param sub 選択集合
	 * @return 2つ以上のパーティションにまたがって選択されている場合true
	 */
	private boolean isInDifferentPartitions(final List sub) {
		// Uses the first element of selected, not of the list passed in. Non-activity diagrams
		// never count as spanning partitions.
		final UStateChartDiagram diagram = (UStateChartDiagram) ((IUPresentation) selected
				.get(0)).getDiagram();
		if (!(diagram instanceof UActivityDiagram))
			return false;
		return PartitionUtil.isElementsInDifferPartitions(sub,
				(UActivityDiagram) diagram);
	}

	/**
	 * スウィムレーン境界線をクランプする
	 * @param xSwimlaneOutside X方向
	 * @param ySwimlaneOutside Y方向
	 * @param minPoint 最小ポイント
	 */
	private void clampToSwimlanes(
			final ISwimlanePresentation xSwimlaneOutside,
			final ISwimlanePresentation ySwimlaneOutside,
			final Pnt2d minPoint) {
		// Example: minPoint.x 50, moveVector.x -40 and lane x 30 give 10 < 30, so mX becomes -40 +
		// (30 - 10) = -20 and the corner lands exactly on the lane edge. mY starts as the current
		// Y, so the X-only set keeps Y, and the Y set keeps the clamped X.
		double xLimit = minPoint.x;
		double yLimit = minPoint.y;
		double mX = moveVector.x;
		double mY = moveVector.y;
		if (xSwimlaneOutside != null) {
			if (xLimit + moveVector.x < xSwimlaneOutside.getLocation().x) {
				mX = moveVector.x
						+ (xSwimlaneOutside.getLocation().x - (xLimit + moveVector.x));
				moveVector.set(mX, mY);
			}
		}
		if (ySwimlaneOutside != null) {
			if (yLimit + moveVector.y < ySwimlaneOutside.getLocation().y) {
				mY = moveVector.y
						+ (ySwimlaneOutside.getLocation().y - (yLimit + moveVector.y));
				moveVector.set(mX, mY);
			}
		}
	}

	/**
	 * スウィムレーンの外へ移動するか
	 * @param minPoint 最小位置
	 * @param diagram 対象ダイアグラム
	 * @return スウィムレーンの開始位置より外へ移動する場合true
	 */
	private boolean isMoveOutOfSwimlanes(final Pnt2d minPoint,
			final UActivityDiagram diagram) {
		// A negative lane start is raised to zero only when the other start is non-negative; if
		// both are negative, both stay. Example: sX -5 and sY 20 give sX 0, and a corner at
		// (10,30) moved by (-15,0) reaches -5 < 0, so the move is refused.
		final double mX = moveVector.x;
		final double mY = moveVector.y;
		double sX = PartitionUtil.getLowestLaneStartX(diagram);
		double sY = PartitionUtil.getLowestLaneStartY(diagram);
		if (sX < 0 && sY >= 0) {
			sX = 0;
		}
		if (sX >= 0 && sY < 0) {
			sY = 0;
		}
		if (minPoint.x + mX < sX || minPoint.y + mY < sY) {
			return true;
		}
		return false;
	}


	/**
	 * 選択の中から位置のもっとも小さい要素の位置を求める
	 * @return 位置
	 */
	private Pnt2d getMinLocation() {
		// X and Y minima are taken separately, so the result may be no single element's location.
		// With no state vertex selected, both stay Double.MAX_VALUE.
		final List ltmp = getStateVertexPresentations();
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		for (int i = 0; i < ltmp.size(); i++) {
			final IJomtPresentation ip = (IJomtPresentation) ltmp.get(i);
			if (ip instanceof IBinaryRelationPresentation)
				continue;
			final Pnt2d location = ip.getLocation();
			if (location.x < minX) {
				minX = location.x;
			}
			if (location.y < minY) {
				minY = location.y;
			}
		}
		return new Pnt2d(minX, minY);
	}


	/**
	 * 選択の中からステートバーテックス表現のみを取り出す.<br>
	 * 
	 * @return 対象の選択
	 */
	private List getStateVertexPresentations() {
		final List list = new ArrayList();
		// Iterates over an array copy of selected. Every element must be an IJomtPresentation, or
		// the cast throws.
		final Object[] iparray = selected.toArray();
		for (int i = 0; i < iparray.length; i++) {
			final IJomtPresentation ip = (IJomtPresentation) iparray[i];
			if (ip instanceof IStateVertexPresentation) {
				list.add(ip);
			}
		}
		return list;
	}


	/**
	 * 選択範囲に含まれている入れ子ステートのバーテックス表現を選択から除外する.<br>
	 * 
	 * @param presentations
	 *            対象
	 * @return 再構築したオブジェクトリスト
	 */
	private List removeContainedVertices(final List presentations) {
		// For each state vertex presentation, walks up the chain of containers, starting for a pin
		// from the model of its first server presentation. If any ancestor's presentation is in
		// the input list, the vertex is dropped. Composite ancestors are matched by their region
		// presentation and others by their first presentation. The outermost ancestor, whose
		// container is null, is never tested itself.
		List local = new ArrayList(presentations);
		for (int i = 0; i < presentations.size(); i++) {
			Object obj = presentations.get(i);
			if (!(obj instanceof IStateVertexPresentation))
				continue;
			IStateVertexPresentation ssp = (IStateVertexPresentation) obj;
			UStateVertex sv = (UStateVertex) ssp.getModel();
			UStateVertex sp = sv.getContainer();
			if (ssp instanceof IPinPresentation) {
				sp = (UStateVertex) ssp.getServer(0).getModel();
			}
			while (sp.getContainer() != null) {
				IStateVertexPresentation ps;
				if (sp instanceof UCompositeState) {
					ps = RegionUtil.getPresentation((UCompositeState) sp);
				} else {
					if (sp.getPresentations().isEmpty()) {
						ps = null;
					} else {
						ps = (IStateVertexPresentation) sp.getPresentations().get(0);
					}
				}
				if (presentations.contains(ps)) {
					local.remove(ssp);
					break;
				}
				sp = sp.getContainer();
			}
		}
		return local;
	}



	/**
	 * @param obj
	 * @param moveVector
	 */
	private void moveWithinRegion(final IJomtPresentation obj,
			final Vec2d moveVector) {
		// Moves the presentation first. A pin then resizes its parent label when that label
		// auto-resizes.
		obj.move(moveVector);
		if ((obj instanceof IStateVertexPresentation)) {
			if (obj instanceof IPinPresentation) {
				final IPinPresentation pp = (IPinPresentation) obj;
				final ILabelPresentation plp = pp.getParentPresentation();
				if (plp != null && plp.getAutoResize()) {
					plp.resize();
				}
			}
			// リージョン内の座標を固定
			UCompositeState com = null;
			// The region is the target composite state itself, or its container when that is a
			// region.
			if (RegionUtil.isRegion(compositeState)) {
				com = compositeState;
			} else if (compositeState != null
					&& RegionUtil.isRegion(compositeState.getContainer())) {
				com = compositeState.getContainer();
			}
			if (com != null) {
				final IStateVertexPresentation ssp = (IStateVertexPresentation) obj;
				final Rectangle2d rect = RegionUtil.getRect(com);
				final ICompositeStatePresentation csp = RegionUtil
						.getPresentation(com);
				// Horizontally split regions fix the top edge and vertically split ones fix the
				// left edge; horizontal wins when both counts exceed one. Example: rect.y 100 and
				// getMinY 95 give ydiff 15, which moves the vertex down to 110, ten units inside.
				if (csp.getHorizontalRegionSize() > 1) {
					final double ydiff = rect.y - ssp.getMinY() + 10d;
					if (ydiff > 0) {
						ssp.move(new Vec2d(0, ydiff));
					}
				} else if (csp.getVerticalRegionSize() > 1) {
					final double xdiff = rect.x - ssp.getMinX() + 10d;
					if (xdiff > 0) {
						ssp.move(new Vec2d(xdiff, 0));
					}
				}
			}
		}
	}

}
