/*
 * State vertex type for synch states, with no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface USynchState extends UStateVertex {
}
