package com.change_vision.judebiz.model;

import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Flowcharts: activity diagrams tagged "biz_flow_chart" = "true", and the elements drawn on them.
 */
public class FlowChartUtil {

    /** Tag of an activity diagram that is a flowchart. */
    public static final String FLOW_CHART_TAG = "biz_flow_chart";

    private FlowChartUtil() {
    }

    /**
     * @param diagram a diagram, or null
     * @return true for an activity diagram tagged "biz_flow_chart" = "true"
     */
    public static boolean isFlowChart(UDiagram diagram) {
        if (!(diagram instanceof UActivityDiagram)) {
            return false;
        }
        UTaggedValue taggedValue = diagram.getTaggedValue(FLOW_CHART_TAG);
        return taggedValue != null && Boolean.parseBoolean(taggedValue.getValue().getBody());
    }

    /**
     * An element belongs to the diagram its first presentation is drawn on.
     *
     * @param element a model element
     * @return true when the element's first presentation is drawn on a flowchart
     */
    public static boolean isFlowChartElement(UModelElement element) {
        List presentations = element.getPresentations();
        if (presentations.isEmpty()) {
            return false;
        }
        return isFlowChart(((IUPresentation) presentations.get(0)).getDiagram());
    }
}
