package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TimeUnitPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;

import java.util.List;

/**
 * Gives every time unit of the timing diagram of the current view the width of a new unit again:
 * the units keep their order and lie side by side from where the first one starts.
 */
public class ResetTimeUnitWidthCommand extends TimingDiagramCommand {

    @Override
    protected void doExecute(EntityStore store, UTimingDiagram diagram) {
        List units = diagram.getTimeUnitPresentations();
        if (units.isEmpty()) {
            return;
        }
        double x = ((ITimeUnitPresentation) units.get(0)).getMinX();
        for (Object each : units) {
            ITimeUnitPresentation unit = (ITimeUnitPresentation) each;
            unit.move(new Vec2d(x - unit.getMinX(), 0));
            unit.setSize(TimeUnitPresentation.DEFAULT_WIDTH, unit.getHeight());
            x += TimeUnitPresentation.DEFAULT_WIDTH;
        }
    }
}
