package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface USubmachineState extends UCompositeState {
}
