package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;

/**
 * Creates an extend drawn from the extending use case (source) to the extended one (target).
 */
public class CreateExtendCommand extends CreateRelationCommand {

    @Override
    protected UModelElement createModel(EntityStore store) {
        return new SimpleExtend(store).createExtend((UUseCase) targetPresentation.getModel(),
                (UUseCase) sourcePresentation.getModel());
    }
}
