package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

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
}
