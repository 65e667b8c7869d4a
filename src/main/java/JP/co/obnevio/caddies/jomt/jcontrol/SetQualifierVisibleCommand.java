/*
 * Shows or hides the qualifier types of selected qualifier boxes. The switch lives on the owning
 * association presentation and is keyed by the box's association end. For that reason the base
 * class's read of the first box and its writes to each box all go through that parent.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * Shows or hides the types of the qualifiers in the selected qualifier boxes (the popup item
 * "SetQualifierVisible"): the association the box belongs to keeps the switch for the box's end.
 */
public class SetQualifierVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetQualifierVisibleCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        // A box counts only if its model is an association end and its composite parent is an
        // association presentation; getFlag, setFlag and association cast without further checks
        // on that basis.
        return presentation instanceof IQualifierBoxPresentation
                && presentation.getModel() instanceof UAssociationEnd
                && ((IQualifierBoxPresentation) presentation).getCompositeParent()
                        instanceof IAssociationPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return association(presentation).getQualifierTypeVisibility(
                (UAssociationEnd) presentation.getModel());
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        // Two selected boxes on different ends of one association each set their own end's entry
        // on the shared parent.
        association(presentation).setQualifierTypeVisibility(
                (UAssociationEnd) presentation.getModel(), shown);
    }

    /**
     * Returns the association presentation that holds the box; isTarget has already checked the
     * parent's type.
     */
    private static IAssociationPresentation association(IUPresentation box) {
        return (IAssociationPresentation) ((IQualifierBoxPresentation) box).getCompositeParent();
    }
}
