/*
 * Guard element that relies only on UModelElementImp and adds no state or methods.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

public class UGuardImp extends UModelElementImp implements UGuard {
}
