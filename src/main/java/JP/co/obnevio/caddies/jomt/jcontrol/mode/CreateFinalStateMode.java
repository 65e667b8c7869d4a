/*
 * Final state creation mode. On a left button release it places a final state presentation at the
 * cursor, finds the composite state that encloses the point, sets the depth from that state or
 * from the diagram, and runs CreateFinalStateCommand. On activity diagrams, a point outside a
 * valid partition position is ignored. The pending presentation is kept in newPresentation until a
 * command runs, then cleared so the next release starts fresh.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFinalStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RegionUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.event.MouseEvent;

/**
 * ▽ 【一言説明】
 * 　FinalState作成モード。
 */
public class CreateFinalStateMode extends CreateStateVertexMode {

    /**
     * ▽ 【メソッドの説明】
     * 　FinalStateのプレゼンテーションを作成します。
     * @return  FinalStateのプレゼンテーション。
     */
    protected IFinalStatePresentation createFinalState() {
        return new FinalStatePresentation();
    }
    
    /* ---------------------- マウスイベント処理。 ----------------------
     */
    /**
     * ▽ 【メソッドの説明】
     * マウスボタンが離された場合の処理です。
     * ▽ 【コードの説明】
     * 　クリックされた位置にFinalStateのプレゼンテーションを作成し、
     * 作成コマンドを実行します。
     * @param _e イベントオブジェクト。
     */
    @Override
    public void mouseReleased(MouseEvent _e) {

        // Non-left buttons return without consuming the event.
        if (!MouseEventUtil.isLeftButton(_e)) {
            return;
        }

        //	アクティブViewの初期化。
        ActiveViewElement active = diagramView.getActiveElement();
        if (active != null) {
            handleDirectEdit(_e, active);
            active.setActive(false);
            diagramView.refresh();
        }

        viewContext.clearFigures();

        // A presentation already made, for example by createStateVertex or by a release rejected
        // below, is reused here.
        if(newPresentation == null){
            newPresentation = createFinalState();
        }
        
        IFinalStatePresentation state =
            (IFinalStatePresentation) newPresentation;
        double x = coordinateConverter.toModelX(_e.getX());
        double y = coordinateConverter.toModelY(_e.getY());
        Pnt2d pnt = new Pnt2d(x, y);
        // Size is reset to the defaults on each release, before the presentation is placed at the
        // model point.
        state.setWidth(state.getDefaultWidth());
        state.setHeight(state.getDefaultHeight());
        state.setLocation(pnt);

        UStateChartDiagram diagram = (UStateChartDiagram) diagramView.getDiagram();
        // パーティション外の位置には作成しない
        if (diagram instanceof UActivityDiagram) {
            // This return skips consuming the event and leaves newPresentation set.
            if (!PartitionUtil.isValidPosition(pnt, (UActivityDiagram) diagram)){
                return ;
            }
        }

        // No presentations are excluded from the search for the enclosing state.
        targetState = ModelElementCollector.findCompositeState(
                diagram, null, pnt);

        // 親ステートの内側に配置する場合
        UCompositeState top = (UCompositeState)diagram.getStateMachine().getTop();
        // Inside a state other than the top one, the new state takes a depth one below that
        // state's presentation (2 when the parent is at 3). At top level, or outside any state, it
        // uses one below the diagram's smallest depth.
        if ((targetState != null) && (targetState != top)) {
            ICompositeStatePresentation parent =
                RegionUtil.getPresentation(targetState);
            int newDepth = parent.getDepth() - 1;
            state.setDepth(newDepth);
        } else {
            int minD = PresentationUtil.getMinDepth(diagramView.getDiagram());
            state.setDepth(minD - 1);
        }

        
        CreateFinalStateCommand command =
            new CreateFinalStateCommand();
        command.setPresentation(state);
        command.setDiagram(diagramView.getDiagram());
        command.setShiftDown(_e.isShiftDown());
        // The parent state may be null or the top state here.
        command.setParentState(targetState);
        command.setOutsideRegion(isOutsideRegion());

        executeCreate(command, "CreateFinalState", state, _e);
        
        // Cleared after the command, so the next release builds a new presentation rather than
        // reusing this one.
        newPresentation = null;
        diagramView.refresh();

        if (_e.isShiftDown()) {
            clearCreationState();
        }

        _e.consume();
    }

    /**
     * ▽ 【メソッドの説明】
     *  領域外であるか否か。
     * ▽ 【コードの説明】
     *  　常にfalseを返します。
     * @return  boolean。
     */
    protected boolean isOutsideRegion() {
        // Subclasses can override this; in this mode the value reaches the command through
        // setOutsideRegion as false.
        return false;
    }

    @Override
    protected IStateVertexPresentation createStateVertex() {
        return createFinalState();
    }
    
}
