package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;

/**
 * A component drawn as a classifier box; the presentations drawn in it are its sub elements.
 */
public class ComponentPresentation extends ClassifierPresentation implements IComponentPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UComponent && super.isValidModel(element);
    }
}
