package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;

/**
 * Shows or hides the time values of the time units of a timing diagram: of every unit on the
 * diagram of the selected unit, and of the units made on it later (see
 * {@link SetPresentationFlagCommand}).
 */
public class SetUnitVisibleCommand extends SetPresentationFlagCommand<ITimeUnitPresentation> {

    public SetUnitVisibleCommand() {
        super(ITimeUnitPresentation.class);
    }

    @Override
    protected boolean getFlag(ITimeUnitPresentation presentation) {
        return presentation.isUnitVisible();
    }

    @Override
    protected void setFlag(EntityStore store, ITimeUnitPresentation presentation, boolean flag) {
        presentation.setUnitVisible(flag);
        if (presentation.getDiagram() instanceof UTimingDiagram) {
            UTimingDiagram diagram = (UTimingDiagram) presentation.getDiagram();
            diagram.setUnitVisible(flag);
            for (Object unit : diagram.getTimeUnitPresentations()) {
                ((ITimeUnitPresentation) unit).setUnitVisible(flag);
            }
        }
    }
}
