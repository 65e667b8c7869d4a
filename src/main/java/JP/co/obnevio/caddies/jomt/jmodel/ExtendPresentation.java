package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An extend drawn from the extending use case to the extended one.
 */
public class ExtendPresentation extends BinaryRelationPresentation implements IExtendPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UExtend && super.isValidModel(element);
    }
}
