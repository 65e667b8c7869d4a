/*
 * Lets the user draw a state transition between two state vertices. TransitionPresentationUtil
 * filters sources, then filters targets against the chosen source, and the click checks the pair
 * again. A valid click builds a transition presentation with the path points, spread endpoints on
 * both vertices and a depth below the diagram's minimum, then fires a CreateTransition command.
 * Empty hooks, together with createCommand and getInvalidMessageKey, let subclasses adjust the
 * presentation, command and message without rewriting onClick.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * 遷移線の作成モードです。
 */
public class CreateTransitionMode extends CreateRelationMode {

    /**
     * クリック時の処理を行います。
     *
     * @param e マウスイベント
     */
    @Override
    public void onClick(MouseEvent e) {
        // The presentation is created before validation and is simply dropped when the selection
        // is invalid.
        TransitionPresentation presentation = new TransitionPresentation();

        if (!isValidSelection()) {
            MessageDialogs.showMessage("uml", getInvalidMessageKey());
            // The mode is reset after the message, so the next attempt starts with no endpoints.
            reset();

            return;
        }

        // The casts assume that ends accepted by canConnect are StateVertexPresentation instances.
        StateVertexPresentation source = (StateVertexPresentation) endpoints[0];
        StateVertexPresentation target = (StateVertexPresentation) endpoints[1];

        applyPoints((IBinaryRelationPresentation) presentation);
        setSourceEndpointSpread(presentation, source, target);
        // The target spread gets the ends in swapped order: the target first, then the opposite
        // end.
        setTargetEndpointSpread((IBinaryRelationPresentation) presentation, (IUPresentation) target, (IUPresentation) source);
        presentation.setDepth(PresentationUtil.getMinDepth(diagramView
                .getDiagram()) - 1);
        // This hook runs after the geometry and depth are set, so a subclass sees a fully placed
        // presentation.
        initPresentation(presentation);
        diagramView.clearSelection();

        CreateTransitionCommand cmd = createCommand();
        cmd.setSourceVertex(source);
        cmd.setTargetVertex(target);
        cmd.setTransition(presentation);
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(e.isShiftDown());
        // configureCommand runs after the base fields are set, and finishCommand runs last, just
        // before the event is fired.
        configureCommand(cmd);
        finishCommand(cmd);

        CommandEvent commit = new CommandEvent(e.getSource(), e.getID(),
                "CreateTransition", cmd, e.getModifiers());
        fireCommand(commit);

        // The event is consumed only on the success path; an invalid click returns without
        // consuming it.
        e.consume();
    }

    /**
     * 無効な遷移を知らせるメッセージのキーを取得します。
     *
     * @return メッセージのキー
     */
    protected String getInvalidMessageKey() {
        return "invalid_transition.message";
    }

    /**
     * プレゼンテーションの初期化を行います。
     *
     * @param presentation プレゼンテーション
     */
    protected void initPresentation(TransitionPresentation presentation) {
    }

    /**
     * 選択が有効かどうかを取得します。
     *
     * @return 両端を接続できる場合に<code>true</code>
     */
    @Override
    protected boolean isValidSelection() {
        return TransitionPresentationUtil.canConnect(endpoints[0], endpoints[1]);
    }

    /**
     * 線の種別を取得します。
     *
     * @return 線の種別
     */
    @Override
    protected int getLineType() {
        return 4;
    }

    /**
     * 線のスタイルを設定します。
     *
     * @param hasSource 始点を設定する場合に<code>true</code>
     * @param hasTarget 終点を設定する場合に<code>true</code>
     */
    @Override
    protected void setPreviewStyle(boolean hasSource, boolean hasTarget) {
        previewPath.setLineStyle((byte) 4);
        previewPath.setType((byte) 0);
        previewPath.setArrowStyle(1);
    }

    /**
     * 始点になれるノードかどうかを取得します。
     *
     * @param ancestor ノード
     * @return 始点になれる場合に<code>true</code>
     */
    @Override
    public boolean getAncestorContainers(IJomtPresentation ancestor) {
        // A null candidate is refused before the utility check.
        if (ancestor == null) {
            return false;
        }

        return TransitionPresentationUtil.canConnectToSource(ancestor);
    }

    /**
     * 終点になれるノードかどうかを取得します。
     *
     * @param target ノード
     *
     * @return 終点になれる場合に<code>true</code>
     */
    @Override
    public boolean canBeTarget(IJomtPresentation target) {
        // Whether a target is accepted depends on the source already chosen in the first endpoint
        // slot.
        return canConnect(endpoints[0], target);
    }

    /**
     * 遷移線が接続できるノードかどうかを取得します。
     *
     * @param source 始点
     * @param target 終点
     *
     * @return 接続できる場合に<code>true</code>
     */
    boolean canConnect(IJomtPresentation source, IJomtPresentation target) {
        return TransitionPresentationUtil.canConnect(source, target);
    }

    /**
     * コマンドの設定を行います。
     *
     * @param create コマンド
     */
    protected void configureCommand(CreateTransitionCommand create) {
    }

    /**
     * コマンドを処理します。
     *
     * @param create コマンド
     */
    protected void finishCommand(CreateTransitionCommand create) {
    }

    /**
     * コマンドを作ります。
     *
     * @return コマンド
     */
    protected CreateTransitionCommand createCommand() {
        return new CreateTransitionCommand();
    }
}
