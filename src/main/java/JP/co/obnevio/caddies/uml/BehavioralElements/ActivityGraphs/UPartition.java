package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A partition (swimlane) of an activity graph: groups vertices, may stand for another element,
 * and may be divided into sub partitions.
 */
public interface UPartition extends UModelElement {

    /**
     * @return the elements grouped in this partition, in the order they were added
     */
    List getContents();

    void addContent(UModelElement content);

    void removeContent(UModelElement content);

    /**
     * @return the element this partition stands for, or null
     */
    UModelElement getRepresents();

    /**
     * Makes the partition stand for the element, on both ends (the element's represents
     * inverse), leaving the former one; null makes it stand for nothing.
     */
    void setRepresents(UModelElement represents);

    /**
     * @return whether this partition is a dimension: the outermost partition that only groups the
     *         partitions of one direction
     */
    boolean isDimension();

    void setDimension(boolean dimension);

    /**
     * @return the partition this one is a sub partition of, or null
     */
    UPartition getSuperPartition();

    /**
     * Sets the super partition, on both ends; null detaches it.
     */
    void setSuperPartition(UPartition superPartition);

    /**
     * @return the sub partitions, in order
     */
    List getSubGroups();

    /**
     * Makes the partition a sub partition of this one, on both ends, at the end of the list.
     */
    void addSubGroup(UPartition subGroup);

    void removeSubGroup(UPartition subGroup);
}
