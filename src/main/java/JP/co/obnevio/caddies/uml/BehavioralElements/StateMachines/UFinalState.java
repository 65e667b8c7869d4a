/*
 * State type for final states, declaring no members beyond UState.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface UFinalState extends UState {
}
