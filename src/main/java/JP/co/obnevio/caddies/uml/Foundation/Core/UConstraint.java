package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A constraint on model elements; its text is its name.
 */
public interface UConstraint extends UModelElement {

    List getConstrainedElements();

    /**
     * Adds a constrained element, on both ends.
     */
    void addConstrainedElement(UModelElement element);

    void removeConstrainedElement(UModelElement element);

    /**
     * Copies the constraint's own values (its text) from the other constraint; the constrained
     * elements stay.
     */
    void copyAttributes(UConstraint source);
}
