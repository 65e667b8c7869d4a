package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Synch state vertex whose behaviour all comes from UStateVertexImp.
 */
public class USynchStateImp extends UStateVertexImp implements USynchState {
}
