/*
 * Creates an action state where the mouse is released on a state chart or activity diagram. It
 * first commits any direct edit in progress, then places the presentation at the click point
 * converted to model coordinates. On activity diagrams it gives up when PartitionUtil rejects the
 * point. Depth comes from the enclosing composite state, or else from the diagram, and a
 * CreateActionStateCommand is executed. Subclasses customise the result through
 * createPresentation, configureCommand, configurePresentation and getStereotype.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.event.MouseEvent;

public class CreateActionStateMode extends CreateStateVertexMode {
	protected IActionStatePresentation createPresentation() {
		return new ActionStatePresentation();
	}

	@Override
	public void mouseReleased(MouseEvent mouseEvent) {
		// Invalid events return before any view or creation state changes.
		if(!MouseEventUtil.isValidEvent(mouseEvent)) {
			return;
		}
		
		ActiveViewElement detail = diagramView.getActiveElement();
		if(detail != null) {
			// An active view element is finished and deactivated first, so its pending edit is
			// applied before the new element is added.
			handleDirectEdit(mouseEvent, detail);
			detail.setActive(false);
			diagramView.refresh();
		}
		
		viewContext.clearFigures();
		CreateActionStateCommand command = new CreateActionStateCommand();
		// A presentation prepared earlier is reused; after execution newPresentation is reset, so
		// the next click builds a fresh one.
		if(newPresentation == null ) {
			newPresentation = createPresentation();
		}
		IActionStatePresentation action = (IActionStatePresentation) newPresentation;
		
		double x = coordinateConverter.toModelX(mouseEvent.getX());
		double y = coordinateConverter.toModelY(mouseEvent.getY());
		Pnt2d startPnt = new Pnt2d(x,y);
		UStateChartDiagram d = (UStateChartDiagram) diagramView.getDiagram();
		// A rejected point on an activity diagram ends the handler without creating anything, and
		// the presentation built above stays in newPresentation.
		if(d instanceof UActivityDiagram
			&& !PartitionUtil.isValidPosition(startPnt, (UActivityDiagram)d)){
			return;
		}
		UCompositeState machine = (UCompositeState) d.getStateMachine().getTop();
		targetState = ModelElementCollector.findCompositeState(d, null, startPnt);
		action.setLocation(startPnt);
		// Inside a non-top composite state the depth is one less than the parent's (parent 5 gives
		// 4). Otherwise it is one less than the diagram's minimum depth.
		if(targetState != null && targetState != machine) {
			IStateVertexPresentation parentPresentation = (IStateVertexPresentation) targetState.getPresentations().get(0);
			action.setDepth(parentPresentation.getDepth() - 1);
		} else {
			action.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);
		}
		configurePresentation(action);
		command.setPresentation(action);
		command.setDiagram(diagramView.getDiagram());
		// Shift is used twice: here as the notify-listeners flag, and below to clear the creation
		// state after the element is made.
		command.setNotifyListeners(mouseEvent.isShiftDown());
		command.setCompositeState(targetState);
		command.setStereotypeName(getStereotype());
		configureCommand(command);
		
		executeCreate(command, "CreateActionState", action, mouseEvent);
		newPresentation = null;
		mouseEvent.consume();
		diagramView.refresh();
		
		if(mouseEvent.isShiftDown()) {
			clearCreationState();
		}
	}
	
	/**
	 * Empty hook that lets subclasses adjust the command before it runs.
	 */
	protected void configureCommand(CreateActionStateCommand command) {
	}
	
	/**
	 * Empty hook called on the presentation before it is handed to the command.
	 */
	protected void configurePresentation(IJomtPresentation vertex) {
	}
	
	/**
	 * Default gives the command a null stereotype name.
	 */
	protected String getStereotype() {
		return null;
	}
	
	@Override
	protected IStateVertexPresentation createStateVertex() {
		return createPresentation();
	}
}
