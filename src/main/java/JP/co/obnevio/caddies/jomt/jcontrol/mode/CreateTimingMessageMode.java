/*
 * Lets the user draw a timing message between two state lines of a timing diagram. Mouse releases
 * add path points, and the second endpoint is resolved by preferring a state line under the
 * pointer, even where another figure lies over it. On click, both ends must be state lines. The
 * new message presentation then gets visibility settings from preferences, ends expressed as
 * fractions of each state line's bounds, and a depth below the diagram's minimum. The command
 * comes from createMessageCommand, and subclasses change the command and the preview arrow through
 * that method and getStyle.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTimingMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.DiagramContext;

/**
 * タイミングメッセージの作成モードです。
 */
public class CreateTimingMessageMode extends CreateRelationMode {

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
	 * クリック時の処理です。
	 * 
	 * @param e
	 *            イベント
	 */
	@Override
	public void onClick(MouseEvent e) {
		// An invalid pair shows a message and returns without resetting the mode.
		if (!isValidSelection()) {
			MessageDialogs.showMessage("uml", "invalid_timing_message.message");
			return;
		}

		ITimingMessagePresentation presentation = new TimingMessagePresentation();
		presentation.setStereotypeVisibility(AppContext.preferences
				.getString("uml.message_timing.stereotype_visibility"));
		presentation.setConstraintVisibility(AppContext.preferences
				.getString("uml.message_timing.constraint_visibility"));

		// After isValidSelection passes, both ends are state lines, so the casts below hold.
		IJomtPresentation sourcePres = endpoints[0];
		IJomtPresentation targetPres = endpoints[1];
		attachSource(presentation, (IStateLinePresentation) sourcePres);
		attachTarget(presentation, (IStateLinePresentation) targetPres);
		diagramView.clearSelection();
		presentation.setDepth(PresentationUtil.getMinDepth(diagramView
				.getDiagram()) - 1);

		CreateTimingMessageCommand cmd = createMessageCommand();
		cmd.setTransition(presentation);
		cmd.setTargetVertex((IStateLinePresentation) targetPres);
		cmd.setSourceVertex((IStateLinePresentation) sourcePres);
		cmd
				.setDiagram((UTimingDiagram) diagramView.getDiagram());
		cmd.setShiftDown(e.isShiftDown());

		CommandEvent commit = new CommandEvent(e.getSource(), e.getID(),
				"CreateTimingMessage", cmd, e.getModifiers());
		fireCommand(commit);
	}

	/**
	 * コマンドを作ります。
	 * 
	 * @return コマンド
	 * 
	 */
	protected CreateTimingMessageCommand createMessageCommand() {
		return new CreateTimingMessageCommand();
	}

	/**
	 * Source(送信元)をメッセージ相対位置で表します。
	 * 
	 * @param msg
	 *            メッセージ
	 * @param source
	 *            送信元
	 * 
	 * 
	 */
	protected void attachSource(IBinaryRelationPresentation msg,
			IStateLinePresentation source) {

		// The first path point becomes a fraction of the source's bounds. Example: point (150, 40)
		// on bounds x 100, y 20, width 200, height 40 gives (0.25, 0.5).
		Pnt2d p = (Pnt2d) getPoints().get(0);
		Rectangle2d r = source.getBoundsRect();

		msg.setSourceEnd((p.x - r.x) / r.width, (p.y - r.y) / r.height);
	}

	/**
	 * Target(送信先)をメッセージ相対位置で表します。
	 * 
	 * @param msg
	 *            メッセージ
	 * @param target
	 *            送信先
	 * 
	 * 
	 */
	protected void attachTarget(IBinaryRelationPresentation msg,
			IStateLinePresentation target) {

		List list = getPoints();
		// Only the last path point is used, so the intermediate points do not affect the target
		// end.
		Pnt2d p = (Pnt2d) list.get(list.size() - 1);
		Rectangle2d r = target.getBoundsRect();

		msg.setTargetEnd((p.x - r.x) / r.width, (p.y - r.y) / r.height);
	}

	/**
	 * マウスボタンが解放されました。
	 * 
	 * @param e
	 *            イベント
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// The feedback is erased and the edit committed first. After that, a release either must
		// be a start gesture or, during a drag, cancels the mode or adds a point.
		viewUpdater.eraseShapes(diagramComponent);

		List nodes = findNodesAtEventDefault(e, getLineType());
		commitEdit(e, true);

		// Without a start point, this release does no more than consume the event.
		if (startPoint == null) {
			if (!MouseEventUtil.isStartEvent(e)) {
				return;
			}
		} else {
			if (MouseEventUtil.isCancelEvent(e)) {
				cancel();
				return;
			}
			if (nodes != null && !nodes.isEmpty()) {
				// The target endpoint is resolved again on each release over a node, so the last
				// such release decides it.
				endpoints[1] = findPresentationAt(e);

				// A first release inside the drag threshold adds a point only when it lands on an
				// endpoint other than the start, so a plain click on the source adds no bend.
				// Later releases, and releases beyond the threshold, always add a point.
				if (!started && !isBeyondThreshold(e)) {
					started = true;

					if (!isSameEndpoint()) {
						addPoint(e);
					}
				} else {
					started = true;

					addPoint(e);
				}
			}
		}

		e.consume();
	}

	/**
	 * プレビュー用のスタイルを設定します。
	 * 
	 * @param isHead
	 *            先頭の場合に<code>true</code>
	 * @param isTail
	 *            末尾の場合に<code>true</code>
	 */
	@Override
	protected void setPreviewStyle(boolean isHead, boolean isTail) {
		// This does not call the base style. The arrow value comes from getStyle, which subclasses
		// override.
		previewPath.setLineStyle((byte) 4);
		previewPath.setType((byte) 0);
		previewPath.setValue(1, getStyle());
	}

	/**
	 * スタイルを取得します。<br>
	 * ここでは14です。
	 * 
	 * @return スタイル
	 */
	protected int getStyle() {
		return 14;
	}

	/**
	 * 始点になれるノードかどうかを取得します。
	 * 
	 * @param ancestor
	 *            ノード
	 *            
	 * @return 始点になれる場合に<code>true</code>
	 */
	@Override
	public boolean getAncestorContainers(IJomtPresentation ancestor) {
		// Only state lines can be sources; canBeTarget applies the same rule to targets.
		return (ancestor instanceof IStateLinePresentation);
	}

	/**
	 * 終点になれるノードかどうかを取得します。
	 * 
	 * @param target
	 *            対象
	 *            
	 * @return 対象になれる場合に<code>true</code>
	 */
	@Override
	public boolean canBeTarget(IJomtPresentation target) {
		return (target instanceof IStateLinePresentation);
	}

	/**
	 * The state line under the point, though a message that starts or ends there lies over it:
	 * only state lines are ends of a message.
	 *
	 * @param e
	 *            イベント
	 * @return the state line under the point, else the presentation the base finds
	 */
	@Override
	protected IJomtPresentation findPresentationAt(MouseEvent e) {
		List nodes = findNodesAtEventDefault(e, getLineType());
		// A null result is treated as empty. The first state line in result order wins, and if
		// there is none, the base lookup decides.
		for (Object node : nodes == null ? List.of() : nodes) {
			IJomtPresentation presentation = getPresentation((DiagramContext) node);
			if (presentation instanceof IStateLinePresentation) {
				return presentation;
			}
		}
		return super.findPresentationAt(e);
	}

	/**
	 * 選択が有効かどうかを取得します。
	 * 
	 * @return 選択が有効である場合に<code>true</code>
	 */
	@Override
	protected boolean isValidSelection() {
		// Validity goes through the two overridable predicates, so a subclass that changes them
		// also changes what a click accepts.
		return (getAncestorContainers(endpoints[0])
				&& canBeTarget(endpoints[1]));
	}

	/**
	 * プレゼンテーションから点の配列を抽出します。
	 * 
	 * @param node
	 *            ノード
	 * 
	 * @return プレゼンテーションの点の配列
	 */
	@Override
	protected Pnt2d[] getLinePoints(IUPresentation node) {
		// A state line supplies its own points; other nodes use the base extraction.
		if (node instanceof IStateLinePresentation) {
			IStateLinePresentation stateLine = (IStateLinePresentation) node;
			Pnt2d[] points = stateLine.getPoints();

			return points;
		}

		return super.getLinePoints(node);
	}

	/**
	 * 線かどうかを取得します。
	 * 
	 * @param node
	 *            ノード
	 * 
	 * @return 線かどうか
	 */
	@Override
	protected boolean isLine(IUPresentation node) {
		return (node instanceof IStateLinePresentation) ? true : super
				.isLine(node);
	}
}
