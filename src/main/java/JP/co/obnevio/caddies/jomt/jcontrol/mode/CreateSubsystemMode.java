package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubsystemCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;

/**
 * Creation mode for subsystems: as the package mode, with a subsystem made where the mouse is
 * released, inside the package or subsystem under the pointer.
 */
public class CreateSubsystemMode extends CreatePackageMode {

    @Override
    protected CreatePackageCommand createCommand() {
        return new CreateSubsystemCommand();
    }

    @Override
    protected IPackagePresentation createPresentation() {
        return new SubsystemPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateSubsystem";
    }
}
