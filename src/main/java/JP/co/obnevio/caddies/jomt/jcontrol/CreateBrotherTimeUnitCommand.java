package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTimingDiagram;

import unnamed.AbstractCommand;

/**
 * Makes a new time unit right before the time unit selected in the current diagram view (the unit
 * itself or its label is selected). The units from the selected one on move right by the width
 * of the new unit, and all units are numbered again from 0. The new unit is made by
 * {@link CreateTimeUnitCommand}, so it gets a state line on each lifeline as any new unit does.
 */
public class CreateBrotherTimeUnitCommand extends AbstractCommand {

    @Override
    protected void doExecute(final EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        final ITimeUnitPresentation selected = getSelectedTimeUnit(view.getSelectedPresentations());
        final UTimingDiagram diagram = (UTimingDiagram) view.getDiagram();
        final double x = getNewUnitX(selected);
        CreateTimeUnitCommand command = new CreateTimeUnitCommand() {
            @Override
            protected void placeTimeUnit(ITimeUnitPresentation unit) {
                // Makes room: the units at or right of the place move right by one unit.
                for (Object other : diagram.getTimeUnitPresentations()) {
                    ITimeUnitPresentation otherUnit = (ITimeUnitPresentation) other;
                    if (otherUnit.getMinX() >= x) {
                        otherUnit.move(new Vec2d(unit.getWidth(), 0));
                    }
                }
                unit.setLocation(new Pnt2d(x, selected.getMinY()));
                unit.addServer(SimpleDiagram.getFramePresentation(diagram));
                new SimpleTimingDiagram(store, diagram).setAllTimeUnitIndex();
            }
        };
        command.setTimingDiagram(diagram);
        executeCommand(command);
    }

    /**
     * Where the new unit goes: the left side of the selected unit, so that it comes right before
     * it.
     *
     * @param selected the selected time unit
     * @return the x of the new unit
     */
    protected double getNewUnitX(ITimeUnitPresentation selected) {
        return selected.getMinX();
    }

    /**
     * @return the selected time unit, or the time unit of the selected label
     */
    private ITimeUnitPresentation getSelectedTimeUnit(UPresentation[] presentations) {
        for (UPresentation presentation : presentations) {
            if (presentation instanceof ITimeUnitPresentation) {
                return (ITimeUnitPresentation) presentation;
            }
            if (presentation instanceof ILabelPresentation && ((ILabelPresentation) presentation)
                    .getCompositeParent() instanceof ITimeUnitPresentation) {
                return (ITimeUnitPresentation) ((ILabelPresentation) presentation)
                        .getCompositeParent();
            }
        }
        return null;
    }
}
