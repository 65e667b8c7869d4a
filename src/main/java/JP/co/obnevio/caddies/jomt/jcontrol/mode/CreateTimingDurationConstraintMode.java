/*
 * Lets the user draw a duration constraint between two time units of one lifeline on a timing
 * diagram. Until a drag starts, moving the mouse tracks the lifeline under the pointer and
 * outlines it with a highlight rectangle, which is added on mouse entry and removed on exit. Each
 * chosen end gets a vertical guide line at its time unit. The preview segment is snapped to those
 * guides' x positions and kept horizontal. A click needs two time-unit ends, a tracked lifeline
 * and two different ends; it then builds the presentation from the preview path and fires a
 * creation command carrying the source, target, lifeline and diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TimingDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.LineFigure;

/**
 * タイミング図の期間制約の作成モードです。
 */
public class CreateTimingDurationConstraintMode extends CreateRelationMode {

	/** ライフライン */
	private ILifelinePresentation lifeline;

	/** 強調表示図形 */
	private BoundsRect highlight = new BoundsRect(0, 0, 0, 0);

	/**
	 * コンストラクタです。
	 */
	public CreateTimingDurationConstraintMode() {
		// The highlight is styled once here and then reused; hovering only changes its bounds, so
		// the figure is never recreated.
		highlight.setLineStyle((byte) 3);
		highlight.setLineWidth(2);
		highlight.setType((byte) 0);
	}

	/**
	 * マウスが侵入しました。
	 * 
	 * @param e
	 *            イベント
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// This is paired with the removal in mouseExited, so the highlight is on the view from
		// pointer entry to pointer exit.
		viewContext.addFigure(highlight);
		e.consume();
	}

	/**
	 * マウスが退出しました。
	 * 
	 * @param e
	 *            イベント
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		viewContext.removeFigure(highlight);
		e.consume();
	}

	/**
	 * マウスが移動しました。
	 * 
	 * @param e
	 *            イベント
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);

		// Once a start point is set, the tracked lifeline is no longer updated, so onClick uses
		// the lifeline found before the drag began.
		if (startPoint != null) {
			return;
		}

		// Lifelines are looked up by model y alone, so the pointer's x plays no part here.
		double mouseY = coordinateConverter.toModelY(e.getY());

		ILifelinePresentation lineline = getTimingDiagram()
				.getLifelinePresentation(mouseY);

		// The comparison is by identity, and the view is redrawn only when the lifeline under the
		// pointer changes; moving within one lifeline causes no repaint.
		if (lineline != lifeline) {
			lifeline = lineline;

			if (lineline == null) {
				// With no lifeline, the highlight collapses to an empty rectangle at the origin,
				// and the null lifeline makes onClick refuse the click.
				highlight.setBounds(0, 0, 0, 0);
			} else {
				highlight.setRect(lineline.getRect());
			}

			diagramView.refresh();
			viewUpdater.drawShapes(diagramComponent);
		}
	}

	/**
	 * クリック時にプレビュー描画のための線分を構築します。
	 * 
	 * @param e
	 *            イベント
	 * 
	 * @return 線分を構築するのに必要な点の配列
	 */
	@Override
	protected Pnt2d[] buildPreviewPoints(MouseEvent e) {
		// The base class's two preview points are changed in place. The start takes the source
		// guide's x, and once a target guide exists, the end takes its x and the start's y, so the
		// segment is horizontal. Example: source guide at x 120, target guide at x 300, start y 80
		// and pointer at (280, 95) give the segment (120, 80) to (300, 80).
		Pnt2d[] p = super.buildPreviewPoints(e);

		if (sourceLineFigure != null) {
			p[0].x = sourceLineFigure.getPoints()[0].getX();
		}

		if (targetLineFigure != null) {
			p[1].x = targetLineFigure.getPoints()[0].getX();
			p[1].y = p[0].y;
		}

		return p;
	}

	/**
	 * 始点あるいは終点にノードを設定します。
	 * 
	 * @param node
	 *            ノード
	 * @param index
	 *            インデックス
	 */
	@Override
	protected void setEndpoint(IUPresentation node, int index) {
		// Nodes other than time units are ignored. This method only manages guide figures and does
		// not call the base implementation.
		if (node instanceof ITimeUnitPresentation) {
			if (index == 0) {
				activeLineFigure = sourceLineFigure;
			} else {
				activeLineFigure = targetLineFigure;
			}

			ITimeUnitPresentation timeUnit = (ITimeUnitPresentation) node;

			// The old guide for this end is removed before the new one is added, so each end shows
			// at most one guide.
			if (activeLineFigure != null) {
				viewContext.removeFigure(activeLineFigure);
				activeLineFigure = null;
			}

			Pnt2d[] point = createEndPoints(timeUnit);

			activeLineFigure = new LineFigure(point);
			activeLineFigure.setLineStyle((byte) 3);
			activeLineFigure.setType((byte) 0);
			activeLineFigure.setLineWidth((byte) 1);
			activeLineFigure.setArrowSize(5);
			viewContext.addFigure(activeLineFigure);

			// The guide is stored back by index so that buildPreviewPoints can read each end's x
			// from it.
			if (index == 0) {
				sourceLineFigure = activeLineFigure;
			} else {
				targetLineFigure = activeLineFigure;
			}

			diagramView.refresh();
			viewUpdater.drawShapes(diagramComponent);
		}
	}

	/**
	 * 時間単位の表現から一対の点を作ります。
	 * 
	 * @param timeUnit
	 *            時間単位
	 * 
	 * @return 時間単位から時間デザーション制約のために作った表現上の点
	 */
	private Pnt2d[] createEndPoints(ITimeUnitPresentation timeUnit) {
		// The guide runs at the time unit's left edge, from y 50 down to the bottom of the unit's
		// first server. The cast assumes that server is an IFramePresentation.
		double x = timeUnit.getMinX();
		double y = ((IFramePresentation) timeUnit.getServer(0)).getMaxY();

		return new Pnt2d[] { new Pnt2d(x, 50), new Pnt2d(x, y) };
	}

	/**
	 * クリック時の処理です。
	 * 
	 * @param e
	 *            イベント
	 */
	@Override
	public void onClick(MouseEvent e) {
		// Checks run in this order: two time-unit ends, then a tracked lifeline, then distinct
		// ends. The last two checks show a message and reset the mode.
		if (!isValidSelection()) {
			return;
		}

		if (lifeline == null) {
			MessageDialogs.showMessage("uml",
					"duration_constraint_out_of_lifeline_detected.message");
			reset();
			return;
		}

		ITimeUnitPresentation source = (ITimeUnitPresentation) endpoints[0];
		ITimeUnitPresentation target = (ITimeUnitPresentation) endpoints[1];

		// The comparison is by identity, and choosing the same time unit at both ends is refused.
		if (source == target) {
			MessageDialogs.showMessage("uml",
					"duration_constraint_for_self_time_unit_detected.message");
			reset();
			return;
		}

		ITimingDurationConstraintPresentation presentation = new TimingDurationConstraintPresentation();
		// The already snapped preview points become the constraint's geometry. Its depth is one
		// less than the smallest depth in the diagram.
		presentation.setPoints(previewPath.getPoints());
		presentation.setDepth(PresentationUtil.getMinDepth(diagramView
				.getDiagram()) - 1);

		diagramView.clearSelection();

		CreateTimingDurationConstraintCommand cmd = new CreateTimingDurationConstraintCommand();
		cmd.setTransition(presentation);
		cmd.setTargetVertex(target);
		cmd.setSourceVertex(source);
		cmd.setLifeline(lifeline);
		cmd.setDiagram(diagramView.getDiagram());
		cmd.setShiftDown(e.isShiftDown());

		CommandEvent commit = new CommandEvent(e.getSource(), e.getID(),
				"CreateTimingDurationConstraint", cmd, e.getModifiers());

		fireCommand(commit);
	}

	/**
	 * 選択が有効かどうかを取得します。
	 * 
	 * @return 両端が時間単位である場合に<code>true</code>
	 */
	@Override
	protected boolean isValidSelection() {
		// The length is checked first, so indexing never runs on a shorter array.
		return endpoints.length == 2
				&& endpoints[0] instanceof ITimeUnitPresentation
				&& endpoints[1] instanceof ITimeUnitPresentation;
	}

	/**
	 * プレビュー用のスタイルを設定します。
	 * 
	 * @param hasSource
	 *            始点を持つ場合に<code>true</code>
	 * @param hasTarget
	 *            終点を持つ場合に<code>true</code>
	 */
	@Override
	protected void setPreviewStyle(boolean hasSource, boolean hasTarget) {
		super.setPreviewStyle(hasSource, hasTarget);

		// These two preview values, set by the base style, are overwritten with 15.
		previewPath.setValue(0, 15);
		previewPath.setValue(1, 15);
	}

	/**
	 * 指定されたイベントでのノードを検索します。
	 * 
	 * @param e
	 *            イベント
	 * @param type
	 *            種別
	 * 
	 * @return 検索されたノードのリスト
	 */
	@Override
	protected List findNodesAtEventDefault(MouseEvent e, int type) {
		// The result always has exactly one element, the time unit chosen by the pointer's x, so
		// the y position does not limit the search.
		return Collections.singletonList(findPresentationAtPoint(e));
	}

	/**
	 * 指定されたイベントの位置にある時間単位を検索します。
	 * 見つからない場合は最後の時間単位を返します。
	 * 
	 * @param e
	 *            イベント
	 * 
	 * @return 時間単位
	 */
	protected ITimeUnitPresentation findPresentationAtPoint(MouseEvent e) {
		// This returns the first time unit, in list order, whose center x is at or to the right of
		// the pointer; if none qualifies, the last one is returned. Example: with centers 100, 200
		// and 300, x 150 picks the second unit and x 350 picks the third.
		double d = toModelPoint(e).x;
		List u = getTimingDiagram().getTimeUnitPresentations();

		return (ITimeUnitPresentation) u.stream()
				.filter(f -> ((ITimeUnitPresentation) f).getCenterX() >= d)
				.findFirst()
				.orElse((ITimeUnitPresentation) u.get(u.size() - 1));
	}

	/**
	 * タイミング図を取得します。
	 * 
	 * @return タイミング図
	 */
	protected UTimingDiagram getTimingDiagram() {
		return (UTimingDiagram) super.getDiagram();
	}

	/**
	 * 中心点による検索を行うかどうかを取得します。
	 * 
	 * @return 中心点による検索を行う場合に<code>true</code>
	 */
	@Override
	protected boolean isCenterPntMode() {
		// 中心点のみで検索しない
		return false;
	}

	/**
	 * イベントからプレゼンテーションを見つけます。
	 * 
	 * @return プレゼンテーション
	 */
	@Override
	protected IJomtPresentation findPresentationAt(MouseEvent e) {
		// Presentation lookup and node lookup both resolve to the time unit chosen by x.
		return findPresentationAtPoint(e);
	}

	/**
	 * 図を得ます。
	 * 
	 * @return 図
	 */
	@Override
	protected UDiagram getDiagram() {
		// getTimingDiagram calls super.getDiagram, so this override does not recurse.
		return getTimingDiagram();
	}
}
