package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public interface UInteractionOperand extends UInteractionFragment {
}
