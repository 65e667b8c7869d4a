/*
 * Presents a model constraint through the API's constraint interface, adding nothing beyond its
 * constructor.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import com.change_vision.jude.api.inf.model.IConstraint;

/**
 * API wrapper of a constraint.
 */
public class ConstraintAdapter extends UmlElementHolder implements IConstraint {

    /**
     * The constraint goes unchanged to the element holder.
     */
    public ConstraintAdapter(UConstraint element) {
        super(element);
    }
}
