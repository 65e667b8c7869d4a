package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInitialStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;

/**
 * Mode that places an initial state where the user releases, in the composite state there, on a
 * state machine or an activity diagram.
 */
public class CreateInitialStateMode extends CreatePseudoStateMode {

    @Override
    protected CreatePseudoStateCommand createCommand() {
        return new CreateInitialStateCommand();
    }

    @Override
    protected IPseudoStatePresentation createPresentation() {
        return new InitialStatePresentation();
    }

    /**
     * @return "CreateInitialState"
     */
    @Override
    protected String getModeName() {
        return "CreateInitialState";
    }
}
