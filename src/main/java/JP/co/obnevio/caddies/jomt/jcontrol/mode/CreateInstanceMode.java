package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.SwingMouseUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import unnamed.BoundsRect;
import unnamed.CommandEvent;

/**
 * Base of the modes that place an instance (object, component instance...) where the user
 * releases the mouse. The subclass names the command, the presentation and the mode; while the
 * pointer moves, the presentation that would contain the new one (see
 * {@link #acceptsRectPresentation}) is outlined.
 */
public abstract class CreateInstanceMode extends DiagramMode {

    /** The presentation under the pointer that contains the new instance, or null. */
    protected IRectPresentation parentPresentation;

    /** Outline of the containing presentation; zero bounds show nothing. */
    protected BoundsRect rubberBand = new BoundsRect(0.0, 0.0, 0.0, 0.0);

    /**
     * @return a new command creating this mode's instance
     */
    protected abstract CreateInstanceCommand createCommand();

    /**
     * @return a new presentation of this mode's instance
     */
    protected abstract ILabelPresentation createPresentation();

    /**
     * @return the name the create command is run under
     */
    protected abstract String getModeName();

    /**
     * Puts a new presentation with its top-left corner at the released point, in the presentation
     * that contains it, in front of every presentation of the diagram, and runs the create command
     * for it.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!SwingMouseUtil.isPrimaryButton(e)) {
            return;
        }
        commitEdit(e, false);
        viewContext.clearFigures();

        CreateInstanceCommand command = createCommand();
        ILabelPresentation pres = createPresentation();
        pres.setLocation(toModelPoint(e));
        pres.setContainer(parentPresentation);
        pres.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

        command.setPresentation((IUPresentation) pres);
        command.setDiagram(diagramView.getDiagram());

        fireCommand(new CommandEvent(e.getSource(), e.getID(), getModeName(),
                command, e.getModifiers()));
        e.consume();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        parentPresentation = updateRectPresentationAt(parentPresentation, rubberBand,
                toModelPoint(e));
        e.consume();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        viewContext.addFigure(rubberBand);
        e.consume();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        viewContext.removeFigure(rubberBand);
        e.consume();
    }
}
