package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTimeConstraint;

/**
 * Creates a time constraint of a timing diagram on one end of a state line or of a timing message
 * (the source; a time constraint has no target): the constraint constrains the source's model, and
 * its presentation, with its text at the given point, is put on the source's diagram with the
 * source as its server.
 */
public class CreateTimingTimeConstraintCommand extends CreateRelationCommand {

    /** The end of the source line the constraint is put on: 0 its start, 1 its end. */
    private int endIndex;

    /** Where the constraint's text is shown, in diagram coordinates. */
    private Pnt2d point;

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setPoint(Pnt2d point) {
        this.point = point;
    }

    /**
     * @return true when the source is set (a time constraint has no target)
     */
    @Override
    protected boolean canCreate() {
        return sourcePresentation != null;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (diagram == null && sourcePresentation != null) {
            diagram = sourcePresentation.getDiagram();
        }
        super.doExecute(store);
    }

    @Override
    protected UModelElement createModel(EntityStore store) {
        UModelElement constrained = sourcePresentation.getModel();
        UModelElement constraint = new SimpleTimeConstraint(store).createConstraint(constrained);
        if (relationPresentation != null) {
            store.add(relationPresentation);
            IJomtPresentation text = (IJomtPresentation) relationPresentation;
            text.addServer(sourcePresentation);
            text.setLocation(point);
        }
        return constraint;
    }
}
