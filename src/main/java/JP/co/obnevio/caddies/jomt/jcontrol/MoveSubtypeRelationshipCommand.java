package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import unnamed.AbstractCommand;

/**
 * Slides the discriminator box of an ER subtype relationship to a new place on its line, as one
 * undoable step.
 */
public class MoveSubtypeRelationshipCommand extends AbstractCommand {

    private IERSubtypeRelationshipPresentation presentation;

    /** The new top-left corner of the box. */
    private Pnt2d location;

    public void setPresentation(IERSubtypeRelationshipPresentation presentation) {
        this.presentation = presentation;
    }

    public void setLocation(Pnt2d location) {
        this.location = new Pnt2d(location);
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        presentation.getRect().setLocation(new Pnt2d(location));
    }
}
