package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface UState extends UStateVertex {
}
