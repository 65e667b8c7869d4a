package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.AbstractCommand;

/**
 * Makes a container presentation as small as it can be while it still holds the presentations
 * placed in it: it keeps its own size where that is enough, and otherwise reaches past the
 * farthest contained presentation by the gap the contents keep from its left and top sides.
 */
public class MinimizeContainerCommand extends AbstractCommand {

    private IRectPresentation presentation;

    /**
     * @param presentation the container to make small
     */
    public void setPresentation(IRectPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null) {
            return;
        }
        UDiagram diagram = presentation.getDiagram();
        if (diagram == null) {
            return;
        }
        Rectangle2d contents = null;
        for (Object each : diagram.getPresentations()) {
            if (each instanceof IJomtPresentation
                    && ((IJomtPresentation) each).getContainer() == presentation) {
                Rectangle2d bounds = ((IJomtPresentation) each).getBoundsRect();
                if (contents == null) {
                    contents = new Rectangle2d(bounds.x, bounds.y, bounds.width, bounds.height);
                } else {
                    contents.add(bounds);
                }
            }
        }
        if (contents == null) {
            return;
        }
        double gapX = Math.max(0, contents.getMinX() - presentation.getMinX());
        double gapY = Math.max(0, contents.getMinY() - presentation.getMinY());
        double width = Math.max(presentation.getWidth(),
                contents.getMaxX() - presentation.getMinX() + gapX);
        double height = Math.max(presentation.getHeight(),
                contents.getMaxY() - presentation.getMinY() + gapY);
        EntityStore.markModified(presentation);
        presentation.setSize(width, height);
    }
}
