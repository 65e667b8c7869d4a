/*
 * Holds the ends of a link in an ordered list and keeps both sides in step: adding an end also
 * points that end at this link, and removing one clears the end's link only when it still names
 * this link. Adding an end already present, or removing one that is absent, returns at once
 * without calling modified().
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * A link: its ends, each knowing it as its link.
 */
public class ULinkImp extends UModelElementImp implements ULink {

    private List connections = new ArrayList();

    @Override
    public List getConnections() {
        return connections;
    }

    @Override
    public ULinkEnd getConnection(int index) {
        return (ULinkEnd) connections.get(index);
    }

    @Override
    public void addConnection(ULinkEnd connection) {
        if (connections.contains(connection)) {
            return;
        }
        modified();
        connections.add(connection);
        connection.setLink(this);
    }

    @Override
    public void removeConnection(ULinkEnd connection) {
        if (!connections.contains(connection)) {
            return;
        }
        modified();
        connections.remove(connection);
        // An end that has already been set to another link keeps that link.
        if (connection.getLink() == this) {
            connection.setLink(null);
        }
    }

    /**
     * A copy with no ends.
     */
    @Override
    public Object clone() {
        ULinkImp copy = (ULinkImp) super.clone();
        copy.connections = new ArrayList();
        return copy;
    }
}
