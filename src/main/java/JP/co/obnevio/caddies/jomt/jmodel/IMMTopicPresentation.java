package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.List;

/**
 * A topic of a mind map: a text in a rectangle. A topic with no parent is a top topic: the root
 * of the map or a floating topic. Every other topic hangs under its parent, joined to it by an
 * edge, on the side of the parent its position names ("left" or "right"; a top topic is
 * "center"). A topic may be closed (folded): its descendants are then hidden.
 */
public interface IMMTopicPresentation extends ITextPresentation, ILabelPresentation,
        IMindMapElementPresentation, UPresentation {

    /**
     * Sets the text of the topic and fits the rectangle to it.
     */
    void setText(String text);

    /**
     * @return the parent topic, or null for a top topic
     */
    IMMTopicPresentation getParent();

    /**
     * Hangs the topic under the parent (null makes it a top topic): it leaves the children of its
     * old parent and joins the children of the new one.
     */
    void setParent(IMMTopicPresentation parent);

    /**
     * @return the live list of the child topics, in their order
     */
    List getChildren();

    /**
     * @return a new list of the child topics on the side ("left", "right") in their order
     */
    List getChildren(String position);

    /**
     * Puts the list in place of the children, without touching the children's own parents: used
     * after copying, when both sides are set to the copies.
     */
    void setChildren(List children);

    /**
     * Adds the topic as the last child; its parent becomes this topic.
     */
    void addChildren(IMMTopicPresentation child);

    /**
     * Takes the child topic off the children; it has no parent any more.
     */
    void removeChildren(IMMTopicPresentation child);

    /**
     * @return a new list of all the descendants, each topic before its children
     */
    List getAllChildren();

    /**
     * @return the edge that joins the topic to its parent, or null
     */
    IMMEdgePresentation getEdge();

    /**
     * Joins the topic to its parent through the edge (null: no edge); the edge's child topic
     * becomes this topic.
     */
    void setEdge(IMMEdgePresentation edge);

    /**
     * @return the boundary drawn around the topic's branch, or null
     */
    IMMBoundaryPresentation getBoundary();

    /**
     * Puts the boundary around the topic's branch (null: none); the boundary's topic becomes this
     * topic.
     */
    void setBoundary(IMMBoundaryPresentation boundary);

    /**
     * @return the side of its parent the topic is on: "left", "right", or "center" for a top
     *         topic
     */
    String getPosition();

    void setPosition(String position);

    /**
     * @return whether the topic is on the left of its parent
     */
    boolean isPositionLeft();

    /**
     * @return whether the topic is the root of its map
     */
    boolean isRoot();

    /**
     * @return whether the topic has no parent: the root or a floating topic
     */
    boolean isTop();

    /**
     * @return the level of the topic: a top topic's own level, else one more than its parent's
     */
    int getTopicIndex();

    /**
     * Sets the level of a top topic; the levels of its descendants follow from it.
     */
    void setTopicIndex(int index);

    /**
     * @return the last topic of this topic's branch (the topic included) at the level, or null
     */
    IMMTopicPresentation getLastChildWithSameHierarchy(int level);

    /**
     * @return the first topic of this topic's branch (the topic included) at the level, or null
     */
    IMMTopicPresentation getFirstChildWithSameHierarchy(int level);

    /**
     * @return whether the topic is closed: its descendants are hidden
     */
    boolean isFolded();

    void setFolded(boolean folded);

    /**
     * @return whether the topic is shown: no topic above it is closed
     */
    boolean isShowWithFolded();

    /**
     * Makes {@link #resize()} keep the side of the topic that faces its parent in place.
     */
    void setFixHorizontalPosition(boolean fix);

    /**
     * Fits the height to the text wrapped to the present width in the present font, whether or
     * not the topic sizes itself.
     */
    void updateLabelFontHeight();

    /**
     * @return the live list of the paths of the icons shown in the topic
     */
    List getIcons();

    /**
     * @return the image shown in the topic (a presentation that is a part of it), or null
     */
    IUPresentation getImagePresentation();
}
