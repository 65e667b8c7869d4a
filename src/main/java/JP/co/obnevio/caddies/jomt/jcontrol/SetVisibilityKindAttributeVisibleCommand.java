package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the attributes of one visibility kind in the selected classifier boxes (the popup
 * items "SetVisibilityKindAttributeVisible%public", "%protected", "%package", "%private"): the argument
 * is the kind; each run shows the kind's attributes where the first box hides them, else hides them.
 */
public class SetVisibilityKindAttributeVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetVisibilityKindAttributeVisibleCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation && argumentString != null;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        IClassifierPresentation box = (IClassifierPresentation) presentation;
        if ("public".equals(argumentString)) {
            return box.isPublicAttributeVisibility();
        } else if ("protected".equals(argumentString)) {
            return box.isProtectedAttributeVisibility();
        } else if ("package".equals(argumentString)) {
            return box.isPackageAttributeVisibility();
        }
        return box.isPrivateAttributeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setAttributeVisibilityOfKind(argumentString, shown);
    }
}
