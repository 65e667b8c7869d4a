package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Base of the API element wrappers: holds the model-side element a wrapper stands for.
 */
public class UElementHolder {

    private final UElement element;

    public UElementHolder(UElement element) {
        this.element = element;
    }

    /** The wrapped model-side element. */
    public UElement getUElement() {
        return element;
    }
}
