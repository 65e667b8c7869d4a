/*
 * Exposes a UML tagged value through the ITaggedValue API; owner, name and read-only state come
 * from UmlElementHolder.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.change_vision.jude.api.inf.model.ITaggedValue;

/**
 * API wrapper of a tagged value.
 */
public class TaggedValueAdapter extends UmlElementHolder implements ITaggedValue {

    public TaggedValueAdapter(UTaggedValue element) {
        super(element);
    }
}
