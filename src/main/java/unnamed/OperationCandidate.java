package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * One entry a message can be bound to: the element (usually an operation) and the text shown for
 * it, which typed message text is matched against.
 */
public class OperationCandidate {

    private final UModelElement element;

    private final String name;

    public OperationCandidate(UModelElement element, String name) {
        this.element = element;
        this.name = name;
    }

    /** The candidate element. */
    public UModelElement getElement() {
        return element;
    }

    /** The text shown for the candidate. */
    public String getName() {
        return name;
    }
}
