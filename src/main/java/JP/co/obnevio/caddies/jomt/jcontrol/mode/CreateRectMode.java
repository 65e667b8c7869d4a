package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * Base of the modes that place a rectangle-like shape (a rectangle, an oval...) the user drags
 * out: the press fixes one corner, the moves size the outline, the release places the shape.
 */
public abstract class CreateRectMode extends DiagramMode {

    /** True while waiting for the press that starts a shape; false while one is dragged out. */
    protected boolean ready = true;

    /** True once the pointer moved after the press. */
    protected boolean moved = false;

    /** The corner fixed by the press, in diagram coordinates. */
    protected Pnt2d startPoint;

    /**
     * @return a new presentation of this mode's shape
     */
    protected abstract IRectPresentation createPresentation();

    /**
     * @return a new command creating this mode's shape
     */
    protected abstract CreateRectCommand createCommand();

    /**
     * A drag with the button held sizes the outline as the moves do.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseEventUtil.isRightButton(e)) {
            return;
        }
        mouseMoved(e);
    }

    /**
     * Places the shape over the rectangle dragged out from the press, in front of every
     * presentation of the diagram; a release without a drag places nothing.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e) || ready) {
            return;
        }
        ready = true;
        viewContext.clearFigures();
        viewOperations.repaintView();
        e.consume();
        if (!moved) {
            return;
        }
        moved = false;

        Pnt2d end = toModelPoint(e);
        IRectPresentation presentation = createPresentation();
        presentation.setLocation(new Pnt2d(Math.min(startPoint.x, end.x),
                Math.min(startPoint.y, end.y)));
        presentation.setSize(Math.abs(end.x - startPoint.x), Math.abs(end.y - startPoint.y));
        presentation.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

        CreateRectCommand command = createCommand();
        command.setPresentation(presentation);
        command.setDiagram(diagramView.getDiagram());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateRect", command,
                e.getModifiers()));
    }
}
