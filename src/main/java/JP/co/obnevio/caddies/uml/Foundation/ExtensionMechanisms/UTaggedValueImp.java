/*
 * Tagged value holding a tag, a text value and the element that holds it. A null tag or value is
 * replaced by an empty one, so the getters never return null.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

/**
 * A tagged value: a value under a tag, held by one element.
 */
public class UTaggedValueImp extends UModelElementImp implements UTaggedValue {

    private UName tag = new UName("");

    private UUninterpreted value = new UUninterpreted("");

    private UModelElement invTaggedValue = null;

    @Override
    public UName getTag() {
        return tag;
    }

    @Override
    public void setTag(UName tag) {
        modified();
        this.tag = tag == null ? new UName("") : tag;
    }

    @Override
    public UUninterpreted getValue() {
        return value;
    }

    @Override
    public void setValue(UUninterpreted value) {
        modified();
        this.value = value == null ? new UUninterpreted("") : value;
    }

    @Override
    public UModelElement getInvTaggedValue() {
        return invTaggedValue;
    }

    @Override
    public void setInvTaggedValue(UModelElement element) {
        // The same holder, including null to null, returns without calling modified().
        if (invTaggedValue == element) {
            return;
        }
        modified();
        UModelElement former = invTaggedValue;
        // The field changes before the former holder loses this value and the new holder gains it;
        // moving from A to B calls A.removeTaggedValue, then B.addTaggedValue.
        invTaggedValue = element;
        if (former != null) {
            former.removeTaggedValue(this);
        }
        if (element != null) {
            element.addTaggedValue(this);
        }
    }

    /**
     * A copy with the same tag and value, held by no element.
     */
    @Override
    public Object clone() {
        UTaggedValueImp copy = (UTaggedValueImp) super.clone();
        // Only the holder is reset here, so the copy starts held by no element.
        copy.invTaggedValue = null;
        return copy;
    }
}
