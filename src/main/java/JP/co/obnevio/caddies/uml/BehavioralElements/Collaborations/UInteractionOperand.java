package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

/**
 * An operand of a combined fragment: holds the fragments and messages nested in it.
 */
public interface UInteractionOperand extends UInteractionFragment {

    /**
     * @return the combined fragment this operand belongs to, or null
     */
    UCombinedFragment getEnclosingFragment();

    /**
     * Puts this operand in the combined fragment, on both ends, taking it from the former one.
     */
    void setEnclosingFragment(UCombinedFragment fragment);

    /**
     * @return the fragments nested in this operand, in the order they were added
     */
    List getFragments();

    /**
     * Nests the fragment in this operand, on both ends.
     */
    void addFragment(UInteractionFragment fragment);

    void removeFragment(UInteractionFragment fragment);

    /**
     * @return the messages inside this operand, in the order they were added
     */
    List getMessages();

    /**
     * Puts the message in this operand, on both ends.
     */
    void addMessage(UMessage message);

    void removeMessage(UMessage message);
}
