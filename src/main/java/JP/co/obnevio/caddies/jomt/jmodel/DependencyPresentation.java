package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A dependency drawn as a dashed arrow from its client (the source) to its supplier (the target).
 */
public class DependencyPresentation extends BinaryRelationPresentation
        implements IDependencyPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UDependency && super.isValidModel(element);
    }
}
