package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A diagram of an interaction (sequence, communication or timing diagram), showing a
 * collaboration.
 */
public interface UInteractionDiagram extends UDiagram {

    /**
     * @return the collaboration shown, or null
     */
    UCollaboration getCollaboration();

    /**
     * Shows the collaboration in this diagram, on both ends, leaving the former one.
     */
    void setCollaboration(UCollaboration collaboration);

    /**
     * @return the argument text of the interaction, "" when there is none
     */
    String getArgument();

    void setArgument(String argument);

    /**
     * @return the element the diagram is listed under: the namespace of its collaboration, or
     *         its own namespace when it has no collaboration
     */
    UModelElement getOwnerModelElement();
}
