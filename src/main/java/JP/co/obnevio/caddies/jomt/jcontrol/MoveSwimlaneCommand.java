package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import unnamed.AbstractCommand;

/**
 * Moves a partition of an activity diagram to the place of the sibling lane it is dropped on, as
 * one undoable step: the lanes of the same super partition are laid out again side by side in
 * the new order, each with its contents and sub lanes.
 */
public class MoveSwimlaneCommand extends AbstractCommand {

    private ISwimlanePresentation swimlane;

    private Pnt2d dropPoint;

    public void setSwimlane(ISwimlanePresentation swimlane) {
        this.swimlane = swimlane;
    }

    public void setDropPoint(Pnt2d dropPoint) {
        this.dropPoint = new Pnt2d(dropPoint);
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        boolean horizontal = swimlane.isHorizontal();
        UPartition superPartition = swimlane.getPartition().getSuperPartition();
        List lanes = new ArrayList();
        for (Object lane : PartitionUtil.getOrderedSwimlanePs(
                (UActivityDiagram) swimlane.getDiagram(), horizontal)) {
            UPartition partition = ((ISwimlanePresentation) lane).getPartition();
            if (partition != null && partition.getSuperPartition() == superPartition) {
                lanes.add(lane);
            }
        }
        double drop = horizontal ? dropPoint.y : dropPoint.x;
        ISwimlanePresentation target = null;
        for (Object lane : lanes) {
            double start = getStart((ISwimlanePresentation) lane);
            if (start <= drop && drop <= start + ((ISwimlanePresentation) lane).getSpan()) {
                target = (ISwimlanePresentation) lane;
            }
        }
        if (target == null || target == swimlane) {
            return;
        }
        double position = getStart((ISwimlanePresentation) lanes.get(0));
        int targetIndex = lanes.indexOf(target);
        lanes.remove(swimlane);
        lanes.add(targetIndex, swimlane);
        for (Object value : lanes) {
            ISwimlanePresentation lane = (ISwimlanePresentation) value;
            double delta = position - getStart(lane);
            if (delta != 0) {
                lane.move(horizontal ? new Vec2d(0, delta) : new Vec2d(delta, 0), true, true,
                        false);
            }
            position += lane.getSpan();
        }
    }

    /**
     * @return where the lane starts across: its top for a row, its left for a column
     */
    private static double getStart(ISwimlanePresentation lane) {
        return lane.isHorizontal() ? lane.getMinY() : lane.getMinX();
    }
}
