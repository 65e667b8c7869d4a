package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.change_vision.jude.api.inf.model.INamedElement;

/**
 * API wrapper of a model element of a kind the API has no wrapper of its own for.
 */
public class NamedElementAdapter extends UmlElementHolder implements INamedElement {

    public NamedElementAdapter(UModelElement element) {
        super(element);
    }
}
