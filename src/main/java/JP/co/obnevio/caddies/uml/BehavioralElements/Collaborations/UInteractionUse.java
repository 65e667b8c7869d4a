package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public interface UInteractionUse extends UInteractionFragment {
}
