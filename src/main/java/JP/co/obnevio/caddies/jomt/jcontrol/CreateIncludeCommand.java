package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;

/**
 * Creates an include drawn from the including use case (source) to the included one (target).
 */
public class CreateIncludeCommand extends CreateRelationCommand {

    @Override
    protected UModelElement createModel(EntityStore store) {
        return new SimpleInclude(store).createInclude((UUseCase) sourcePresentation.getModel(),
                (UUseCase) targetPresentation.getModel());
    }
}
