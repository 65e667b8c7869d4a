package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

public interface UTaggedValue extends UModelElement {

    /**
     * @return the tag: the name this value is found under
     */
    UName getTag();

    void setTag(UName tag);

    /**
     * @return the value, never null
     */
    UUninterpreted getValue();

    void setValue(UUninterpreted value);

    /**
     * @return the element that holds this tagged value, or null
     */
    UModelElement getInvTaggedValue();

    /**
     * Moves the tagged value to the element, on both ends; null detaches it.
     */
    void setInvTaggedValue(UModelElement element);
}
