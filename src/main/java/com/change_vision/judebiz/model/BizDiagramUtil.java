package com.change_vision.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Diagrams of the business modelling part of the editor, which some editions only show.
 */
public class BizDiagramUtil {

    private BizDiagramUtil() {
    }

    /**
     * The business diagrams are the flowcharts.
     *
     * @param diagram a diagram, or null
     * @return true for a business diagram
     */
    public static boolean isBizDiagram(UDiagram diagram) {
        return FlowChartUtil.isFlowChart(diagram);
    }
}
