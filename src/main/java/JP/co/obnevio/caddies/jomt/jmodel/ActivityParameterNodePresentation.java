package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A presentation of an activity parameter node: a rectangle on the border of the activity's
 * frame, whose label is its server 0.
 */
public class ActivityParameterNodePresentation extends ObjectFlowStatePresentation
        implements IActivityParameterNodePresentaion {

    private static final long serialVersionUID = 1L;

    /**
     * Only activity parameter nodes.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UActivityParameterNode && super.isValidModel(element);
    }
}
