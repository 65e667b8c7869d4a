package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.change_vision.judebiz.model.FlowChartUtil;

/**
 * A presentation of an action state: a rounded rectangle around its name.
 */
public class ActionStatePresentation extends SimpleStatePresentation implements IActionStatePresentation {

    private static final long serialVersionUID = 1L;

    /**
     * Only action states.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UActionState && super.isValidModel(element);
    }

    /**
     * An action state of a flow chart stands on the flow line that runs through its center, so
     * it stays on it.
     */
    @Override
    public boolean shouldKeepCenter() {
        return getDiagram() != null && FlowChartUtil.isFlowChart(getDiagram());
    }
}
