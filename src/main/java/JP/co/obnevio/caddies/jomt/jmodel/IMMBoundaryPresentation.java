package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * A boundary of a mind map: a frame drawn around a topic and its shown descendants.
 */
public interface IMMBoundaryPresentation extends IRectPresentation, IMindMapElementPresentation,
        UPresentation {

    /**
     * @return the topic whose branch the boundary surrounds, or null
     */
    IMMTopicPresentation getTopic();

    /**
     * Puts the boundary around the topic's branch (null: around none); the topic's boundary
     * becomes this one.
     */
    void setTopic(IMMTopicPresentation topic);

    void setVisibility(boolean visibility);
}
