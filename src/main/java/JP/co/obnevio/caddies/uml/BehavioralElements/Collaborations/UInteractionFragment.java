package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A piece of an interaction that covers some lifelines: a combined fragment, an operand, an
 * interaction use, a state invariant. It lies in an interaction, or in an operand of a combined
 * fragment.
 */
public interface UInteractionFragment extends UModelElement {

    /**
     * @return the classifier roles this fragment covers, in the order they were added
     */
    List getCovereds();

    /**
     * Makes this fragment cover the role, on both ends.
     */
    void addCovered(UClassifierRole role);

    void removeCovered(UClassifierRole role);

    /**
     * @return the operand this fragment is nested in, or null
     */
    UInteractionOperand getEnclosingOperand();

    /**
     * Puts this fragment in the operand, on both ends, taking it from the former one.
     */
    void setEnclosingOperand(UInteractionOperand operand);

    /**
     * @return the interaction this fragment lies in, or null
     */
    UInteraction getEnclosingInteraction();

    /**
     * Puts this fragment in the interaction, on both ends, taking it from the former one.
     */
    void setEnclosingInteraction(UInteraction interaction);
}
