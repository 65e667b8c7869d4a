package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

import java.awt.Point;

import unnamed.AbstractCommand;

/**
 * Base of the popup items of an association (or object link) line that change the end nearest
 * the point the popup was opened at (its navigability, its aggregation). The change is one
 * transaction, so one undo takes it back.
 */
public abstract class SetAssociationEndCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        Point click = getClickPoint();
        if (view == null || click == null) {
            return;
        }
        Pnt2d point = new Pnt2d(view.getViewSettings().toModelX(click.x),
                view.getViewSettings().toModelY(click.y));
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            UAssociationEnd end = findEnd(presentation, point);
            if (end != null) {
                apply(end);
                ((IBinaryRelationPresentation) presentation).setChanged();
            }
        }
    }

    /**
     * @return the association end of the line's end nearest the point (for an object link, the
     *         association end its link end is an instance of), or null for another presentation
     */
    private static UAssociationEnd findEnd(IUPresentation presentation, Pnt2d point) {
        if (!(presentation instanceof IBinaryRelationPresentation)) {
            return null;
        }
        IBinaryRelationPresentation line = (IBinaryRelationPresentation) presentation;
        Pnt2d[] points = line.getOuterPoints();
        if (points == null) {
            points = line.getAllPoints();
        }
        if (line.getModel() instanceof UAssociation) {
            return JomtUtilities.getAssociationEnd((UAssociation) line.getModel(), point, points);
        }
        if (line.getModel() instanceof ULink) {
            ULinkEnd end = JomtUtilities.getLinkEnd((ULink) line.getModel(), point, points);
            return end == null ? null : end.getAssociationEnd();
        }
        return null;
    }

    /**
     * Changes the end.
     */
    protected abstract void apply(UAssociationEnd end);
}
