/*
 * Signal classifier that inherits all behaviour from UClassifierImp unchanged.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

public class USignalImp extends UClassifierImp implements USignal {
}
