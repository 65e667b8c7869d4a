/*
 * Simple state whose behaviour comes wholly from UStateImp, adding nothing.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class USimpleStateImp extends UStateImp implements USimpleState {
}
