package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Map;

/**
 * The edge of a mind map that joins a topic (its child topic) to the topic's parent (its parent
 * topic). It is drawn between the two topics, so it follows them when they move.
 */
public interface IMMEdgePresentation extends IMindMapElementPresentation, UPresentation {

    /**
     * @return the topic the edge comes from, or null
     */
    IMMTopicPresentation getParentTopic();

    void setParentTopic(IMMTopicPresentation parent);

    /**
     * @return the topic the edge joins to its parent, or null
     */
    IMMTopicPresentation getChildTopic();

    /**
     * Makes the styles those of the map.
     */
    void setStyles(Map styles);
}
