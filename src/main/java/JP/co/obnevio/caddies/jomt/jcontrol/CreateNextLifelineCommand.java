package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;

/**
 * Makes a new lifeline right below the selected lifeline.
 */
public class CreateNextLifelineCommand extends CreateBrotherLifelineCommand {

    /**
     * The bottom of the selected lifeline, so that the new lifeline comes right below it.
     */
    @Override
    protected double getNewLifelineY(ILifelinePresentation selected) {
        return selected.getMaxY();
    }
}
