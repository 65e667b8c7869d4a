package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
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

import unnamed.BoundsRect;

/**
 * Base of the modes that place a pseudo state (fork, entry point...). The subclass names the
 * command, the presentation and the mode; modes that place their pseudo state on the border of
 * another presentation (entry and exit points) say which presentations take it and which one the
 * pointer is near.
 */
public abstract class CreatePseudoStateMode extends CreateStateVertexMode {

    /** Outline of the composite state under the pointer; zero bounds show nothing. */
    protected BoundsRect regionRect = new BoundsRect(0.0, 0.0, 0.0, 0.0);

    /**
     * @return a new command creating this mode's pseudo state
     */
    protected abstract CreatePseudoStateCommand createCommand();

    /**
     * @return a new presentation of this mode's pseudo state
     */
    protected abstract IPseudoStatePresentation createPresentation();

    /**
     * @return the name the create command is run under
     */
    protected abstract String getModeName();

    @Override
    protected IStateVertexPresentation createStateVertex() {
        return createPresentation();
    }

    /**
     * @return true when the pointer is near a presentation that takes the pseudo state on its
     *         border; the base places its pseudo states anywhere and has none
     */
    protected boolean hasHoveredPresentation() {
        return false;
    }

    /**
     * Whether the presentation takes this mode's pseudo states on its border, so that a release
     * inside it away from the border places nothing. The base takes them nowhere.
     */
    protected boolean isTargetable(IJomtPresentation presentation) {
        return false;
    }

    /**
     * Hands the presentation the pseudo state is placed on to the command. The base places its
     * pseudo states on no presentation, so there is nothing to hand.
     */
    protected void bindCommandTo(CreatePseudoStateCommand command, ILabelPresentation target) {
    }

    /**
     * @return the composite state under the point, with its outline shown in the given bounds
     */
    protected UCompositeState findTargetState(UCompositeState currentState, BoundsRect region,
            Pnt2d pnt) {
        return findCompositeStateAt(currentState, region, pnt);
    }

    /**
     * @return the point the pseudo state is placed at for a release at the given point; the
     *         base places it there
     */
    protected Pnt2d adjustPoint(Pnt2d location) {
        return location;
    }

    /**
     * @return the innermost composite state of the diagram containing the point, or null
     */
    protected UCompositeState findStateAt(UStateChartDiagram diagram, Pnt2d location) {
        return ModelElementCollector.findCompositeState(diagram, null, location);
    }

    /**
     * @return the state the pseudo state is placed in or on, for a release at the point while a
     *         presentation is hovered
     */
    protected UCompositeState resolveState(Pnt2d location, UStateChartDiagram diagram) {
        return findStateAt(diagram, location);
    }

    /**
     * Sets the depth of the new pseudo state and tells the command where it goes. The base puts
     * it in the target state: one below that state's presentation when it is nested, else one
     * below the diagram's smallest depth.
     *
     * @param target the state resolved at the release point
     * @param state the composite state tracked under the pointer
     * @return false when the pseudo state cannot be placed there
     */
    protected boolean assignTarget(UCompositeState target, UCompositeState state,
            IPseudoStatePresentation presentation, CreatePseudoStateCommand command) {
        UStateChartDiagram diagram = (UStateChartDiagram) diagramView.getDiagram();
        UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
        if (target != null && target != top) {
            presentation.setDepth(RegionUtil.getPresentation(target).getDepth() - 1);
        } else {
            presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        }
        command.setCompositeState(target);
        return true;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        targetState = findTargetState(targetState, regionRect, toModelPoint(e));
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        viewContext.addFigure(regionRect);
        super.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        viewContext.removeFigure(regionRect);
        super.mouseExited(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        ActiveViewElement active = diagramView.getActiveElement();
        if (active != null) {
            handleDirectEdit(e, active);
            active.setActive(false);
            diagramView.refresh();
        }

        Pnt2d pointer = toModelPoint(e);
        Pnt2d location = pointer;
        UStateChartDiagram diagram = (UStateChartDiagram) diagramView.getDiagram();
        boolean hovered = hasHoveredPresentation();
        if (!hovered) {
            // Inside a presentation that takes the pseudo state only on its border.
            IJomtPresentation under = findPresentationIn(findNodesAtPoint(location, 1, false));
            if (under != null && isTargetable(under)) {
                return;
            }
            if (diagram instanceof UActivityDiagram
                    && !PartitionUtil.isValidPosition(location, (UActivityDiagram) diagram)) {
                return;
            }
        }
        if (newPresentation == null) {
            newPresentation = createStateVertex();
        }
        IPseudoStatePresentation presentation = (IPseudoStatePresentation) newPresentation;
        if (hovered) {
            location = adjustPoint(location);
        }
        presentation.setLocation(location);

        UCompositeState target = hovered ? resolveState(location, diagram)
                : findStateAt(diagram, location);
        targetState = findTargetState(targetState, regionRect, pointer);
        CreatePseudoStateCommand command = createCommand();
        if (!assignTarget(target, targetState, presentation, command)) {
            return;
        }
        command.setPresentation(presentation);
        command.setDiagram(diagram);

        executeCreate(command, getModeName(), presentation, e);
        newPresentation = null;
        diagramView.refresh();
        if (e.isShiftDown()) {
            clearCreationState();
        }
        e.consume();
    }
}
