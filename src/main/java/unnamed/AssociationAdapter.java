/*
 * Wraps a model association as an API association, keeping the element through UmlElementHolder,
 * with no accessors added.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;

import com.change_vision.jude.api.inf.model.IAssociation;

/**
 * API wrapper of an association.
 */
public class AssociationAdapter extends UmlElementHolder implements IAssociation {

    public AssociationAdapter(UAssociation element) {
        super(element);
    }
}
