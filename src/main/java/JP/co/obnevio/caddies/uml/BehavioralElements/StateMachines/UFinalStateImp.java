/*
 * Final state whose behaviour comes wholly from UStateImp, adding nothing.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class UFinalStateImp extends UStateImp implements UFinalState {
}
