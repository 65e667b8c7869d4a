package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.SwingMouseUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import unnamed.BoundsRect;
import unnamed.CommandEvent;

/**
 * Base of the modes that place a classifier (component, node, actor, artifact...) where the user
 * releases the mouse. The subclass names the command, the presentation and the mode; while the
 * pointer moves, the presentation that would contain the new one (see
 * {@link #acceptsRectPresentation}) is outlined.
 */
public abstract class CreateClassifierMode extends DiagramMode {

    /** The presentation under the pointer that contains the new classifier, or null. */
    protected IRectPresentation parentPresentation;

    /** Outline of the containing presentation; zero bounds show nothing. */
    protected BoundsRect rubberBand = new BoundsRect(0.0, 0.0, 0.0, 0.0);

    /**
     * @return a new command creating this mode's classifier
     */
    protected abstract CreateClassifierCommand createCommand();

    /**
     * @return a new presentation of this mode's classifier
     */
    protected abstract ILabelPresentation createPresentation();

    /**
     * @return the name the create command is run under
     */
    protected abstract String getModeName();

    /**
     * Puts the new presentation at the point, its top-left corner there.
     */
    protected void locatePresentation(ILabelPresentation presentation, Pnt2d location) {
        presentation.setLocation(location);
    }

    /**
     * Puts a new presentation at the released point, in front of every presentation of the
     * diagram, inside the containing presentation under the pointer, and runs the create command.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!SwingMouseUtil.isPrimaryButton(e)) {
            return;
        }
        commitEdit(e, false);
        viewContext.clearFigures();

        CreateClassifierCommand command = createCommand();
        ILabelPresentation pres = createPresentation();
        locatePresentation(pres, toModelPoint(e));
        pres.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

        command.setParentPresentation(parentPresentation);
        command.setPresentation((IUPresentation) pres);
        command.setDiagram(diagramView.getDiagram());
        command.setShiftDown(e.isShiftDown());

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

    /**
     * A package takes the new classifier; the modes of classifiers that go in other boxes (nodes,
     * components) say which.
     */
    @Override
    protected boolean acceptsRectPresentation(IJomtPresentation presentation) {
        return presentation instanceof IPackagePresentation;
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
