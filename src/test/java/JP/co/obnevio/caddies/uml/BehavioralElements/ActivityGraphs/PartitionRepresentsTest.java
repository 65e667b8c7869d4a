/*
 * Checks that a partition's represents link and the represented element's inverse list stay in
 * step: setting the link adds the partition to the new element's list and removes it from the
 * former element's list, and removing the partition on the inverse side clears the partition's
 * link.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

class PartitionRepresentsTest {

    @Test
    void representedElementListsThePartitionsThatStandForIt() {
        UModelElement first = new UClassImp();
        UModelElement second = new UClassImp();
        UPartition lane = new UPartitionImp();

        lane.setRepresents(first);
        assertEquals(List.of(lane), first.getRepresentsInv());

        lane.setRepresents(second);
        assertTrue(first.getRepresentsInv().isEmpty());
        assertEquals(List.of(lane), second.getRepresentsInv());

        second.removeRepresentsInv(lane);
        assertNull(lane.getRepresents());
    }
}
