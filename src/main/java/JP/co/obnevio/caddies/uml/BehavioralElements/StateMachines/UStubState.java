/*
 * State vertex type for stub states, with no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface UStubState extends UStateVertex {
}
