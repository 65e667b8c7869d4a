package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import unnamed.AbstractCommand;

/**
 * Resizes a lifeline object of a sequence diagram: the length of its lifeline, or the width and
 * height of its object box, whichever was given.
 */
public class ResizeObjectCommand extends AbstractCommand {

    /** The object resized. */
    private IClassifierRolePresentation presentation;

    /** The new length of the lifeline, or a negative value to keep it. */
    private double lifelineLength = -1;

    /** The new width of the object box, or a negative value to keep the size. */
    private double width = -1;

    /** The new height of the object box. */
    private double height = -1;

    public void setPresentation(IClassifierRolePresentation presentation) {
        this.presentation = presentation;
    }

    public void setLifelineLength(double length) {
        lifelineLength = length;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null) {
            return;
        }
        if (lifelineLength >= 0) {
            presentation.setLifelineLength(lifelineLength);
        }
        if (width >= 0) {
            presentation.setSize(width, height);
        }
    }
}
