package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * A boundary of a mind map: a rectangle drawn around a topic and its shown descendants. The
 * boundary and its topic are kept in step by {@link #setTopic} and
 * {@link IMMTopicPresentation#setBoundary}; the mind map's layout fits the rectangle to the
 * branch.
 */
public class MMBoundaryPresentation extends RectPresentation implements IMMBoundaryPresentation {

    private static final long serialVersionUID = 1L;

    protected IMMTopicPresentation topic = null;

    @Override
    public IMMTopicPresentation getTopic() {
        return topic;
    }

    @Override
    public void setTopic(IMMTopicPresentation newTopic) {
        if (topic != newTopic) {
            modified();
            setChanged();
            IMMTopicPresentation old = topic;
            topic = newTopic;
            if (old != null && old.getBoundary() == this) {
                old.setBoundary(null);
            }
        }
        if (newTopic != null && newTopic.getBoundary() != this) {
            newTopic.setBoundary(this);
        }
    }

    @Override
    public void setVisibility(boolean visibility) {
        if (this.visibility == visibility) {
            return;
        }
        setChanged();
        this.visibility = visibility;
    }

    /**
     * Also leaves its topic.
     */
    @Override
    public void isolate() {
        super.isolate();
        setTopic(null);
    }

    /**
     * @return whether the topic is there
     */
    @Override
    public boolean isValidPReference() {
        return topic != null;
    }

    /**
     * Also puts the new presentation in place of the old one as the topic.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        if (topic == oldPresentation && newPresentation instanceof IMMTopicPresentation) {
            topic = (IMMTopicPresentation) newPresentation;
        }
    }
}
