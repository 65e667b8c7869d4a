/*
 * Supplies the use-case pieces to CreateClassifierMode: the command that creates the use case, its
 * oval presentation, and the mode's name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;

/**
 * Creates use cases, drawn as ovals around their names.
 */
public class CreateUseCaseMode extends CreateClassifierMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateUseCaseCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        // Returns a new presentation on every call, never a shared one.
        return new UseCasePresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateUseCase";
    }
}
