package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

/**
 * A presentation of a partition of an activity diagram: a swimlane. A horizontal swimlane is a
 * row whose name block is its left strip; a vertical one is a column whose name block is its top
 * strip. Its span is its extent across the lane (the height of a row, the width of a column),
 * its length its extent along it. Sub partitions are drawn as lanes inside it, after its name
 * block; the vertices of a partition are drawn in its deepest lanes.
 */
public interface ISwimlanePresentation extends ILabelPresentation {

    UPartition getPartition();

    /**
     * @return true for a row, false for a column
     */
    boolean isHorizontal();

    /**
     * @return the extent across the lane: the height of a row, the width of a column
     */
    double getSpan();

    void setSpan(double span);

    /**
     * @return the extent along the lane: the width of a row, the height of a column
     */
    double getLength();

    /**
     * @return the thickness of the name block this lane's own name needs
     */
    double getMyNameBlockHeight();

    /**
     * @return the thickness of the name blocks as drawn: the greatest one the lanes of this
     *         direction need, so that the blocks of one level line up
     */
    double getNameBlockHeight();

    /**
     * @return the lane of the partition before this one among its siblings, or null for the
     *         first
     */
    ISwimlanePresentation getPreviousLane();

    /**
     * Moves the lane, and with it as asked its contents (the vertices it holds), its sub lanes
     * and the lanes of its following siblings.
     */
    void move(Vec2d movement, boolean withContents, boolean withSubLanes,
            boolean withFollowingLanes);
}
