/*
 * Shows or hides the types of attributes in classifier boxes, by supplying
 * SetPresentationFlagCommand a classifier-box test and the matching getter and setter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the types of the attributes of the selected classifier boxes (the popup item "SetAttributeTypeVisible").
 */
public class SetAttributeTypeVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetAttributeTypeVisibleCommand() {
        super(IUPresentation.class);
    }

    /**
     * Classifier boxes only; getFlag and setFlag cast without checking, so they rely on this
     * filter having run first.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).getAttributeTypeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setAttributeTypeVisibility(shown);
    }
}
