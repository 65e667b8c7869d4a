/*
 * Holds the interaction an interaction use refers to, and its argument text. Each setter marks the
 * element modified. The reference is stored one-sided. A null argument is stored as "", so
 * getArgument never returns null.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * The implementation of an interaction use.
 */
public class UInteractionUseImp extends UInteractionFragmentImp implements UInteractionUse {

    private UInteraction refersTo = null;

    private String argument = "";

    @Override
    public UInteraction getRefersTo() {
        return refersTo;
    }

    @Override
    public void setRefersTo(UInteraction interaction) {
        modified();
        this.refersTo = interaction;
    }

    @Override
    public String getArgument() {
        return argument;
    }

    @Override
    public void setArgument(String argument) {
        modified();
        this.argument = argument == null ? "" : argument;
    }
}
