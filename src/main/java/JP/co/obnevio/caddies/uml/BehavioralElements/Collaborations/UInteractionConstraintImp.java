package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

/**
 * The implementation of an interaction constraint: the guard of an interaction operand.
 */
public class UInteractionConstraintImp extends UConstraintImp implements UInteractionConstraint {
}
