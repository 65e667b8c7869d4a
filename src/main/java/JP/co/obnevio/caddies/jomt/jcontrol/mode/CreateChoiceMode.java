package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateChoiceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;

/**
 * Mode that places a choice (a decision) where the user releases, in the composite state there,
 * on a state machine or an activity diagram.
 */
public class CreateChoiceMode extends CreatePseudoStateMode {

    @Override
    protected CreatePseudoStateCommand createCommand() {
        return new CreateChoiceCommand();
    }

    @Override
    protected IPseudoStatePresentation createPresentation() {
        return new ChoicePresentation();
    }

    /**
     * @return "CreateChoice"
     */
    @Override
    protected String getModeName() {
        return "CreateChoice";
    }
}
