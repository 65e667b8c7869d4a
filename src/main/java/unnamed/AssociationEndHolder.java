package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Wrapper of an attribute as the API shows it: either a plain attribute or the association end
 * that appears as an attribute of the opposite classifier.
 */
public class AssociationEndHolder extends UmlElementHolder {

    public AssociationEndHolder(UModelElement attributeOrEnd) {
        super(attributeOrEnd);
    }

    /**
     * The wrapped association end, or null when the wrapped attribute is not an association end.
     */
    public UAssociationEnd getAssociationEnd() {
        UModelElement element = getModelElement();
        return element instanceof UAssociationEnd ? (UAssociationEnd) element : null;
    }
}
