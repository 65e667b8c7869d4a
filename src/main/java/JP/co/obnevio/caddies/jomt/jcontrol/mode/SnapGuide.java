package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.BoundsRect;
import unnamed.LineFigure;

/**
 * The guides of a mind-map topic move: the topics the moved branch may hang under, the one found
 * under the drop point, and the previews of the new parent, the moved topic and the edge between
 * them.
 */
public class SnapGuide {

    /** The topics of the diagram outside the moved branch, which may become the new parent. */
    private final List<IMMTopicPresentation> candidates = new ArrayList<IMMTopicPresentation>();

    /** The parent found by the last {@link #findParent}, or null. */
    private IMMTopicPresentation parent;

    /**
     * @return a hidden (0, 0, -1, -1) guide box of the figure type
     */
    public BoundsRect createBounds(byte figureType) {
        BoundsRect bounds = new BoundsRect(0, 0, -1, -1);
        bounds.setFigureType(figureType);
        bounds.setLineStyle((byte) 0);
        return bounds;
    }

    /**
     * @return a hidden (single-point) guide line of the figure type
     */
    public LineFigure createLine(byte figureType) {
        LineFigure line = new LineFigure(new Pnt2d[] {new Pnt2d()});
        line.setFigureType(figureType);
        line.setLineStyle((byte) 0);
        return line;
    }

    /**
     * Collects the topics among the presentations that are not in the moved list.
     */
    public void prepareMove(List presentations, List moved) {
        candidates.clear();
        parent = null;
        for (Object p : presentations) {
            if (p instanceof IMMTopicPresentation && !moved.contains(p)) {
                candidates.add((IMMTopicPresentation) p);
            }
        }
    }

    /**
     * @return the collected topic under the point, remembered as the new parent, or null
     */
    public IMMTopicPresentation findParent(IMMTopicPresentation topic, Pnt2d point) {
        parent = null;
        for (IMMTopicPresentation candidate : candidates) {
            if (candidate != topic && candidate.getRect().contains(point)) {
                parent = candidate;
                break;
            }
        }
        return parent;
    }

    /**
     * @return true when the parent found is the topic's present parent
     */
    public boolean isParentUnchanged(IMMTopicPresentation topic) {
        return parent == topic.getParent();
    }

    /**
     * Shows the new parent in the region box, the topic moved by the vector in the activation box
     * and the edge from the parent's center to the moved topic's center in the line.
     */
    public void showGuides(IMMTopicPresentation topic, Vec2d move, BoundsRect regionBounds,
            BoundsRect activationBounds, LineFigure extraBounds) {
        if (parent == null) {
            hideGuides(regionBounds, activationBounds, extraBounds);
            return;
        }
        Rectangle2d p = parent.getRect();
        regionBounds.setBounds(p.getMinX(), p.getMinY(), p.getWidth(), p.getHeight());
        Rectangle2d t = topic.getRect();
        activationBounds.setBounds(t.getMinX() + move.x, t.getMinY() + move.y, t.getWidth(),
                t.getHeight());
        extraBounds.setPoints(new Pnt2d[] {new Pnt2d(p.getCenterX(), p.getCenterY()),
                new Pnt2d(t.getCenterX() + move.x, t.getCenterY() + move.y)});
    }

    /**
     * Hides the guide boxes and line.
     */
    public void hideGuides(BoundsRect regionBounds, BoundsRect activationBounds,
            LineFigure extraBounds) {
        regionBounds.setBounds(0, 0, -1, -1);
        activationBounds.setBounds(0, 0, -1, -1);
        extraBounds.setPoints(new Pnt2d[] {new Pnt2d()});
    }

    /**
     * @return the topics with every topic of their branches, the nodes a topic move moves
     */
    public List collectMoveNodes(List topics) {
        List nodes = new ArrayList(topics);
        for (Object topic : topics) {
            if (topic instanceof IMMTopicPresentation) {
                for (Object child : ((IMMTopicPresentation) topic).getAllChildren()) {
                    if (!nodes.contains(child)) {
                        nodes.add(child);
                    }
                }
            }
        }
        return nodes;
    }

    /**
     * Forgets the collected topics and the parent found.
     */
    public void clear() {
        candidates.clear();
        parent = null;
    }
}
