/*
 * Places an object flow state where the primary button is released, reusing a pending presentation
 * if one already exists. Clicks are consumed and ignored, so creation happens only on release. On
 * release it finishes any direct edit and checks the point against activity diagram partitions. It
 * then sets location and depth and runs the command through executeCreate. createStateVertex gives
 * the parent the same kind of presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.SwingMouseUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectFlowStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;

/**
 * オブジェクトフローステート生成モードクラス。
 *
 */
public class CreateObjectFlowStateMode extends CreateStateVertexMode {

    /**
     * イベントを消費するだけで何もしません。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // Only consuming the click keeps the inherited click handling from running.
        e.consume();
    }

    /**
     * 生成時のプレゼンテーションを生成して返します。
     *
     * @return プレゼンテーション
     */
    protected IObjectFlowStatePresentation createPresentation() {
        return new ObjectFlowStatePresentation();
    }

    /**
     * マウスボタンを放したときの処理をします。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseReleased(MouseEvent e) {

        if(!SwingMouseUtil.isPrimaryButton(e)) {
            return;
        }

        // A direct edit in progress is applied and ended before the figures are cleared and
        // creation starts.
        ActiveViewElement ave = diagramView.getActiveElement();
        if (ave != null) {
            handleDirectEdit(e, ave);
            ave.setEditing(false);
            diagramView.refresh();
        }

        viewContext.clearFigures();

        // A presentation already held in newPresentation is reused. It is set back to null after
        // creation so the next release builds a fresh one.
        if(newPresentation == null) {
            newPresentation = createPresentation();
        }

        CreateObjectFlowStateCommand command = createCommand();
        IObjectFlowStatePresentation pres = (IObjectFlowStatePresentation)newPresentation;

        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());

        Pnt2d pnt2d = new Pnt2d(x, y);

        UDiagram diagram = diagramView.getDiagram();
        // On an activity diagram, an invalid partition position returns without creating or
        // consuming, and newPresentation is kept for the next try. Other diagram types skip this
        // check.
        if (diagram instanceof UActivityDiagram && !PartitionUtil.isValidPosition(pnt2d, (UActivityDiagram) diagram)) {
            return;
        }

        pres.setLocation(pnt2d);
        pres.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);
        command.setPresentation(pres);
        command.setDiagram(diagramView.getDiagram());
        // Shift both makes tags visible on the new state and, after creation, clears the creation
        // state.
        command.setTagsVisible(e.isShiftDown());
        executeCreate(command, "CreateObjectFlowState", newPresentation, e);

        newPresentation = null;
        diagramView.refresh();

        if(e.isShiftDown()) {
            clearCreationState();
        }
        e.consume();
    }

    /**
     * @return the command that creates the state of the presentation placed
     */
    protected CreateObjectFlowStateCommand createCommand() {
        return new CreateObjectFlowStateCommand();
    }

    @Override
    protected IStateVertexPresentation createStateVertex() {
        return createPresentation();
    }
}
