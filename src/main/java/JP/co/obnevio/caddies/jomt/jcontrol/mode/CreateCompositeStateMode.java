/*
 * Creates composite states on a state chart diagram. On each move or drag a presentation is built
 * if none exists, the composite state at the pointer is looked up with outlineFigure passed along,
 * and the placement feedback is updated. On left release any element in direct edit is finished,
 * the presentation is placed at the pointer with its depth set relative to the enclosing state,
 * and a CreateCompositeStateCommand is run through executeCreate. The outline figure is added on
 * mouse enter and removed on exit. After a Shift-release, clearCreationState puts it back at zero
 * size so creation can continue.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCompositeStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RegionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.event.MouseEvent;

import unnamed.BoundsRect;

/**
 * 複合状態の生成を行う Mode です。
 */
public class CreateCompositeStateMode extends CreateStateVertexMode {

    /**
     * Outline feedback shared by all moves; it is styled once in the constructor and reused.
     */
    private BoundsRect outlineFigure = new BoundsRect(0, 0, 0, 0);

    /**
     * コンストラクタ。
     */
    public CreateCompositeStateMode() {
        outlineFigure.setLineStyle((byte) 3);
        outlineFigure.setLineWidth(2);
        outlineFigure.setFillStyle((byte) 0);
    }

    /**
     * 複合状態の Presentation を返します。<BR>
     *
     * @return 複合状態
     */
	protected ICompositeStatePresentation createCompositeStatePresentation() {
        // Factory for the presentation used both for move feedback and on release.
        return new CompositeStatePresentation();
    }

    /**
     * アクションの可視設定を反映します。
     */
    public void applyActionVisibility(ICompositeStatePresentation cPre) {
        // Applies the uml.state.action_visibility preference to all actions of the presentation.
        cPre.setAllActionVisibility(
                AppContext.preferences.getBoolean("uml.state.action_visibility"));
    }

    @Override
	public void mouseReleased(MouseEvent evt) {
        if(!MouseEventUtil.isLeftButton(evt)) return;

        // An element still in direct edit is finished and deactivated before the new state is
        // placed.
        ActiveViewElement active =  diagramView.getActiveElement();
        if (active != null) {
            handleDirectEdit(evt, active);
	        active.setActive(false);
            diagramView.refresh();
        }

        viewContext.clearFigures();

        // Reuses the presentation built during moves and makes a new one only if none exists yet.
        if (newPresentation == null) {
            newPresentation = createCompositeStatePresentation();
        }
        
        CreateCompositeStateCommand cmd = new CreateCompositeStateCommand();

        ICompositeStatePresentation cPre =
            (ICompositeStatePresentation) newPresentation;

        double x = coordinateConverter.toModelX(evt.getX());
        double y = coordinateConverter.toModelY(evt.getY());
        Pnt2d location = new Pnt2d(x, y);

        // The casts require a state chart diagram whose state machine's top is a composite state;
        // that top counts the same as having no enclosing state.
        UStateChartDiagram diagram = (UStateChartDiagram)diagramView.getDiagram();
        UCompositeState diagramState = (UCompositeState)diagram.getStateMachine().getTop();

        // Lookup at the release point starts from null, not from the state kept during moves.
        targetState =
            ModelElementCollector.findCompositeState(diagram, null, location);

        // 複合状態の Presentation に初期値を設定する
        cPre.setWidth(50);
        cPre.setHeight(50);
        cPre.setLocation(location);
        // A top-level state goes one below the smallest depth on the diagram, and a nested state
        // goes one below its enclosing state's presentation.
        if (targetState == null || targetState == diagramState) {
            cPre.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);
        } else {
            cPre.setDepth(RegionUtil.getPresentation(targetState).getDepth() - 1);
        }
        applyActionVisibility(cPre);

        cmd.setPresentation(cPre);
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(evt.isShiftDown());
        cmd.setEnclosingState(targetState);

        executeCreate(cmd, "CreateCompositeState", cPre, evt);

        // Cleared so that the next gesture builds a fresh presentation instead of reusing the one
        // just created.
        newPresentation = null;
        evt.consume();

        diagramView.refresh();

        if (evt.isShiftDown()) {
            clearCreationState();
        }
    }

    /**
     * Besides the inherited reset, this also forgets the target state and adds the outline back at
     * zero size.
     */
    @Override
	protected void clearCreationState() {
        super.clearCreationState();

        targetState = null;

        outlineFigure.setBounds(0, 0, 0, 0);
        viewContext.addFigure(outlineFigure);
    }

    @Override
	public void mouseEntered(MouseEvent evt) {
        viewContext.addFigure(outlineFigure);
        super.mouseEntered(evt);
    }

    @Override
	public void mouseExited(MouseEvent evt) {
        viewContext.removeFigure(outlineFigure);
        super.mouseExited(evt);
    }

    /**
     * Right-button drags are ignored; other drags are handled as moves.
     */
    @Override
	public void mouseDragged(MouseEvent evt) {
        if (MouseEventUtil.isRightButton(evt)) {
            return;
        }
        mouseMoved(evt);
    }

    @Override
	public void mouseMoved(MouseEvent evt) {
        if (newPresentation == null) {
            newPresentation = createCompositeStatePresentation();
        }

        double x = coordinateConverter.toModelX(evt.getX());
        double y = coordinateConverter.toModelY(evt.getY());
        Pnt2d location = new Pnt2d(x ,y);

        // targetState is refreshed on every move from its previous value and the pointer location.
        targetState =
            findCompositeStateAt(targetState, outlineFigure, location);

        updateFeedback(
		    location, newPresentation);

        diagramView.refresh();
        evt.consume();
    }

    @Override
	protected IStateVertexPresentation createStateVertex() {
        return createCompositeStatePresentation();
    }

}
