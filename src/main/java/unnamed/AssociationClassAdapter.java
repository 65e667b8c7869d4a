/*
 * Presents an association class through the class API, so nested classes, templates and
 * generalizations come from ClassAdapter.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;

import com.change_vision.jude.api.inf.model.IAssociationClass;

/**
 * API wrapper of an association class.
 */
public class AssociationClassAdapter extends ClassAdapter implements IAssociationClass {

    public AssociationClassAdapter(UAssociationClass element) {
        super(element);
    }
}
