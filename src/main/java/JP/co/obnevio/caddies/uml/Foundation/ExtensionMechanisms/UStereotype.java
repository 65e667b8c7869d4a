package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface UStereotype extends UGeneralizableElement {

    /**
     * @return the elements this stereotype is applied to
     */
    List getExtendedElements();

    /**
     * Applies the stereotype to the element, on both ends.
     */
    void addExtendedElement(UModelElement element);

    void removeExtendedElement(UModelElement element);
}
