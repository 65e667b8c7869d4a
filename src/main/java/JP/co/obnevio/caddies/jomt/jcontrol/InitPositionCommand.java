package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Puts presentations back to their default places: a rectangle drops its local movement, a path
 * puts its labels back.
 */
public class InitPositionCommand extends AbstractCommand {

    /** The presentations to put back. */
    private List presentations = new ArrayList();

    public void setPresentations(List presentations) {
        this.presentations = presentations;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (Object p : presentations) {
            if (p instanceof IRectPresentation) {
                ((IRectPresentation) p).initPosition();
            } else if (p instanceof PathPresentation) {
                ((PathPresentation) p).initPosition();
            }
        }
    }
}
