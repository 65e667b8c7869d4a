package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Collects the model elements behind presentations and inside states.
 */
public class ModelElementCollector {

    private ModelElementCollector() {
    }

    /**
     * @param presentations presentations; entries that are not presentations are skipped
     * @return the elements they show, each once, in the order of the presentations, each composite
     *         state followed by the vertices drawn inside it, which move with it
     */
    public static List getModelElements(List presentations) {
        List result = new ArrayList();
        for (Object presentation : presentations) {
            if (presentation instanceof IUPresentation) {
                addWithSubvertices(result, ((IUPresentation) presentation).getModel());
            }
        }
        return result;
    }

    private static void addWithSubvertices(List result, UModelElement model) {
        if (model == null || result.contains(model)) {
            return;
        }
        result.add(model);
        if (model instanceof UCompositeState) {
            for (Object vertex : getSubvertices((UCompositeState) model)) {
                addWithSubvertices(result, (UModelElement) vertex);
            }
        }
    }

    /**
     * The vertices drawn inside the state: those it holds, and for an orthogonal state those its
     * regions hold, since regions are drawn as parts of the state.
     *
     * @return a new list of the vertices
     */
    public static List getSubvertices(UCompositeState state) {
        List result = new ArrayList();
        for (Object vertex : state.getSubvertexes()) {
            if (vertex instanceof UCompositeState && RegionUtil.isRegion((UCompositeState) vertex)) {
                result.addAll(getSubvertices((UCompositeState) vertex));
            } else {
                result.add(vertex);
            }
        }
        return result;
    }

    /**
     * The innermost composite state drawn at the point on the diagram: of the composite state
     * presentations whose rectangle holds the point, the one whose state is nested deepest;
     * within an orthogonal state, the region holding the point. Submachine states hold no
     * vertices of this diagram and are passed over, and so are the excluded presentations and
     * those of the states inside their states (a state being moved cannot hold itself).
     *
     * @param excluded presentations to pass over, or null
     * @return the state found, else the top state of the diagram's state machine (null without
     *         one)
     */
    public static UCompositeState findCompositeState(UStateChartDiagram diagram, List excluded,
            Pnt2d point) {
        UStateMachine machine = diagram.getStateMachine();
        UCompositeState top = machine != null && machine.getTop() instanceof UCompositeState
                ? (UCompositeState) machine.getTop() : null;
        List excludedStates = new ArrayList();
        if (excluded != null) {
            for (Object presentation : excluded) {
                if (presentation instanceof IUPresentation
                        && ((IUPresentation) presentation).getModel() instanceof UStateVertex) {
                    excludedStates.add(((IUPresentation) presentation).getModel());
                }
            }
        }
        ICompositeStatePresentation found = null;
        int foundLevel = -1;
        for (Object value : diagram.getPresentations()) {
            if (!(value instanceof ICompositeStatePresentation)
                    || value instanceof ISubmachineStatePresentation
                    || (excluded != null && excluded.contains(value))) {
                continue;
            }
            ICompositeStatePresentation presentation = (ICompositeStatePresentation) value;
            UCompositeState state = presentation.getCompositeState();
            if (state == null || state == top || isWithin(state, excludedStates)
                    || !presentation.getRect().contains(point)) {
                continue;
            }
            int level = getLevel(state);
            if (level > foundLevel) {
                found = presentation;
                foundLevel = level;
            }
        }
        if (found == null) {
            return top;
        }
        UCompositeState state = found.getCompositeState();
        List regions = state.getRegions();
        for (int i = 0; i < regions.size(); i++) {
            Rectangle2d region = found.getRegionBoundsRect(i);
            if (region != null && region.contains(point)) {
                return (UCompositeState) regions.get(i);
            }
        }
        return state;
    }

    /**
     * @return whether the vertex is one of the states or lies inside one of them
     */
    private static boolean isWithin(UStateVertex vertex, List states) {
        for (UStateVertex v = vertex; v != null; v = v.getContainer()) {
            if (states.contains(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the number of states holding the vertex
     */
    private static int getLevel(UStateVertex vertex) {
        int level = 0;
        for (UCompositeState holder = vertex.getContainer(); holder != null;
                holder = holder.getContainer()) {
            level++;
        }
        return level;
    }
}
