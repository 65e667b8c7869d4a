package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The edge of a mind map between a parent topic and one of its children. The child topic holds
 * the edge ({@link IMMTopicPresentation#getEdge()}), so the edge finds its child topic among the
 * topics of its diagram. It has no points of its own: it is drawn between the two topics, which
 * it therefore follows wherever they move.
 */
public class MMEdgePresentation extends JomtPresentation implements IMMEdgePresentation {

    private static final long serialVersionUID = 1L;

    protected IMMTopicPresentation parentTopic = null;

    @Override
    public IMMTopicPresentation getParentTopic() {
        return parentTopic;
    }

    @Override
    public void setParentTopic(IMMTopicPresentation parent) {
        if (parentTopic == parent) {
            return;
        }
        modified();
        setChanged();
        parentTopic = parent;
    }

    /**
     * @return the topic on the diagram that holds this edge, or null
     */
    @Override
    public IMMTopicPresentation getChildTopic() {
        if (diagram == null) {
            return null;
        }
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IMMTopicPresentation
                    && ((IMMTopicPresentation) presentation).getEdge() == this) {
                return (IMMTopicPresentation) presentation;
            }
        }
        return null;
    }

    /**
     * @return the area spanned by the two topics, or the anchor point while one is missing
     */
    @Override
    public Rectangle2d getBoundsRect() {
        IMMTopicPresentation child = getChildTopic();
        if (parentTopic == null || child == null) {
            return super.getBoundsRect();
        }
        Rectangle2d bounds = parentTopic.getRect();
        bounds.add(child.getRect());
        return bounds;
    }

    /**
     * @return whether both topics are there
     */
    @Override
    public boolean isValidPReference() {
        return parentTopic != null && getChildTopic() != null;
    }

    /**
     * Also puts the new presentation in place of the old one as the parent topic.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        if (parentTopic == oldPresentation && newPresentation instanceof IMMTopicPresentation) {
            parentTopic = (IMMTopicPresentation) newPresentation;
        }
    }
}
