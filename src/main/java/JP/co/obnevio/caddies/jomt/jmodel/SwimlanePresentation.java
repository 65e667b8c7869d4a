package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A presentation of a partition: a swimlane, a row (horizontal) or a column (vertical). Its
 * rectangle covers its name block, its sub lanes and the vertices its partition holds.
 */
public class SwimlanePresentation extends LabelPresentation implements ISwimlanePresentation {

    private static final long serialVersionUID = 1L;

    /** The space kept between a held vertex and the lane's border. */
    private static final double CONTENT_MARGIN = 10;

    /** Whether the lane is a row. */
    protected boolean horizontal = false;

    /**
     * A vertical lane (a column).
     */
    public SwimlanePresentation() {
    }

    /**
     * @param horizontal true for a row, false for a column
     */
    public SwimlanePresentation(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * Only partitions.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UPartition && super.isValidModel(element);
    }

    @Override
    public UPartition getPartition() {
        return (UPartition) getModel();
    }

    /**
     * @return whether the partition is an outermost one (it has no super partition)
     */
    public boolean isTop() {
        UPartition partition = getPartition();
        return partition != null && partition.getSuperPartition() == null;
    }

    /**
     * @return the name of the partition, or the label set while there is no model
     */
    @Override
    public String getLabel() {
        if (model == null) {
            return label;
        }
        String name = model.getNameString();
        return name == null ? "" : name;
    }

    @Override
    public boolean isHorizontal() {
        return horizontal;
    }

    @Override
    public double getSpan() {
        return horizontal ? getHeight() : getWidth();
    }

    @Override
    public void setSpan(double span) {
        if (horizontal) {
            setHeight(span);
        } else {
            setWidth(span);
        }
    }

    @Override
    public double getLength() {
        return horizontal ? getWidth() : getHeight();
    }

    @Override
    public double getMyNameBlockHeight() {
        return TextSizeUtil.getStringHeight(getFont(), getLabel()) + 2 * MARGIN;
    }

    @Override
    public double getNameBlockHeight() {
        double height = getMyNameBlockHeight();
        if (diagram instanceof UActivityDiagram) {
            for (Object lane : PartitionUtil.getSwimlanePss((UActivityDiagram) diagram, horizontal)) {
                height = Math.max(height, ((ISwimlanePresentation) lane).getMyNameBlockHeight());
            }
        }
        return height;
    }

    @Override
    public ISwimlanePresentation getPreviousLane() {
        List siblings = PartitionUtil.getSiblings(this);
        int index = siblings.indexOf(this);
        return index > 0 ? (ISwimlanePresentation) siblings.get(index - 1) : null;
    }

    @Override
    public void move(Vec2d movement, boolean withContents, boolean withSubLanes,
            boolean withFollowingLanes) {
        move(movement);
        if (withContents) {
            for (Object content : PartitionUtil.getContentPresentations(this)) {
                ((IJomtPresentation) content).move(movement);
            }
        }
        if (withSubLanes) {
            for (Object sub : PartitionUtil.getSubLanes(this)) {
                ((ISwimlanePresentation) sub).move(movement, withContents, true, false);
            }
        }
        if (withFollowingLanes) {
            List siblings = PartitionUtil.getSiblings(this);
            for (int i = siblings.indexOf(this) + 1; i > 0 && i < siblings.size(); i++) {
                ((ISwimlanePresentation) siblings.get(i)).move(movement, withContents,
                        withSubLanes, false);
            }
        }
    }

    /**
     * Grows the lane so that it covers its sub lanes and, with a margin, the vertices its
     * partition holds; then lets the lane of the super partition grow in turn.
     */
    @Override
    public void resize() {
        if (suppressResize) {
            return;
        }
        Rectangle2d needed = getRect();
        for (Object sub : PartitionUtil.getSubLanes(this)) {
            needed.add(((ISwimlanePresentation) sub).getRect());
        }
        for (Object content : PartitionUtil.getContentPresentations(this)) {
            if (content instanceof IRectPresentation) {
                Rectangle2d rect = ((IRectPresentation) content).getRect();
                needed.add(new Rectangle2d(rect.x - CONTENT_MARGIN, rect.y - CONTENT_MARGIN,
                        rect.width + 2 * CONTENT_MARGIN, rect.height + 2 * CONTENT_MARGIN));
            }
        }
        if (needed.equals(getRect())) {
            return;
        }
        setLocation(new Pnt2d(needed.x - localMovement.x, needed.y - localMovement.y));
        setSize(needed.width, needed.height);
        UPartition partition = getPartition();
        if (partition != null && partition.getSuperPartition() != null) {
            ISwimlanePresentation superLane = PartitionUtil.getLane(partition.getSuperPartition(),
                    diagram);
            if (superLane != null) {
                superLane.resize();
            }
        }
    }
}
