package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * A constraint that holds on a lifeline at a point of an interaction (a state of a timing
 * diagram lifeline).
 */
public interface UStateInvariant extends UInteractionFragment {

    /**
     * @return the constraint that holds, or null
     */
    UConstraint getInvariant();

    void setInvariant(UConstraint invariant);
}
