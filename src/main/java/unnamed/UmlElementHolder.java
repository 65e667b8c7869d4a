package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Wrapper of a UML model element (package, class, feature, ...).
 */
public class UmlElementHolder extends UElementHolder {

    public UmlElementHolder(UModelElement element) {
        super(element);
    }

    /** The wrapped UML model element. */
    public UModelElement getModelElement() {
        return (UModelElement) getUElement();
    }
}
