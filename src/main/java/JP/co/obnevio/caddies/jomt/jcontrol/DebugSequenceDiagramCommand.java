/*
 * Builds a sample sequence diagram. It creates a new project, then a class, an operation and a
 * sequence diagram from the project structure, and opens the diagram. It then places two lifelines
 * and draws one message between them. Each step uses what the previous one created, so the project
 * must be created first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewModeController;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

public class DebugSequenceDiagramCommand extends AbstractCommand
{

	public DebugSequenceDiagramCommand()
	{
	}


    public void execute()
	{
		createNewProject();
		createMessageSample();
	}

	protected void createNewProject()
	{
        executeCommandByName("CreateNewPrj");
    }

	private IClassifierRolePresentation createClassifierRole(Pnt2d validLocation)
	{
		CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
		IClassifierRolePresentation pres = new ClassifierRolePresentation();
		// Auto-resize is off while width, height and lifeline length are set, and turned back on
		// after the location and depth are set.
		pres.setAutoResize(false);
		pres.setWidth(60D);
		pres.setHeight(30D);
		pres.setLifelineLength(300D);
		pres.setLocation(validLocation);
		pres.setDepth(1);
		pres.setAutoResize(true);
		command.setPresentation((IUPresentation)pres);
        command.setDiagram(getCurrentDiagram());
        executeCommand(command);
        return pres;
    }

	private void createMessageSample()
	{
        // The structure controller's mode is set before each FromPrj command, stepping through the
        // project, class, operation and diagram levels.
        ViewModeController controller = getDiagramViewContext().getStructureController();

		controller.setMode(ViewModeController.PROJECT);
		executeCommand(new CreateClassFromPrjCommand());
        controller.setMode(ViewModeController.CLASS);
		executeCommand(new CreateMethodFromPrjCommand());

		controller.setMode(ViewModeController.OPERATION);
        executeCommand(new CreateSequenceDiagramFromPrjCommand());

        controller.setMode(ViewModeController.DIAGRAM);
        executeCommand(new OpenDiagramEditorFromPrjCommand());

		Pnt2d p1 = new Pnt2d(50D, 30D);
		IClassifierRolePresentation r1 = createClassifierRole(p1);
		Pnt2d p2 = new Pnt2d(250D, 30D);
		IClassifierRolePresentation r2 = createClassifierRole(p2);

		MessagePresentation message = new MessagePresentation();

		CreateMessageCommand command = new CreateMessageCommand();
		command.setSourceVertex(r1);
		command.setTargetVertex(r2);
		command.setTransition(message);
        command.setDiagram(getCurrentDiagram());

		List pointList = new ArrayList();
		Pnt2d d1 = new Pnt2d(p1);
		Pnt2d d2 = new Pnt2d(p2);
		// Both message points are the lifeline origins shifted by (50, 100), giving (100, 130) and
		// (300, 130), so the message is horizontal.
		d1.add(new Vec2d(50D, 100D));
		d2.add(new Vec2d(50D, 100D));
		pointList.add(d1);
		pointList.add(d2);
		command.setPoints(pointList);
        executeCommand(command);

    }

	protected DiagramView getDiagramView()
	{
        return AppContext.viewManager.getCurrentDiagramView();
    }

	protected UDiagram getCurrentDiagram()
	{
		// Reads the diagram of whichever view is current, so it must be called after the editor
		// has been opened.
		DiagramView view = getDiagramView();
		return view.getDiagram();
    }

    protected EditorView getDiagramViewContext()
	{
        return AppContext.viewManager.getMainFrame();
	}
}
