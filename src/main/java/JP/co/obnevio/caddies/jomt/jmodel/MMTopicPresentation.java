package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic of a mind map: a text in a rectangle, with its place in the tree of topics. The parent
 * and its children are kept in step by {@link #setParent}, {@link #addChildren} and
 * {@link #removeChildren}; the topic holds the edge that joins it to its parent and the boundary
 * around its branch. Removing a topic removes its branch: its descendants, their edges and
 * boundaries, and its own edge and boundary.
 */
public class MMTopicPresentation extends LabelPresentation implements IMMTopicPresentation {

    private static final long serialVersionUID = 1L;

    /** The position of a top topic. */
    private static final String CENTER = "center";

    private static final String LEFT = "left";

    protected IMMTopicPresentation parent = null;

    protected List children = new ArrayList();

    protected IMMEdgePresentation edge = null;

    protected IMMBoundaryPresentation boundary = null;

    protected String position = CENTER;

    /** The level of a top topic; a child's level follows from its parent's. */
    protected int topicIndex = 0;

    protected boolean folded = false;

    protected boolean fixHorizontalPosition = false;

    protected List icons = new ArrayList();

    // ------------------------------------------------------------------ text

    @Override
    public void setText(String text) {
        setLabel(text);
        resize();
    }

    /**
     * @return the text of the topic
     */
    @Override
    public String getName() {
        return getLabel();
    }

    /**
     * A topic's text may run over several lines.
     */
    @Override
    public boolean isAllowedMultiLineLabel() {
        return true;
    }

    // ------------------------------------------------------------------ tree

    @Override
    public IMMTopicPresentation getParent() {
        return parent;
    }

    @Override
    public void setParent(IMMTopicPresentation newParent) {
        if (parent != newParent) {
            modified();
            setChanged();
            IMMTopicPresentation old = parent;
            parent = newParent;
            if (old != null && old.getChildren().contains(this)) {
                old.removeChildren(this);
            }
        }
        if (newParent != null && !newParent.getChildren().contains(this)) {
            newParent.addChildren(this);
        }
    }

    @Override
    public List getChildren() {
        return children;
    }

    @Override
    public List getChildren(String side) {
        List result = new ArrayList();
        for (Object child : children) {
            if (side.equals(((IMMTopicPresentation) child).getPosition())) {
                result.add(child);
            }
        }
        return result;
    }

    @Override
    public void setChildren(List newChildren) {
        modified();
        setChanged();
        children.clear();
        children.addAll(newChildren);
    }

    @Override
    public void addChildren(IMMTopicPresentation child) {
        if (!children.contains(child)) {
            modified();
            setChanged();
            children.add(child);
        }
        if (child.getParent() != this) {
            child.setParent(this);
        }
    }

    @Override
    public void removeChildren(IMMTopicPresentation child) {
        if (children.contains(child)) {
            modified();
            setChanged();
            children.remove(child);
        }
        if (child.getParent() == this) {
            child.setParent(null);
        }
    }

    @Override
    public List getAllChildren() {
        List result = new ArrayList();
        for (Object child : children) {
            result.add(child);
            result.addAll(((IMMTopicPresentation) child).getAllChildren());
        }
        return result;
    }

    @Override
    public IMMEdgePresentation getEdge() {
        return edge;
    }

    /**
     * The edge finds its child topic as the topic that holds it, so this one call joins both.
     */
    @Override
    public void setEdge(IMMEdgePresentation newEdge) {
        if (edge == newEdge) {
            return;
        }
        modified();
        setChanged();
        edge = newEdge;
    }

    @Override
    public IMMBoundaryPresentation getBoundary() {
        return boundary;
    }

    @Override
    public void setBoundary(IMMBoundaryPresentation newBoundary) {
        if (boundary != newBoundary) {
            modified();
            setChanged();
            IMMBoundaryPresentation old = boundary;
            boundary = newBoundary;
            if (old != null && old.getTopic() == this) {
                old.setTopic(null);
            }
        }
        if (newBoundary != null && newBoundary.getTopic() != this) {
            newBoundary.setTopic(this);
        }
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public void setPosition(String position) {
        if (this.position.equals(position)) {
            return;
        }
        modified();
        setChanged();
        this.position = position;
    }

    @Override
    public boolean isPositionLeft() {
        return LEFT.equals(position);
    }

    @Override
    public boolean isRoot() {
        return diagram instanceof UMindMapDiagram && ((UMindMapDiagram) diagram).getRoot() == this;
    }

    @Override
    public boolean isTop() {
        return parent == null;
    }

    @Override
    public int getTopicIndex() {
        return parent == null ? topicIndex : parent.getTopicIndex() + 1;
    }

    @Override
    public void setTopicIndex(int index) {
        if (topicIndex == index) {
            return;
        }
        modified();
        setChanged();
        topicIndex = index;
    }

    @Override
    public IMMTopicPresentation getLastChildWithSameHierarchy(int level) {
        for (int i = children.size() - 1; i >= 0; i--) {
            IMMTopicPresentation found = ((IMMTopicPresentation) children.get(i))
                    .getLastChildWithSameHierarchy(level);
            if (found != null) {
                return found;
            }
        }
        return getTopicIndex() == level ? this : null;
    }

    @Override
    public IMMTopicPresentation getFirstChildWithSameHierarchy(int level) {
        if (getTopicIndex() == level) {
            return this;
        }
        for (Object child : children) {
            IMMTopicPresentation found = ((IMMTopicPresentation) child)
                    .getFirstChildWithSameHierarchy(level);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ open and closed

    @Override
    public boolean isFolded() {
        return folded;
    }

    @Override
    public void setFolded(boolean folded) {
        if (this.folded == folded) {
            return;
        }
        modified();
        setChanged();
        this.folded = folded;
    }

    @Override
    public boolean isShowWithFolded() {
        return parent == null || (!parent.isFolded() && parent.isShowWithFolded());
    }

    // ------------------------------------------------------------------ size

    @Override
    public void setFixHorizontalPosition(boolean fix) {
        if (fixHorizontalPosition == fix) {
            return;
        }
        modified();
        setChanged();
        fixHorizontalPosition = fix;
    }

    /**
     * Fits the rectangle to the text; with a fixed horizontal position the side facing the parent
     * stays where it was (the right side of a topic on the left, the center of a top topic).
     */
    @Override
    public void resize() {
        Rectangle2d old = getRect();
        super.resize();
        if (!fixHorizontalPosition) {
            return;
        }
        if (isPositionLeft()) {
            move(new Vec2d(old.getMaxX() - getMaxX(), 0));
        } else if (CENTER.equals(position)) {
            move(new Vec2d(old.getCenterX() - getCenterX(), 0));
        }
    }

    @Override
    public void updateLabelFontHeight() {
        setHeight(Math.max(getMinHeight(), getMultiLineHeight(getLabel()) + 2 * MARGIN));
    }

    // ------------------------------------------------------------------ parts

    @Override
    public List getIcons() {
        return icons;
    }

    /**
     * @return the image on the diagram that is a part of this topic, or null
     */
    @Override
    public IUPresentation getImagePresentation() {
        if (diagram == null) {
            return null;
        }
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IImagePresentation
                    && presentation instanceof IJomtPresentation
                    && ((IJomtPresentation) presentation).getCompositeParent() == this) {
                return (IUPresentation) presentation;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ removal and copies

    /**
     * Also leaves the parent's children.
     */
    @Override
    public void isolate() {
        super.isolate();
        setParent(null);
    }

    /**
     * Removes the branch: the descendants, the edge and the boundary go with the topic.
     */
    @Override
    public void remove() {
        for (Object child : children.toArray()) {
            ((IUPresentation) child).remove();
        }
        if (edge != null) {
            edge.remove();
        }
        if (boundary != null) {
            boundary.remove();
        }
        super.remove();
    }

    /**
     * Also puts the new presentation in place of the old one as the parent, a child, the edge
     * or the boundary.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        if (parent == oldPresentation && newPresentation instanceof IMMTopicPresentation) {
            parent = (IMMTopicPresentation) newPresentation;
        }
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == oldPresentation) {
                children.set(i, newPresentation);
            }
        }
        if (edge == oldPresentation && newPresentation instanceof IMMEdgePresentation) {
            edge = (IMMEdgePresentation) newPresentation;
        }
        if (boundary == oldPresentation && newPresentation instanceof IMMBoundaryPresentation) {
            boundary = (IMMBoundaryPresentation) newPresentation;
        }
    }

    /**
     * A copy that refers to the same parent, children, edge and boundary (callers put the copies
     * of those in their place); its lists are its own.
     */
    @Override
    public Object clone() {
        MMTopicPresentation copy = (MMTopicPresentation) super.clone();
        copy.children = new ArrayList(children);
        copy.icons = new ArrayList(icons);
        return copy;
    }
}
