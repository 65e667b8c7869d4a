package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.MouseEvent;

import unnamed.BoundsRect;
import unnamed.CommandEvent;

/**
 * Base of the modes that put a property (a part, an external part...) inside a classifier
 * presentation. While the pointer moves, the classifier under it is outlined; releasing the left
 * button there creates the subclass's presentation at the point and runs its command with that
 * classifier as the container. A release outside any classifier creates nothing.
 */
public abstract class CreatePropertyMode extends DiagramMode {

    /** The classifier presentation under the pointer, or null. */
    protected IRectPresentation containerPresentation;

    /** Outline of the classifier under the pointer; zero bounds show nothing. */
    protected BoundsRect rubberBand = new BoundsRect(0.0, 0.0, 0.0, 0.0);

    /**
     * @return a new command creating this mode's property
     */
    protected abstract CreatePropertyCommand createCommand();

    /**
     * @return a new presentation of this mode's property
     */
    protected abstract ILabelPresentation createPresentation();

    /**
     * @return the name the create command is run under
     */
    protected abstract String getModeName();

    /**
     * Only classifier presentations contain properties.
     */
    @Override
    protected boolean acceptsRectPresentation(IJomtPresentation found) {
        return found instanceof IClassifierPresentation;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (MouseEventUtil.isRightButton(e)) {
            return;
        }
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        commitEdit(e, false);
        if (containerPresentation == null) {
            e.consume();
            return;
        }

        ILabelPresentation presentation = createPresentation();
        presentation.setLocation(toModelPoint(e));
        // Drawn above every presentation of the diagram, so above its container too.
        presentation.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

        CreatePropertyCommand command = createCommand();
        command.setPresentation(presentation);
        command.setDiagram(diagramView.getDiagram());
        command.setContainer(containerPresentation);
        fireCommand(new CommandEvent(e.getSource(), e.getID(), getModeName(), command,
                e.getModifiers()));
        // The outline stays in the view, empty until the pointer is over a classifier again.
        containerPresentation = null;
        rubberBand.setBounds(0.0, 0.0, 0.0, 0.0);
        viewOperations.repaintView();
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseEventUtil.isRightButton(e)) {
            return;
        }
        mouseMoved(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        containerPresentation = updateRectPresentationAt(containerPresentation, rubberBand,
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
