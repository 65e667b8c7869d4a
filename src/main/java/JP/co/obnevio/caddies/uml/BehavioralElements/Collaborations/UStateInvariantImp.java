/*
 * Stores the constraint a state invariant holds. The setter marks the element modified, accepts
 * null and keeps the reference one-sided, telling the constraint nothing.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * The implementation of a state invariant.
 */
public class UStateInvariantImp extends UInteractionFragmentImp implements UStateInvariant {

    private UConstraint invariant = null;

    @Override
    public UConstraint getInvariant() {
        return invariant;
    }

    @Override
    public void setInvariant(UConstraint invariant) {
        modified();
        this.invariant = invariant;
    }
}
