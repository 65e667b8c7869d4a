package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The dashed line from the box of an association class (the source) to the middle of the path of
 * its association (the target). It follows both when they move.
 */
public class AssociationClassAnchorPresentation extends BinaryRelationPresentation
        implements IAssociationClassAnchorPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UAssociationClass && super.isValidModel(element);
    }

    @Override
    public IUPresentation getAssociationClassPresentation() {
        return getSourcePresentation();
    }

    @Override
    public IUPresentation getAssociationPathPresentation() {
        return getTargetPresentation();
    }
}
