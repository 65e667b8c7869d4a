/*
 * Implements the action state exactly as a simple state, adding nothing.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;

public class UActionStateImp extends USimpleStateImp implements UActionState {
}
