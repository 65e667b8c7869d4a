/*
 * Stub state vertex whose behaviour all comes from UStateVertexImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class UStubStateImp extends UStateVertexImp implements UStubState {
}
