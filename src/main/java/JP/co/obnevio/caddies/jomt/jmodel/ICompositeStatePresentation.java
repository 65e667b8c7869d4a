package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

/**
 * A presentation of a composite state. An orthogonal state is divided into its regions, either
 * stacked from top to bottom by horizontal dividers ("horizontal regions") or laid from left to
 * right by vertical dividers ("vertical regions"); the dividers are kept as offsets from the
 * state's top (left) edge.
 */
public interface ICompositeStatePresentation extends IStatePresentation {

    UCompositeState getCompositeState();

    /**
     * @return whether the actions of the state (entry, do, exit, internal transitions) are shown
     */
    boolean getAllActionVisibility();

    void setAllActionVisibility(boolean visible);

    /**
     * @return the number of horizontal regions, 0 when the state is not divided so
     */
    int getHorizontalRegionSize();

    /**
     * @return the number of vertical regions, 0 when the state is not divided so
     */
    int getVerticalRegionSize();

    /**
     * @return the y offsets of the horizontal dividers from the top edge, in order
     */
    double[] getHorizontalRegionOffsets();

    /**
     * @return the x offsets of the vertical dividers from the left edge, in order
     */
    double[] getVerticalRegionOffsets();

    /**
     * @return the rectangle of the region of the index (0 for the first), the whole state while
     *         it is not divided; null for an index out of range
     */
    Rectangle2d getRegionBoundsRect(int index);

    /**
     * @return the smallest y the horizontal divider of the index may be dragged to
     */
    double getHorizontalRegionLineMinY(int index);

    /**
     * @return the greatest y the horizontal divider of the index may be dragged to
     */
    double getHorizontalRegionLineMaxY(int index);

    /**
     * @return the smallest x the vertical divider of the index may be dragged to
     */
    double getVerticalRegionLineMinX(int index);

    /**
     * @return the greatest x the vertical divider of the index may be dragged to
     */
    double getVerticalRegionLineMaxX(int index);
}
