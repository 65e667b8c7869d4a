/*
 * Declares a duration constraint type that adds no members to a constraint.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

public interface UDurationConstraint extends UConstraint {
}
