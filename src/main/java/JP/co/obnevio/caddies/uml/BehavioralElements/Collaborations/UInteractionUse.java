package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A reference, inside an interaction, to another interaction, with its arguments.
 */
public interface UInteractionUse extends UInteractionFragment {

    /**
     * @return the interaction referred to, or null
     */
    UInteraction getRefersTo();

    void setRefersTo(UInteraction interaction);

    /**
     * @return the argument text, "" when there is none
     */
    String getArgument();

    void setArgument(String argument);
}
