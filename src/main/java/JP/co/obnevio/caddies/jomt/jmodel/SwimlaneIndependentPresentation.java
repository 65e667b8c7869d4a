package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

/**
 * A vertex presentation that may stand outside the swimlanes of an activity diagram: one drawn
 * across the border between two lanes (a fork or join bar stretched over several lanes) belongs
 * to none of them.
 */
public class SwimlaneIndependentPresentation extends StateVertexPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * @return whether the presentation lies on an activity diagram across the border of two
     *         lanes of one direction
     */
    public boolean isSwimlaneIndependent() {
        if (!(diagram instanceof UActivityDiagram)) {
            return false;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram) diagram;
        Pnt2d min = new Pnt2d(getMinX(), getMinY());
        Pnt2d max = new Pnt2d(getMaxX(), getMaxY());
        for (boolean horizontal : new boolean[] { true, false }) {
            ISwimlanePresentation first = PartitionUtil.getReferedSwimlanePs(activityDiagram, min,
                    horizontal);
            ISwimlanePresentation last = PartitionUtil.getReferedSwimlanePs(activityDiagram, max,
                    horizontal);
            if (first != last) {
                return true;
            }
        }
        return false;
    }
}
