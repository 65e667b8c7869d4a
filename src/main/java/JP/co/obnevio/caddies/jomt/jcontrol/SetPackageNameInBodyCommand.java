package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Puts the names of the selected packages (models, subsystems) in their bodies or on their tabs
 * (the popup item "SetPackageNameInBody").
 */
public class SetPackageNameInBodyCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetPackageNameInBodyCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IPackagePresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IPackagePresentation) presentation).isWithinBodyName();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IPackagePresentation) presentation).setWithinBodyName(shown);
    }
}
