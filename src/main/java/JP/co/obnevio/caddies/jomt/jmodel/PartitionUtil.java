package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The swimlanes of activity diagrams: finding them, the partitions of vertices, and laying them
 * out. A "horizontal" argument is true for the horizontal lanes (rows, chosen by y, whose name
 * blocks are their left strips) and false for the vertical lanes (columns, chosen by x, whose
 * name blocks are their top strips). A lane's level is the number of its partition's super
 * partitions (0 for an outermost lane).
 */
public class PartitionUtil {

    /** The least extent left along a lane when it is shortened. */
    private static final double MIN_LENGTH = 20;

    private PartitionUtil() {
    }

    // ------------------------------------------------------------------ finding lanes

    /**
     * @return a new list of the swimlanes of the diagram, in the diagram's order
     */
    public static List getSwimlanePs(UActivityDiagram diagram) {
        List lanes = new ArrayList();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof ISwimlanePresentation) {
                lanes.add(presentation);
            }
        }
        return lanes;
    }

    /**
     * @return a new list of the swimlanes of the diagram of the direction
     */
    public static List getSwimlanePss(UActivityDiagram diagram, boolean horizontal) {
        List lanes = new ArrayList();
        for (Object lane : getSwimlanePs(diagram)) {
            if (((ISwimlanePresentation) lane).isHorizontal() == horizontal) {
                lanes.add(lane);
            }
        }
        return lanes;
    }

    /**
     * @return a new list of the outermost swimlanes of the diagram, or null when it has none
     */
    public static List getTopSwimlanes(UActivityDiagram diagram) {
        List tops = new ArrayList();
        for (Object lane : getSwimlanePs(diagram)) {
            UPartition partition = ((ISwimlanePresentation) lane).getPartition();
            if (partition != null && partition.getSuperPartition() == null) {
                tops.add(lane);
            }
        }
        return tops.isEmpty() ? null : tops;
    }

    /**
     * @return the partition of the first outermost swimlane of the direction, or null
     */
    public static UPartition getTopSwimlane(UActivityDiagram diagram, boolean horizontal) {
        for (Object lane : getOrderedSwimlanePs(diagram, horizontal)) {
            UPartition partition = ((ISwimlanePresentation) lane).getPartition();
            if (partition != null && partition.getSuperPartition() == null) {
                return partition;
            }
        }
        return null;
    }

    /**
     * @return a new list of the swimlanes of the direction in the order they are drawn across
     *         (columns from left to right, rows from top to bottom), an outer lane before the
     *         lanes inside it
     */
    public static List getOrderedSwimlanePs(UActivityDiagram diagram, boolean horizontal) {
        List lanes = getSwimlanePss(diagram, horizontal);
        lanes.sort(Comparator.comparingDouble((Object lane) -> getStart((ISwimlanePresentation) lane))
                .thenComparingInt(lane -> getLevel(((ISwimlanePresentation) lane).getPartition())));
        return lanes;
    }

    /**
     * @return the lane of the direction whose extent across holds the point's coordinate (the
     *         column holding its x, the row holding its y), the deepest one; null for none
     */
    public static ISwimlanePresentation getReferedSwimlanePs(UActivityDiagram diagram, Pnt2d point,
            boolean horizontal) {
        ISwimlanePresentation found = null;
        for (Object value : getSwimlanePss(diagram, horizontal)) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            double across = horizontal ? point.y : point.x;
            if (across >= getStart(lane) && across <= getStart(lane) + lane.getSpan()
                    && isDeeper(lane, found)) {
                found = lane;
            }
        }
        return found;
    }

    /**
     * @return the deepest lane of the direction whose rectangle holds the point: the one a vertex
     *         dropped there moves into; null for none
     */
    public static ISwimlanePresentation getReferedSwimlanePsToMoveIn(UActivityDiagram diagram,
            Pnt2d point, boolean horizontal) {
        ISwimlanePresentation found = null;
        for (Object value : getSwimlanePss(diagram, horizontal)) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            if (lane.getRect().contains(point) && isDeeper(lane, found)) {
                found = lane;
            }
        }
        return found;
    }

    /**
     * @return the deepest partition with a lane of the direction on the diagram that holds the
     *         element, or null
     */
    public static UPartition getMyPartition(UActivityDiagram diagram, UModelElement element,
            boolean horizontal) {
        ISwimlanePresentation found = null;
        for (Object value : getSwimlanePss(diagram, horizontal)) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            UPartition partition = lane.getPartition();
            if (partition != null && partition.getContents().contains(element)
                    && isDeeper(lane, found)) {
                found = lane;
            }
        }
        return found == null ? null : found.getPartition();
    }

    /**
     * @return whether the vertices shown by the presentations are not all held by the same
     *         partitions
     */
    public static boolean isElementsInDifferPartitions(List presentations, UActivityDiagram diagram) {
        UPartition[] first = null;
        for (Object value : presentations) {
            if (!(value instanceof IStateVertexPresentation)) {
                continue;
            }
            UModelElement model = ((IUPresentation) value).getModel();
            UPartition[] partitions = { getMyPartition(diagram, model, true),
                    getMyPartition(diagram, model, false) };
            if (first == null) {
                first = partitions;
            } else if (first[0] != partitions[0] || first[1] != partitions[1]) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ partition tree

    /**
     * @return whether the partition has no sub partitions
     */
    public static boolean isDeepest(UPartition partition) {
        return partition.getSubGroups().isEmpty();
    }

    /**
     * @return the lane reached from the lane through the last sub partition, down to the deepest
     */
    public static ISwimlanePresentation getLowestLastChildPartitionPs(ISwimlanePresentation lane) {
        ISwimlanePresentation lowest = lane;
        UPartition partition = lane.getPartition();
        while (partition != null && !isDeepest(partition)) {
            UPartition last = (UPartition) partition.getSubGroups().get(
                    partition.getSubGroups().size() - 1);
            ISwimlanePresentation lastLane = getLane(last, lane.getDiagram());
            if (lastLane == null) {
                break;
            }
            lowest = lastLane;
            partition = last;
        }
        return lowest;
    }

    /**
     * @return the lane of the outermost partition above the lane's that is not a dimension (the
     *         lane itself when it is so), or null when the lane's own partition is a dimension
     */
    public static ISwimlanePresentation getNotDemensionTopSuperSwimlanePs(ISwimlanePresentation lane) {
        UPartition partition = lane.getPartition();
        if (partition == null || partition.isDimension()) {
            return null;
        }
        while (partition.getSuperPartition() != null
                && !partition.getSuperPartition().isDimension()) {
            partition = partition.getSuperPartition();
        }
        return getLane(partition, lane.getDiagram());
    }

    /**
     * @return the thickness of the name blocks from the lane's edge to where its deepest lanes
     *         hold vertices: its own block and the deepest chain of blocks of its sub lanes
     */
    public static double getNameBlockHeightWithChildren(UActivityDiagram diagram,
            ISwimlanePresentation lane) {
        double below = 0;
        for (Object sub : getSubLanes(lane)) {
            below = Math.max(below,
                    getNameBlockHeightWithChildren(diagram, (ISwimlanePresentation) sub));
        }
        return lane.getNameBlockHeight() + below;
    }

    /**
     * @return the lane of the partition on the diagram, or null
     */
    static ISwimlanePresentation getLane(UPartition partition, UDiagram diagram) {
        for (Object presentation : partition.getPresentations()) {
            if (presentation instanceof ISwimlanePresentation
                    && ((ISwimlanePresentation) presentation).getDiagram() == diagram) {
                return (ISwimlanePresentation) presentation;
            }
        }
        return null;
    }

    /**
     * @return a new list of the lanes of the lane's sub partitions on its diagram, in order
     */
    static List getSubLanes(ISwimlanePresentation lane) {
        List subs = new ArrayList();
        UPartition partition = lane.getPartition();
        if (partition == null) {
            return subs;
        }
        for (Object sub : partition.getSubGroups()) {
            ISwimlanePresentation subLane = getLane((UPartition) sub, lane.getDiagram());
            if (subLane != null) {
                subs.add(subLane);
            }
        }
        return subs;
    }

    /**
     * @return a new list of the lane and its siblings of its direction on its diagram, in order:
     *         the lanes of the super partition's sub partitions, or of the outermost partitions
     *         of the activity graph
     */
    static List getSiblings(ISwimlanePresentation lane) {
        List siblings = new ArrayList();
        UPartition partition = lane.getPartition();
        if (partition == null) {
            siblings.add(lane);
            return siblings;
        }
        List partitions;
        if (partition.getSuperPartition() != null) {
            partitions = partition.getSuperPartition().getSubGroups();
        } else {
            UDiagram diagram = lane.getDiagram();
            UStateMachine machine = diagram instanceof UActivityDiagram
                    ? ((UActivityDiagram) diagram).getStateMachine() : null;
            partitions = machine instanceof UActivityGraph
                    ? ((UActivityGraph) machine).getPartitions() : List.of(partition);
        }
        for (Object value : partitions) {
            ISwimlanePresentation sibling = getLane((UPartition) value, lane.getDiagram());
            if (sibling != null && sibling.isHorizontal() == lane.isHorizontal()) {
                siblings.add(sibling);
            }
        }
        return siblings;
    }

    /**
     * @return a new list of the presentations, on the lane's diagram, of the elements its
     *         partition holds
     */
    static List getContentPresentations(ISwimlanePresentation lane) {
        List contents = new ArrayList();
        UPartition partition = lane.getPartition();
        if (partition == null) {
            return contents;
        }
        for (Object element : partition.getContents()) {
            for (Object presentation : ((UModelElement) element).getPresentations()) {
                if (presentation instanceof IJomtPresentation
                        && ((IJomtPresentation) presentation).getDiagram() == lane.getDiagram()) {
                    contents.add(presentation);
                }
            }
        }
        return contents;
    }

    private static int getLevel(UPartition partition) {
        int level = 0;
        for (UPartition p = partition == null ? null : partition.getSuperPartition(); p != null;
                p = p.getSuperPartition()) {
            level++;
        }
        return level;
    }

    /**
     * @return whether the lane lies deeper than the other (always, against none); of two lanes
     *         of one level the narrower one
     */
    private static boolean isDeeper(ISwimlanePresentation lane, ISwimlanePresentation other) {
        if (other == null) {
            return true;
        }
        int level = getLevel(lane.getPartition());
        int otherLevel = getLevel(other.getPartition());
        return level > otherLevel || (level == otherLevel && lane.getSpan() < other.getSpan());
    }

    /**
     * @return where the lane starts across: the x of a column, the y of a row
     */
    private static double getStart(ISwimlanePresentation lane) {
        return lane.isHorizontal() ? lane.getMinY() : lane.getMinX();
    }

    private static void setStart(ISwimlanePresentation lane, double across, double along) {
        lane.setLocation(lane.isHorizontal() ? new Pnt2d(along, across) : new Pnt2d(across, along));
    }

    /**
     * @return where the lane starts along: the y of a column, the x of a row
     */
    private static double getAlong(ISwimlanePresentation lane) {
        return lane.isHorizontal() ? lane.getMinX() : lane.getMinY();
    }

    private static void setLength(ISwimlanePresentation lane, double length) {
        if (lane.isHorizontal()) {
            lane.setWidth(length);
        } else {
            lane.setHeight(length);
        }
    }

    /**
     * @return the rectangle of the lane's own name block
     */
    private static Rectangle2d getNameBlockRect(ISwimlanePresentation lane) {
        double block = lane.getNameBlockHeight();
        if (lane.isHorizontal()) {
            return new Rectangle2d(lane.getMinX(), lane.getMinY(), block, lane.getHeight());
        }
        return new Rectangle2d(lane.getMinX(), lane.getMinY(), lane.getWidth(), block);
    }

    /**
     * @return the rectangle of the lane without its own name block
     */
    private static Rectangle2d getContentRect(ISwimlanePresentation lane) {
        double block = lane.getNameBlockHeight();
        if (lane.isHorizontal()) {
            return new Rectangle2d(lane.getMinX() + block, lane.getMinY(),
                    lane.getWidth() - block, lane.getHeight());
        }
        return new Rectangle2d(lane.getMinX(), lane.getMinY() + block, lane.getWidth(),
                lane.getHeight() - block);
    }

    private static List getDeepestLanes(UActivityDiagram diagram) {
        List deepest = new ArrayList();
        for (Object lane : getSwimlanePs(diagram)) {
            UPartition partition = ((ISwimlanePresentation) lane).getPartition();
            if (partition != null && isDeepest(partition)) {
                deepest.add(lane);
            }
        }
        return deepest;
    }

    // ------------------------------------------------------------------ where vertices go

    /**
     * @return the least x where the deepest lanes hold vertices (right of a row's name block, at
     *         a column's left side), 0 without lanes
     */
    public static double getLowestLaneStartX(UActivityDiagram diagram) {
        return getLowestLaneStart(diagram, true);
    }

    /**
     * @return the least y where the deepest lanes hold vertices (below a column's name block, at
     *         a row's top side), 0 without lanes
     */
    public static double getLowestLaneStartY(UActivityDiagram diagram) {
        return getLowestLaneStart(diagram, false);
    }

    private static double getLowestLaneStart(UActivityDiagram diagram, boolean x) {
        boolean found = false;
        double lowest = 0;
        for (Object value : getDeepestLanes(diagram)) {
            Rectangle2d content = getContentRect((ISwimlanePresentation) value);
            double start = x ? content.getMinX() : content.getMinY();
            lowest = found ? Math.min(lowest, start) : start;
            found = true;
        }
        return lowest;
    }

    /**
     * @return whether a vertex may be put at the point: for each direction that has lanes, the
     *         point lies in a deepest lane of it outside its name block
     */
    public static boolean isValidPosition(Pnt2d point, UActivityDiagram diagram) {
        for (boolean horizontal : new boolean[] { true, false }) {
            boolean hasLanes = false;
            boolean inside = false;
            for (Object value : getDeepestLanes(diagram)) {
                ISwimlanePresentation lane = (ISwimlanePresentation) value;
                if (lane.isHorizontal() != horizontal) {
                    continue;
                }
                hasLanes = true;
                if (getContentRect(lane).contains(point)) {
                    inside = true;
                    break;
                }
            }
            if (hasLanes && !inside) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ spans and lengths

    /**
     * @return the sum of the spans of the outermost lanes of the direction
     */
    public static double getAllSpanSum(UActivityDiagram diagram, boolean horizontal) {
        double sum = 0;
        for (Object value : getSwimlanePss(diagram, horizontal)) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            if (lane.getPartition() != null && lane.getPartition().getSuperPartition() == null) {
                sum += lane.getSpan();
            }
        }
        return sum;
    }

    /**
     * After lanes were deleted: the lanes of one direction are shortened by what the spans of
     * the other direction lost (rows by the width of the deleted columns, columns by the height
     * of the deleted rows).
     *
     * @param verticalSpanSumBefore {@link #getAllSpanSum} of the columns before the deletion
     * @param horizontalSpanSumBefore {@link #getAllSpanSum} of the rows before the deletion
     */
    public static void alignLengthOfSwimlanesBySpanAfterDelete(UActivityDiagram diagram,
            double verticalSpanSumBefore, double horizontalSpanSumBefore) {
        shortenLanes(diagram, true, verticalSpanSumBefore - getAllSpanSum(diagram, false));
        shortenLanes(diagram, false, horizontalSpanSumBefore - getAllSpanSum(diagram, true));
    }

    private static void shortenLanes(UActivityDiagram diagram, boolean horizontal, double lost) {
        if (lost <= 0) {
            return;
        }
        for (Object value : getSwimlanePss(diagram, horizontal)) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            setLength(lane, Math.max(lane.getNameBlockHeight() + MIN_LENGTH,
                    lane.getLength() - lost));
        }
    }

    /**
     * After lanes were deleted: while a direction lost levels, the lanes of that direction end
     * where the lanes of the other direction end (columns as low as the lowest row, rows as far
     * right as the rightmost column).
     */
    public static void alignLengthOfSwimlanesByLevelAfterDelete(UActivityDiagram diagram,
            int verticalLevelBefore, int horizontalLevelBefore) {
        if (verticalLevelBefore > diagram.getVerticalMaxLevel()) {
            alignEnds(diagram, false);
        }
        if (horizontalLevelBefore > diagram.getHorizontalMaxLevel()) {
            alignEnds(diagram, true);
        }
    }

    private static void alignEnds(UActivityDiagram diagram, boolean horizontal) {
        List crossing = getSwimlanePss(diagram, !horizontal);
        if (crossing.isEmpty()) {
            return;
        }
        double end = Double.NEGATIVE_INFINITY;
        for (Object value : crossing) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            end = Math.max(end, horizontal ? lane.getMaxX() : lane.getMaxY());
        }
        for (Object value : getSwimlanePss(diagram, horizontal)) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            setLength(lane, Math.max(lane.getNameBlockHeight() + MIN_LENGTH,
                    end - getAlong(lane)));
        }
    }

    /**
     * After lanes were deleted: while a direction lost levels, its name blocks take less room,
     * so the lanes of the other direction and the vertices the partitions hold move toward the
     * name blocks by the lost levels, but no further than where the remaining name blocks end.
     */
    public static void movePartitionAfetrDelete(UActivityDiagram diagram, int verticalLevelBefore,
            int horizontalLevelBefore) {
        int verticalLost = verticalLevelBefore - diagram.getVerticalMaxLevel();
        if (verticalLevelBefore >= 0 && verticalLost > 0) {
            moveTowardNameBlocks(diagram, false, verticalLost);
        }
        int horizontalLost = horizontalLevelBefore - diagram.getHorizontalMaxLevel();
        if (horizontalLevelBefore >= 0 && horizontalLost > 0) {
            moveTowardNameBlocks(diagram, true, horizontalLost);
        }
    }

    /**
     * Moves the lanes crossing the lanes of the direction, and the held vertices, toward the
     * direction's name blocks (left for rows, up for columns) by the lost levels of blocks.
     */
    private static void moveTowardNameBlocks(UActivityDiagram diagram, boolean horizontal,
            int lostLevels) {
        List lanes = getSwimlanePss(diagram, horizontal);
        if (lanes.isEmpty()) {
            return;
        }
        double block = ((ISwimlanePresentation) lanes.get(0)).getNameBlockHeight();
        double origin = Double.POSITIVE_INFINITY;
        int levels = 0;
        for (Object value : lanes) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            origin = Math.min(origin, getAlong(lane));
            levels = Math.max(levels, getLevel(lane.getPartition()) + 1);
        }
        double limit = origin + levels * block;
        List moving = new ArrayList(getSwimlanePss(diagram, !horizontal));
        for (Object lane : lanes) {
            for (Object content : getContentPresentations((ISwimlanePresentation) lane)) {
                if (!moving.contains(content)) {
                    moving.add(content);
                }
            }
        }
        double start = Double.POSITIVE_INFINITY;
        for (Object value : moving) {
            Rectangle2d bounds = ((IJomtPresentation) value).getBoundsRect();
            start = Math.min(start, horizontal ? bounds.getMinX() : bounds.getMinY());
        }
        double shift = Math.min(lostLevels * block, start - limit);
        if (moving.isEmpty() || shift <= 0) {
            return;
        }
        Vec2d movement = horizontal ? new Vec2d(-shift, 0) : new Vec2d(0, -shift);
        for (Object value : moving) {
            ((IJomtPresentation) value).move(movement);
        }
    }

    /**
     * Lets every lane whose partition has no sub partitions fit itself to the vertices it holds.
     */
    public static void resizeAllPartitionPsHavingNoChild(UActivityDiagram diagram) {
        for (Object lane : getDeepestLanes(diagram)) {
            ((ISwimlanePresentation) lane).resize();
        }
    }

    // ------------------------------------------------------------------ layout

    /**
     * Lays the lanes of an activity diagram out again from their partitions, for each
     * direction: the outermost lanes side by side from where the first one starts, in their
     * present order, each lane's sub lanes side by side after its name block, one level shorter
     * along; a lane with sub lanes spans them all. Other diagrams are left as they are.
     */
    public static void doAlign(UDiagram diagram) {
        if (!(diagram instanceof UActivityDiagram)) {
            return;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram) diagram;
        for (boolean horizontal : new boolean[] { true, false }) {
            List tops = new ArrayList();
            for (Object value : getOrderedSwimlanePs(activityDiagram, horizontal)) {
                ISwimlanePresentation lane = (ISwimlanePresentation) value;
                if (lane.getPartition() != null && lane.getPartition().getSuperPartition() == null) {
                    tops.add(lane);
                }
            }
            if (tops.isEmpty()) {
                continue;
            }
            ISwimlanePresentation first = (ISwimlanePresentation) tops.get(0);
            double across = getStart(first);
            double along = getAlong(first);
            double length = 0;
            for (Object top : tops) {
                length = Math.max(length, ((ISwimlanePresentation) top).getLength());
            }
            for (Object top : tops) {
                across += layOut((ISwimlanePresentation) top, across, along, length);
            }
        }
    }

    /**
     * Puts the lane at the place with the length, and its sub lanes inside it.
     *
     * @return the lane's span
     */
    private static double layOut(ISwimlanePresentation lane, double across, double along,
            double length) {
        setStart(lane, across, along);
        setLength(lane, length);
        List subs = getSubLanes(lane);
        if (subs.isEmpty()) {
            return lane.getSpan();
        }
        double block = lane.getNameBlockHeight();
        double span = 0;
        for (Object sub : subs) {
            span += layOut((ISwimlanePresentation) sub, across + span, along + block,
                    length - block);
        }
        lane.setSpan(span);
        return span;
    }

    /**
     * The name blocks of the lanes of the direction grew by the amount: every presentation of
     * the diagram but those lanes (and the parts of other presentations and the frame) moves
     * away from the blocks by it, the outermost lanes of the direction grow along by it, and the
     * lanes are laid out again.
     */
    public static void moveContentsAndOtherPresentation(UActivityDiagram diagram, double amount,
            boolean horizontal) {
        Vec2d movement = horizontal ? new Vec2d(amount, 0) : new Vec2d(0, amount);
        List lanes = getSwimlanePss(diagram, horizontal);
        for (Object value : new ArrayList(diagram.getPresentations())) {
            if (!(value instanceof IJomtPresentation) || lanes.contains(value)
                    || value instanceof IFramePresentation
                    || ((IJomtPresentation) value).getCompositeParent() != null) {
                continue;
            }
            ((IJomtPresentation) value).move(movement);
        }
        for (Object value : lanes) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            if (lane.getPartition() != null && lane.getPartition().getSuperPartition() == null) {
                setLength(lane, lane.getLength() + amount);
            }
        }
        doAlign(diagram);
    }

    // ------------------------------------------------------------------ name block overlaps

    /**
     * @return whether the presentation is one to move out of the name blocks when a diagram is
     *         converted: a presentation of its own on the diagram that is not a lane or a frame
     */
    public static boolean isMoveTargetForUML2Convert(IUPresentation presentation) {
        return presentation instanceof IJomtPresentation
                && !(presentation instanceof ISwimlanePresentation)
                && !(presentation instanceof IFramePresentation)
                && ((IJomtPresentation) presentation).getCompositeParent() == null;
    }

    /**
     * @return the area of the name blocks that overlap a presentation to move out of them, or
     *         null when none does
     */
    public static Rectangle2d getOverlapPartitionNamaBlockRectangle2D(UActivityDiagram diagram) {
        List targets = new ArrayList();
        for (Object presentation : diagram.getPresentations()) {
            if (isMoveTargetForUML2Convert((IUPresentation) presentation)) {
                targets.add(((IJomtPresentation) presentation).getBoundsRect());
            }
        }
        Rectangle2d area = null;
        for (Object lane : getSwimlanePs(diagram)) {
            Rectangle2d block = getNameBlockRect((ISwimlanePresentation) lane);
            for (Object target : targets) {
                if (block.intersects((Rectangle2d) target)) {
                    if (area == null) {
                        area = block;
                    } else {
                        area.add(block);
                    }
                    break;
                }
            }
        }
        return area;
    }

    /**
     * @return the movement that takes the presentations out of the name block area: down past a
     *         wide area (column blocks), right past a tall one (row blocks); null when they do
     *         not overlap it
     */
    public static Vec2d getOverlapPartitionNamaBlockMoveVector(Rectangle2d nameBlocks,
            List presentations) {
        Rectangle2d bounds = null;
        for (Object presentation : presentations) {
            Rectangle2d rect = ((IJomtPresentation) presentation).getBoundsRect();
            if (bounds == null) {
                bounds = rect;
            } else {
                bounds.add(rect);
            }
        }
        if (bounds == null || !nameBlocks.intersects(bounds)) {
            return null;
        }
        if (nameBlocks.width >= nameBlocks.height) {
            return new Vec2d(0, nameBlocks.getMaxY() - bounds.getMinY());
        }
        return new Vec2d(nameBlocks.getMaxX() - bounds.getMinX(), 0);
    }
}
