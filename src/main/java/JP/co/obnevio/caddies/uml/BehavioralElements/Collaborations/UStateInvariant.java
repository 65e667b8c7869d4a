package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public interface UStateInvariant extends UInteractionFragment {
}
