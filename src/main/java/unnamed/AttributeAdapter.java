package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.change_vision.jude.api.inf.model.IAttribute;

/**
 * API wrapper of an attribute, or of an association end shown as attribute of the opposite
 * classifier.
 */
public class AttributeAdapter extends AssociationEndHolder implements IAttribute {

    public AttributeAdapter(UModelElement element) {
        super(element);
    }
}
