/*
 * Shows or hides the visibility marks on role names of association lines, by handing
 * SetPresentationFlagCommand a target test plus a getter and setter of that flag on
 * IAssociationPresentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the visibility marks on the role names of the selected associations (the popup
 * item "SetAssociationEndVisibilityKindVisibility").
 */
public class SetAssociationEndVisibilityKindVisibilityCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetAssociationEndVisibilityKindVisibilityCommand() {
        super(IUPresentation.class);
    }

    /**
     * Every presentation that is not an association line is rejected here; getFlag and setFlag
     * cast without checking, so they depend on getting only what this test accepts.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IAssociationPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IAssociationPresentation) presentation).getAssociationEndVisibilityKindVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IAssociationPresentation) presentation).setAssociationEndVisibilityKindVisibility(shown);
    }
}
