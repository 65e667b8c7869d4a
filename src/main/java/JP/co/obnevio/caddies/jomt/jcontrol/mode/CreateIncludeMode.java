package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;

/**
 * Draws an include from the including use case to the included one; as for an extend, both ends
 * are use cases and not the same one.
 */
public class CreateIncludeMode extends CreateExtendMode {

    @Override
    protected String getErrorMessageKey() {
        return "invalid_include.message";
    }

    @Override
    protected IBinaryRelationPresentation createRelationPresentation() {
        return new IncludePresentation();
    }

    @Override
    protected CreateRelationCommand createRelationCommand() {
        return new CreateIncludeCommand();
    }

    @Override
    protected String getModeName() {
        return "CreateInclude";
    }
}
