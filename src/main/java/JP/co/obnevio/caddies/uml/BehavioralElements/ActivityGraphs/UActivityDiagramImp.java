package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * An activity diagram; its state machine is an activity graph.
 */
public class UActivityDiagramImp extends UStateChartDiagramImp implements UActivityDiagram {

    private String dfdNotation = null;

    @Override
    public String getDFDNotation() {
        return dfdNotation;
    }

    @Override
    public void setDFDNotation(String notation) {
        modified();
        this.dfdNotation = notation;
    }

    /**
     * Also the data flow notation, so the copy of a data flow diagram is one too.
     */
    @Override
    public void copyAttributes(UDiagram source) {
        super.copyAttributes(source);
        if (source instanceof UActivityDiagram) {
            dfdNotation = ((UActivityDiagram) source).getDFDNotation();
        }
    }

    @Override
    public int getHorizontalMaxLevel() {
        return getMaxLevel(true);
    }

    @Override
    public int getVerticalMaxLevel() {
        return getMaxLevel(false);
    }

    /**
     * @return the greatest number of super partitions of a partition shown by a swimlane of the
     *         direction on this diagram, -1 without such lanes
     */
    private int getMaxLevel(boolean horizontal) {
        int max = -1;
        for (Object presentation : getPresentations()) {
            if (!(presentation instanceof ISwimlanePresentation)
                    || ((ISwimlanePresentation) presentation).isHorizontal() != horizontal) {
                continue;
            }
            int level = 0;
            UPartition partition = ((ISwimlanePresentation) presentation).getPartition();
            for (UPartition p = partition == null ? null : partition.getSuperPartition(); p != null;
                    p = p.getSuperPartition()) {
                level++;
            }
            max = Math.max(max, level);
        }
        return max;
    }
}
