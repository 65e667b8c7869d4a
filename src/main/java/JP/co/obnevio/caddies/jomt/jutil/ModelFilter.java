package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Chooses model elements, e.g. the types a name list offers.
 */
public interface ModelFilter {

    /**
     * @param element a model element
     * @return true when the element is kept, false when it is left out
     */
    boolean accept(UModelElement element);
}
