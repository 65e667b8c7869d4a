package JP.co.obnevio.caddies.uml.mindmap;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * The implementation of a mind map: its root topic and its floating topics, which are among its
 * presentations.
 */
public class UMindMapDiagramImp extends UDiagramImp implements UMindMapDiagram {

    /** The style key prefix of the space between a topic and its children; the level follows. */
    private static final String HORIZONTAL_SPACE = "topic.space.horizontal.";

    /** The space between a topic and its children where the diagram sets none for the level. */
    private static final double DEFAULT_HORIZONTAL_SPACE = 40;

    /** The space between two branches stacked on the same side. */
    private static final double VERTICAL_SPACE = 10;

    /** The space between a boundary and the branch it surrounds. */
    private static final double BOUNDARY_MARGIN = 5;

    private IMMTopicPresentation root = null;

    private List floatingTopics = new ArrayList();

    @Override
    public IMMTopicPresentation getRoot() {
        return root;
    }

    @Override
    public void setRoot(IMMTopicPresentation root) {
        modified();
        this.root = root;
    }

    @Override
    public List getFloatingTopics() {
        return floatingTopics;
    }

    @Override
    public void addFloatingTopic(IMMTopicPresentation topic) {
        if (floatingTopics.contains(topic)) {
            return;
        }
        modified();
        floatingTopics.add(topic);
    }

    /**
     * Lays out the branch of each top topic: the root's and every floating topic's. The top topic
     * keeps its place; its children on the left ("left") are stacked on its left, the others on
     * its right, each group centred on the top topic's height. Every child's own children follow
     * on its side in the same way. The children of a closed topic keep their places.
     */
    @Override
    public void startLayout() {
        List tops = new ArrayList();
        if (root != null) {
            tops.add(root);
        }
        tops.addAll(floatingTopics);
        for (Object top : tops) {
            IMMTopicPresentation topic = (IMMTopicPresentation) top;
            List left = new ArrayList();
            List right = new ArrayList();
            for (Object child : topic.getChildren()) {
                if (((IMMTopicPresentation) child).isPositionLeft()) {
                    left.add(child);
                } else {
                    right.add(child);
                }
            }
            placeChildren(topic, left, false);
            placeChildren(topic, right, true);
        }
        fitBoundaries();
    }

    /**
     * Stacks the children beside the topic, from the top down, each in the middle of the height
     * its branch takes, then lays out their own children on the same side.
     */
    private void placeChildren(IMMTopicPresentation topic, List children, boolean right) {
        if (topic.isFolded() || children.isEmpty()) {
            return;
        }
        double space = getHorizontalSpace(topic.getTopicIndex());
        double y = topic.getCenterY() - getBranchesHeight(children) / 2.0;
        for (Object each : children) {
            IMMTopicPresentation child = (IMMTopicPresentation) each;
            double branch = getBranchHeight(child);
            double x = right ? topic.getMaxX() + space : topic.getMinX() - space - child.getWidth();
            child.setLocation(new Pnt2d(x, y + (branch - child.getHeight()) / 2.0));
            placeChildren(child, child.getChildren(), right);
            y += branch + VERTICAL_SPACE;
        }
    }

    /**
     * @return the height the topic's branch takes: the topic's own, or that of its shown children
     *         stacked when it is more
     */
    private double getBranchHeight(IMMTopicPresentation topic) {
        if (topic.isFolded() || topic.getChildren().isEmpty()) {
            return topic.getHeight();
        }
        return Math.max(topic.getHeight(), getBranchesHeight(topic.getChildren()));
    }

    private double getBranchesHeight(List topics) {
        double height = VERTICAL_SPACE * (topics.size() - 1);
        for (Object topic : topics) {
            height += getBranchHeight((IMMTopicPresentation) topic);
        }
        return height;
    }

    /**
     * @return the diagram's space between topics of the level and their children, else the
     *         default one
     */
    private double getHorizontalSpace(int level) {
        String value = getStyleMapFromKey(HORIZONTAL_SPACE + level);
        if (value != null) {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                // not a number: the default space holds
            }
        }
        return DEFAULT_HORIZONTAL_SPACE;
    }

    /**
     * Fits every boundary of a shown topic around the topic and its shown descendants.
     */
    private void fitBoundaries() {
        for (Object presentation : getPresentations()) {
            if (!(presentation instanceof IMMTopicPresentation)) {
                continue;
            }
            IMMTopicPresentation topic = (IMMTopicPresentation) presentation;
            IMMBoundaryPresentation boundary = topic.getBoundary();
            if (boundary == null || !topic.isShowWithFolded()) {
                continue;
            }
            Rectangle2d bounds = topic.getRect();
            addShownBranch(topic, bounds);
            boundary.setLocation(new Pnt2d(bounds.x - BOUNDARY_MARGIN, bounds.y - BOUNDARY_MARGIN));
            boundary.setSize(bounds.width + 2 * BOUNDARY_MARGIN,
                    bounds.height + 2 * BOUNDARY_MARGIN);
        }
    }

    private static void addShownBranch(IMMTopicPresentation topic, Rectangle2d bounds) {
        bounds.add(topic.getRect());
        if (topic.isFolded()) {
            return;
        }
        for (Object child : topic.getChildren()) {
            addShownBranch((IMMTopicPresentation) child, bounds);
        }
    }

    /**
     * Takes the presentation off the diagram; a topic taken off is no longer the root or a
     * floating topic.
     */
    @Override
    public void removePresentation(IUPresentation presentation) {
        super.removePresentation(presentation);
        if (root == presentation || floatingTopics.contains(presentation)) {
            modified();
            if (root == presentation) {
                root = null;
            }
            floatingTopics.remove(presentation);
        }
    }

    /**
     * A copy with no topics yet.
     */
    @Override
    public Object clone() {
        UMindMapDiagramImp copy = (UMindMapDiagramImp) super.clone();
        copy.root = null;
        copy.floatingTopics = new ArrayList();
        return copy;
    }
}
