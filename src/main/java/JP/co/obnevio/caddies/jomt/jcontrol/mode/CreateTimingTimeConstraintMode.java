/*
 * Lets the user attach a time constraint to one end of a timing message or a state line. Only a
 * source is needed: canBeTarget always returns false and isValidSelection checks only the first
 * endpoint. The preview runs from the end of the source nearer the start point to the pointer.
 * That choice is kept in endIndex for the command. A click fires a command with the source, the
 * chosen end index and the click point in model coordinates.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTimingTimeConstraintCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TimingTimeConstraintPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * タイミング時間制約モード
 */
public class CreateTimingTimeConstraintMode extends CreateRelationMode {

	/** 端の指標 */
	private int endIndex = 0;

	/**
	 * クリック時にプレビュー描画のための線分を構築します。
	 * 
	 * @param e
	 *            イベント
	 * @return 線分を構築するのに必要な点の配列
	 */
	@Override
	protected Pnt2d[] buildPreviewPoints(MouseEvent e) {
		// The pointer position is also stored in currentPoint and becomes the preview's free end.
		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());

		currentPoint = new Pnt2d(x, y);

		Pnt2d[] pnts = new Pnt2d[2];

		pnts[0] = nearestEnd(endpoints[0], startPoint);
		pnts[1] = currentPoint;

		return pnts;
	}

	/**
	 * 指定した終点から最小の距離をもつインデックスでのポイントを取得します。
	 * 
	 * @param n
	 *            終点
	 * @param p
	 *            指定ポイント
	 * 
	 * @return 最小距離となるポイント
	 */
	private Pnt2d nearestEnd(IJomtPresentation n, Pnt2d p) {
		Pnt2d[] v = getLinePoints(n);

		// Only the first two points of the line are compared, and a tie picks index 1. Example:
		// start (10, 0) with ends (0, 0) and (100, 0) gives distances 10 and 90, so index 0 is
		// chosen.
		double distance0 = p.distance(v[0]);
		double distance1 = p.distance(v[1]);

		endIndex = (distance0 < distance1) ? 0 : 1;

		Pnt2d s = v[endIndex];

		return s;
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
		// Any second endpoint is refused because canBeTarget is always false, which keeps the
		// selection to a single source.
		if (!isRelatable(node)) {
			return;
		}
		if (index == 1 && !canBeTarget((IJomtPresentation) node)) {
			return;
		}

		// remove previous figure.
		if (activeRectFigure != null) {
			viewContext.removeFigure(activeRectFigure);
			activeRectFigure = null;
		}

		// remove previous line figure.
		if (activeLineFigure != null) {
			viewContext.removeFigure(activeLineFigure);
			activeLineFigure = null;
		}

		super.setEndpoint(node, index);
	}

	/**
	 * 指定されたノードが線かどうかを取得します。
	 * 
	 * @param node
	 *            ノード
	 * @return ノードが線ならば<code>true</code>、それ以外は<code>false</code>
	 */
	@Override
	protected boolean isLine(IUPresentation node) {
		return (node instanceof ITimingMessagePresentation || node instanceof IStateLinePresentation) ? true
				: super.isLine(node);
	}

	/**
	 * プレゼンテーションから点の配列を抽出します。
	 * 
	 * @param node
	 *            ノード
	 * @return プレゼンテーションの点の配列
	 */
	@Override
	protected Pnt2d[] getLinePoints(IUPresentation node) {
		if (node instanceof ITimingMessagePresentation) {
			ITimingMessagePresentation message = (ITimingMessagePresentation) node;
			// Messages use their outer points, so a constraint attaches to the message's outer
			// ends.
			Pnt2d[] points = message.getOuterPoints();

			return points;
		} else if (node instanceof IStateLinePresentation) {
			IStateLinePresentation sm = (IStateLinePresentation) node;
			Pnt2d[] points = sm.getPoints();

			return points;
		}
		return super.getLinePoints(node);
	}

	/**
	 * クリック時の処理です。
	 * 
	 * @param e
	 *            イベント
	 */
	@Override
	public void onClick(MouseEvent e) {
		// A click without a valid source returns without any message.
		if (!isValidSelection()) {
			return;
		}

		diagramView.clearSelection();

		CreateTimingTimeConstraintCommand cmd = new CreateTimingTimeConstraintCommand();
		cmd.setTransition(new TimingTimeConstraintPresentation());
		cmd.setShiftDown(e.isShiftDown());
		cmd.setSourceVertex(endpoints[0]);
		// The end index is the one from the last preview build, so it reflects the start point
		// used during the drag.
		cmd.setEndIndex(endIndex);
		cmd.setPoint(toModelPoint(e));
		
		CommandEvent commit = new CommandEvent(e.getSource(), e.getID(),
				"CreateTimingTimeConstraint", cmd, e.getModifiers());
		fireCommand(commit);
	}

	/**
	 * 始点になれるノードかどうかを取得します。
	 * 
	 * @param ancestor
	 *            ノード
	 * @return 始点になれる場合に<code>true</code>
	 */
	@Override
	public boolean getAncestorContainers(IJomtPresentation ancestor) {
		return (ancestor instanceof ITimingMessagePresentation || ancestor instanceof IStateLinePresentation);
	}

	/**
	 * 終点になれるノードかどうかを取得します。
	 * 
	 * @param target
	 *            ノード
	 * @return 終点になれる場合に<code>true</code>
	 */
	@Override
	public boolean canBeTarget(IJomtPresentation target) {
		return false;
	}

	/**
	 * A time constraint has no target: the source, a state line or a timing message, is enough.
	 *
	 * @return 始点が有効である場合に<code>true</code>
	 */
	@Override
	protected boolean isValidSelection() {
		return getAncestorContainers(endpoints[0]);
	}

	/**
	 * 関係が連続するかどうかを取得します。
	 * 
	 * @return 連続する場合に<code>true</code>
	 */
	@Override
	protected boolean isContinuous() {
		return true;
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
	 * タイミング図を取得します。
	 * 
	 * @return タイミング図
	 */
	protected UTimingDiagram getTimingDiagram() {
		return (UTimingDiagram) super.getDiagram();
	}

	/**
	 * 図を得ます。
	 * 
	 * @return 図
	 */
	@Override
	protected UDiagram getDiagram() {
		return getTimingDiagram();
	}
}
