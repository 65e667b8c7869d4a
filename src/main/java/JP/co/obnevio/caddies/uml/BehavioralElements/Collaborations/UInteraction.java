package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An interaction in the context of a collaboration: its messages and its fragments (combined
 * fragments, interaction uses, state invariants).
 */
public interface UInteraction extends UModelElement {

    /**
     * @return the collaboration this interaction belongs to, or null
     */
    UCollaboration getContext();

    /**
     * Puts this interaction in the collaboration, on both ends, taking it from the former one.
     */
    void setContext(UCollaboration context);

    /**
     * @return the messages, in the order they were added
     */
    List getMessages();

    /**
     * Adds the message to this interaction, on both ends, taking it from its former interaction.
     */
    void addMessage(UMessage message);

    void removeMessage(UMessage message);

    /**
     * @return the fragments directly in this interaction, in the order they were added
     */
    List getFragments();

    /**
     * Adds the fragment to this interaction, on both ends, taking it from its former interaction.
     */
    void addFragment(UInteractionFragment fragment);

    void removeFragment(UInteractionFragment fragment);
}
