package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public interface UCombinedFragment extends UInteractionFragment {
}
