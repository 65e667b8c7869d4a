package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * An attribute link: the attribute, the instance holding it (kept on both ends) and the value.
 */
public class UAttributeLinkImp extends UModelElementImp implements UAttributeLink {

    private UAttribute attribute = null;

    private UInstance instance = null;

    private UInstance value = null;

    @Override
    public UAttribute getAttribute() {
        return attribute;
    }

    @Override
    public void setAttribute(UAttribute attribute) {
        modified();
        this.attribute = attribute;
    }

    @Override
    public UInstance getInstance() {
        return instance;
    }

    @Override
    public void setInstance(UInstance instance) {
        if (this.instance == instance) {
            return;
        }
        UInstance former = this.instance;
        modified();
        this.instance = instance;
        if (former != null) {
            former.removeSlot(this);
        }
        if (instance != null) {
            instance.addSlot(this);
        }
    }

    @Override
    public UInstance getValue() {
        return value;
    }

    @Override
    public void setValue(UInstance value) {
        modified();
        this.value = value;
    }

    /**
     * A copy for the same attribute with the same value, held by no instance.
     */
    @Override
    public Object clone() {
        UAttributeLinkImp copy = (UAttributeLinkImp) super.clone();
        copy.instance = null;
        return copy;
    }
}
