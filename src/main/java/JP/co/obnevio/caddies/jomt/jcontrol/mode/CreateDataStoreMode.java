package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDataStoreCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectFlowStateCommand;

/**
 * Creates a data store of a data-flow diagram where the mouse is released, as object flow states
 * are created.
 */
public class CreateDataStoreMode extends CreateObjectFlowStateMode {

    @Override
    protected CreateObjectFlowStateCommand createCommand() {
        return new CreateDataStoreCommand();
    }
}
