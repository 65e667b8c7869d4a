/*
 * State type for simple states, declaring no members beyond UState.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface USimpleState extends UState {
}
