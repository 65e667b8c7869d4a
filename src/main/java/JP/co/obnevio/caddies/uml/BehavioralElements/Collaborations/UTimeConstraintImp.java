package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

/**
 * The implementation of a time constraint: a constraint on the time at a point of an
 * interaction.
 */
public class UTimeConstraintImp extends UConstraintImp implements UTimeConstraint {
}
