package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

/**
 * A state machine whose states are mostly actions, with its vertices grouped into partitions
 * (swimlanes).
 */
public interface UActivityGraph extends UStateMachine {

    /**
     * @return the outermost partitions, in the order they were added
     */
    List getPartitions();

    void addPartition(UPartition partition);

    void removePartition(UPartition partition);
}
