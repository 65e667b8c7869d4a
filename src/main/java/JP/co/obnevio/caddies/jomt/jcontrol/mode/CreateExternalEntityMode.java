/*
 * External entity creation mode. A left button release drops a new object flow state presentation
 * at the cursor and runs CreateExternalEntityCommand, while plain clicks are consumed without
 * action. createStateVertex returns the same kind of object flow state presentation, so parent
 * code that asks for a vertex gets this type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExternalEntityCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;

import java.awt.event.MouseEvent;

/**
 * ▽ 【一言説明】
 * 　External Entity作成モード。
 */
public class CreateExternalEntityMode extends CreateStateVertexMode {

    /**
     * ▽ 【メソッドの説明】
     * 　ObjectFlowの状態プレゼンテーションを作成します。
     * @return  ObjectFlowステートのプレゼンテーションを返します。
     */
    protected IObjectFlowStatePresentation createObjectFlowState() {
        return new ObjectFlowStatePresentation();
    }

    /* ---------------------- マウスイベント処理。     ---------------------- */
    /**
     * ▽ 【メソッドの説明】
     *  マウスクリックされた場合。
     * ▽ 【コードの説明】
     *  　イベントを消費します。
     * @param _e マウスイベントです。
     */
    @Override
    public void mouseClicked(MouseEvent _e) {
        // Consumed without action; creation happens only on release.
        _e.consume();
    }

    /**
     * ▽ 【メソッドの説明】
     *  マウスボタンが離された場合。
     * ▽ 【コードの説明】
     *  　クリックされた位置にExternal Entityのプレゼンテーションを作成し、
     * 作成コマンドを実行します。
     * @param _e マウスイベントです。
     */
    @Override
    public void mouseReleased(MouseEvent _e) {

        // Other buttons return without consuming the event.
        if (!MouseEventUtil.isLeftButton(_e)) {
            return;
        }

        //	アクティブViewの初期化
        ActiveViewElement active = diagramView.getActiveElement();
        // Any element in direct edit is handled and deactivated first, before the new element is
        // created.
        if (active != null) {
            handleDirectEdit(_e, active);
            active.setActive(false);
            diagramView.refresh();
        }

        viewContext.clearFigures();

        CreateExternalEntityCommand command =
            new CreateExternalEntityCommand();
        IObjectFlowStatePresentation newObjectFlowState =
            createObjectFlowState();
        double x = coordinateConverter.toModelX(_e.getX());
        double y = coordinateConverter.toModelY(_e.getY());
        newObjectFlowState.setLocation(new Pnt2d(x, y));
        // The new entity goes one below the diagram's smallest depth, for example -1 when the
        // minimum is 0.
        int minDepth = PresentationUtil.getMinDepth(diagramView.getDiagram());
        newObjectFlowState.setDepth(minDepth - 1);
        command.setPresentation(newObjectFlowState);
        command.setDiagram(diagramView.getDiagram());
        command.setShiftDown(_e.isShiftDown());

        executeCreate(
            command,
            "ExternalEntity",
            newObjectFlowState,
            _e);

        diagramView.refresh();

        // With shift held, clearCreationState is called after the entity is created.
        if (_e.isShiftDown()) {
            clearCreationState();
        }

        _e.consume();
    }

    @Override
    protected IStateVertexPresentation createStateVertex() {
        return createObjectFlowState();
    }

}
