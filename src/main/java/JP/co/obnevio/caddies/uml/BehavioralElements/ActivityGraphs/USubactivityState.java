/*
 * Declares a subactivity state type that adds no members to a submachine state.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

public interface USubactivityState extends USubmachineState {
}
