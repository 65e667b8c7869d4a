/*
 * Wraps a UML classifier as an API requirement; ClassAdapter supplies all behaviour, and this
 * class adds none of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.change_vision.jude.api.inf.model.IRequirement;

/**
 * API wrapper of a requirement.
 */
public class RequirementAdapter extends ClassAdapter implements IRequirement {

    public RequirementAdapter(UClassifier element) {
        super(element);
    }
}
