package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A link between instances, an instance of an association; each end a {@link ULinkEnd}.
 */
public interface ULink extends UModelElement {

    /**
     * @return the link ends, in order
     */
    List getConnections();

    /**
     * @return the link end at the index
     * @throws IndexOutOfBoundsException when there is no such end
     */
    ULinkEnd getConnection(int index);

    /**
     * Adds a link end at the end of the list, on both ends.
     */
    void addConnection(ULinkEnd connection);

    void removeConnection(ULinkEnd connection);
}
