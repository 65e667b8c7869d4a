package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface UCompositeState extends UState {
}
