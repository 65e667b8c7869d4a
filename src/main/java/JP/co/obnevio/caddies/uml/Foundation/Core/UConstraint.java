package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UConstraint extends UModelElement {

    List getConstrainedElements();

    /**
     * Adds a constrained element, on both ends.
     */
    void addConstrainedElement(UModelElement element);

    void removeConstrainedElement(UModelElement element);
}
