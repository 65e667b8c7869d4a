package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * The implementation of a gate: a point on an interaction's frame that messages pass through.
 */
public class UGateImp extends UModelElementImp implements UGate {
}
