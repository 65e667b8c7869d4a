package JP.co.obnevio.caddies.uml.mindmap;

import java.util.List;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A mind map: a tree of topics under a root topic, and floating topics with no parent. Topics are
 * presentations of the diagram.
 */
public interface UMindMapDiagram extends UDiagram {

    /**
     * @return the root topic, or null
     */
    IMMTopicPresentation getRoot();

    void setRoot(IMMTopicPresentation root);

    /**
     * @return the topics that have no parent and are not the root, in the order they were added
     */
    List getFloatingTopics();

    void addFloatingTopic(IMMTopicPresentation topic);

    /**
     * Lays the topics out around the top topics: each top topic stays where it is, and the shown
     * children of a topic are stacked beside it on their side, each branch taking the height it
     * needs; the boundaries are fitted to their branches again.
     */
    void startLayout();
}
