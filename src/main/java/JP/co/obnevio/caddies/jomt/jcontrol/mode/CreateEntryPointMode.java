/*
 * Lets the user place an entry point on the border of a composite state, or on the frame of a
 * state chart diagram. Each mouse move finds the presentation under the cursor and keeps it as
 * hoveredPresentation only when the cursor lies within 10 units of one of its edges. It then sizes
 * the highlight rectangle to that presentation and recomputes targetState. findTarget records in
 * targetKind whether the target was a composite state (1) or a frame (2), and assignTarget later
 * reads that kind to choose the depth and the presentation the command is bound to. The highlight
 * figure is added to the view when the mouse enters it and removed when the mouse leaves.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEntryPointCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.EntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PortUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RegionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.Collections;
import java.util.List;

import unnamed.BoundsRect;

/**
 * EntryPointの作成モード。
 *
 */
public class CreateEntryPointMode extends CreatePseudoStateMode {

    /** 出先の種類。1: 複合状態、2: ステートマシン図のフレーム。 */
    private int targetKind = 0;

    protected IRectPresentation rectPresentation = null;

    /**
     * マウスカーソル直下の出先となるコンポーネントの表現の参照。
     *
     */
    protected ILabelPresentation hoveredPresentation;

    /**
     * 出先となるコンポーネントの表現をハイライト表示するための領域。
     *
     */
    protected BoundsRect highlightRect;
    {
        // The highlight starts with zero size, so nothing is drawn until a border is hovered and
        // mouseMoved resizes it.
        highlightRect = new BoundsRect(0.0, 0.0, 0.0, 0.0);
        highlightRect.setLineStyle((byte) 3);
        highlightRect.setLineWidth(2);
        highlightRect.setFillStyle((byte) 0);
    }

    @Override
    protected CreatePseudoStateCommand createCommand() {
        return new CreateEntryPointCommand();
    }

    @Override
    protected IPseudoStatePresentation createPresentation() {
        return new EntryPointPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateEntryPoint";
    }

    @Override
    protected boolean hasHoveredPresentation() {
        // True only while mouseMoved has found the cursor near the border of a valid target.
        if (hoveredPresentation == null) return false;
        return true;
    }

    @Override
    protected boolean isTargetable(IJomtPresentation _presentation) {

        //	ステートマシン図のとき
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        // Composite states qualify on any diagram; frames qualify only when the current diagram's
        // type is "StateChart Diagram", the same rule findTarget applies.
        if (_presentation instanceof ICompositeStatePresentation)
            return true;
        else if (_presentation instanceof IFramePresentation && ("StateChart Diagram").equals(diagram.getDiagramType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 座標がコンポーネントの境界付近の点かどうか調べます。
     *
     * @param _location 座標
     * @param _targetPresentation コンポーネントの表現
     * @return 座標がコンポーネントの境界付近の点ならtrue
     */
    private boolean isNearBorder(Pnt2d _location, ILabelPresentation _targetPresentation) {
        // Measures the distance from the point to each of the four lines through the
        // presentation's edges, from its location to its max X and max Y, and accepts the point
        // when the nearest is at most 10. For a rectangle from (0,0) to (100,50), the point
        // (95,25) is 5 from the right line and passes, while (50,25) is 25 from the nearest line
        // and fails. Line2D.ptLineDist measures to the infinite line, not to the segment.
        Pnt2d loc = _targetPresentation.getLocation();
        double d1 = Line2D.ptLineDist(
            loc.x,
            loc.y,
            loc.x,
            _targetPresentation.getMaxY(),
            _location.x,
            _location.y);
        double d2 = Line2D.ptLineDist(
            loc.x,
            loc.y,
            _targetPresentation.getMaxX(),
            loc.y,
            _location.x,
            _location.y);
        double d3 = Line2D.ptLineDist(
            _targetPresentation.getMaxX(),
            loc.y,
            _targetPresentation.getMaxX(),
            _targetPresentation.getMaxY(),
            _location.x,
            _location.y);
        double d4 = Line2D.ptLineDist(
            loc.x,
            _targetPresentation.getMaxY(),
            _targetPresentation.getMaxX(),
            _targetPresentation.getMaxY(),
            _location.x,
            _location.y);

        return (Math.min(Math.min(Math.min(d1, d3), d2), d4) <= 10.0);
    }

    /**
     * 指定位置にある出先となるコンポーネントの表現を返します。
     *
     * @param _location 座標
     * @return 出先となるコンポーネントの表現。無ければnull
     */
    protected ILabelPresentation findTarget(Pnt2d _location) {

        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        //	ステートマシン図のとき
        IJomtPresentation place = findPresentationIn(findNodesAtPoint(_location, getSearchLevel(), false));
        // Sets targetKind as a side effect: 1 for a composite state and 2 for a state chart frame.
        // When the result is null, targetKind keeps its previous value.
        if (place instanceof ICompositeStatePresentation) {
            targetKind = 1;
            return (ICompositeStatePresentation) place;
        } else if (place instanceof IFramePresentation && ("StateChart Diagram").equals(diagram.getDiagramType())) {
            targetKind = 2;
            return (IFramePresentation) place;
        } else {
            return null;
        }
    }

    protected int getSearchLevel() {
        // Search level passed to findNodesAtPoint; subclasses may override it.
        return 1;
    }

    @Override
    protected void bindCommandTo(CreatePseudoStateCommand _command, ILabelPresentation _target) {
        // The command receives the target presentation through setLabel.
        _command.setLabel(_target);
    }

    /*
     * ---------------------- マウスイベント処理。 ----------------------
     */
    /**
     * マウスが移動した場合の処理です。
     *
     * @param _e マウスイベントのオブジェクト
     */
    @Override
    public void mouseMoved(MouseEvent _e) {

        // The vertex presentation is created once and kept across mouse moves.
        if (newPresentation == null) {
            newPresentation = createStateVertex();
        }
        // Mouse coordinates are in view units and are converted to model units before any hit
        // test.
        double x = coordinateConverter.toModelX(_e.getX());
        double y = coordinateConverter.toModelY(_e.getY());

        Pnt2d location = new Pnt2d(x, y);
        ILabelPresentation target = findTarget(location);

        // A target counts only when the cursor is near its border, so moving over the inside of a
        // state clears the hover and shrinks the highlight back to zero size.
        if (target != null && isNearBorder(location, target)) {
            hoveredPresentation = target;
            highlightRect.setRect(hoveredPresentation.getRect());
        } else {
            hoveredPresentation = null;
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
        }

        // Runs after hoveredPresentation is set, because findTargetState excludes the hovered
        // presentation from its search.
        targetState = findTargetState(targetState, regionRect, location);

        viewOperations.invalidateView();
        viewOperations.repaintView();

        _e.consume();
    }

    @Override
    public void mouseEntered(MouseEvent _e) {
        // The highlight figure is part of the view only while the cursor is inside it.
        viewContext.addFigure(highlightRect);
        _e.consume();
    }

    @Override
    public void mouseExited(MouseEvent _e) {
        viewContext.removeFigure(highlightRect);
        _e.consume();
    }

    @Override
    protected UCompositeState findTargetState(UCompositeState currentState, BoundsRect region, Pnt2d pnt) {

        // On any other diagram type, no enclosing state is looked up.
        if (!diagramView.getDiagram().getDiagramType().equals("StateChart Diagram"))
            return null;

        // The presentation the point goes on is not the state it is placed in: the search passes
        // over it and the states within it.
        UStateChartDiagram diagram = (UStateChartDiagram) diagramView.getDiagram();
        List onBorder = hoveredPresentation == null ? null
                : Collections.singletonList(hoveredPresentation);
        // The returned value is always the state found at the point, or null when none is found.
        UCompositeState tmp_state = ModelElementCollector.findCompositeState(diagram, onBorder, pnt);
        if (tmp_state != currentState) {
            currentState = tmp_state;
        }
        return currentState;
    }

    @Override
    protected Pnt2d adjustPoint(Pnt2d location) {
        // Delegates placement to PortUtil with the hovered presentation, so the result depends on
        // which border was last hovered.
        return PortUtil.adjustLocation(location, hoveredPresentation, 20.0, 20.0);
    }

    @Override
    protected boolean assignTarget(
        UCompositeState target,
        UCompositeState state,
        IPseudoStatePresentation presentation,
        CreatePseudoStateCommand command) {

        // Without an enclosing state, no point is assigned.
        if (target == null) {
            return false;
        }

        // Frame targets take a depth one below the diagram's smallest depth (4 when the minimum is
        // 5) and bind the command to the hovered frame.
        if (targetKind == 2) {
            //	ステートマシン図のとき
            int depth = PresentationUtil.getMinDepth(diagramView.getDiagram());
            presentation.setDepth(depth - 1);
            bindCommandTo(command, hoveredPresentation);

        } else {
            // For a composite target, assignment is refused when the target is the same state as
            // the state argument. Otherwise the depth is one below the smallest depth among that
            // composite's clients, and the command binds to the composite's presentation found
            // through RegionUtil rather than to the hovered one.
            if (target == state) {
                return false;
            }
            ICompositeStatePresentation p = RegionUtil.getPresentation(target);
            int childDepth = p.getMinClientDepth();
            presentation.setDepth(childDepth - 1);
            bindCommandTo(command, p);
        }
        // The point is held by the state it sits on.
        command.setCompositeState(target);

        return true;
    }

    @Override
    protected UCompositeState findStateAt(UStateChartDiagram _diagram, Pnt2d _location) {
        // Unlike findTargetState, this search excludes no presentation.
        return ModelElementCollector.findCompositeState(
            _diagram, null, _location);
    }

    @Override
    protected UCompositeState resolveState(Pnt2d _location, UStateChartDiagram _diagram) {
        UCompositeState state = null;
        // For a frame, the state is searched at the location; otherwise the hovered presentation's
        // model is cast to UCompositeState, which expects hoveredPresentation to be set.
        if(hoveredPresentation instanceof IFramePresentation){
            state = findStateAt(_diagram, _location);
        }else{
            state = (UCompositeState)hoveredPresentation.getModel();
        }
        return state;
    }

}
