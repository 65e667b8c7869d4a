package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;

/**
 * Numbers the time units of the timing diagram of the current view again: the unit of index n
 * gets the time value n times the diagram's increment (e.g. 0, 2.5, 5, 7.5 for increment 2.5),
 * whole values without a fraction.
 */
public class ResetTickTimeValueCommand extends TimingDiagramCommand {

    @Override
    protected void doExecute(EntityStore store, UTimingDiagram diagram) {
        for (Object each : diagram.getTimeUnitPresentations()) {
            ITimeUnitPresentation unit = (ITimeUnitPresentation) each;
            if (!(unit.getModel() instanceof UConstraint)) {
                continue;
            }
            double value = unit.getIndex() * diagram.getIncrement();
            String text = Math.abs(Math.round(value) - value) < 0.0001
                    ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
            new SimpleConstraint(store, (UConstraint) unit.getModel()).setName(text);
        }
    }
}
