package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;

/**
 * Makes a new time unit right after the selected time unit.
 */
public class CreateNextTimeUnitCommand extends CreateBrotherTimeUnitCommand {

    /**
     * The right side of the selected unit, so that the new unit comes right after it.
     */
    @Override
    protected double getNewUnitX(ITimeUnitPresentation selected) {
        return selected.getMaxX();
    }
}
