package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An include drawn from the including use case to the included one.
 */
public class IncludePresentation extends BinaryRelationPresentation implements IIncludePresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UInclude && super.isValidModel(element);
    }
}
