package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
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
     * @return the elements they show, each once, in the order of the presentations
     */
    public static List getModelElements(List presentations) {
        List result = new ArrayList();
        for (Object presentation : presentations) {
            if (!(presentation instanceof IUPresentation)) {
                continue;
            }
            UModelElement model = ((IUPresentation) presentation).getModel();
            if (model != null && !result.contains(model)) {
                result.add(model);
            }
        }
        return result;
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
}
