/*
 * Implements the subactivity state type using only what it inherits from the submachine state
 * implementation.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;

public class USubactivityStateImp extends USubmachineStateImp implements USubactivityState {
}
