package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

/**
 * The implementation of a duration constraint: a constraint on the time between two points of
 * an interaction.
 */
public class UDurationConstraintImp extends UConstraintImp implements UDurationConstraint {
}
