package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The value of one attribute in an instance (a slot).
 */
public interface UAttributeLink extends UModelElement {

    /**
     * @return the attribute whose value this is, or null
     */
    UAttribute getAttribute();

    void setAttribute(UAttribute attribute);

    /**
     * @return the instance that holds this slot, or null
     */
    UInstance getInstance();

    /**
     * Sets the instance that holds this slot, on both ends; null detaches it.
     */
    void setInstance(UInstance instance);

    /**
     * @return the value, an instance whose name is the value text, or null
     */
    UInstance getValue();

    void setValue(UInstance value);
}
