package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface UPseudostate extends UStateVertex {
}
