/*
 * Keeps an activity graph's outermost partitions as an ordered list without duplicates, marking
 * the graph modified only on a real change. A clone starts with no partitions.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;

/**
 * An activity graph: a state machine with its outermost partitions.
 */
public class UActivityGraphImp extends UStateMachineImp implements UActivityGraph {

    /**
     * Only this graph's side is kept: adding or removing a partition sets nothing on the partition
     * itself.
     */
    private List partitions = new ArrayList();

    @Override
    public List getPartitions() {
        // The live list is returned, so changes made through it skip the duplicate check and
        // modified().
        return partitions;
    }

    @Override
    public void addPartition(UPartition partition) {
        if (partitions.contains(partition)) {
            return;
        }
        modified();
        partitions.add(partition);
    }

    @Override
    public void removePartition(UPartition partition) {
        if (!partitions.contains(partition)) {
            return;
        }
        modified();
        partitions.remove(partition);
    }

    /**
     * A copy with no partitions.
     */
    @Override
    public Object clone() {
        UActivityGraphImp copy = (UActivityGraphImp) super.clone();
        copy.partitions = new ArrayList();
        return copy;
    }
}
