package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

public interface UTaggedValue extends UModelElement {

    /**
     * @return the tag: the name this value is found under
     */
    UName getTag();

    /**
     * @return the element that holds this tagged value, or null
     */
    UModelElement getInvTaggedValue();

    /**
     * Moves the tagged value to the element, on both ends; null detaches it.
     */
    void setInvTaggedValue(UModelElement element);
}
