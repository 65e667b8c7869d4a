package JP.co.obnevio.caddies.matrix;

import java.util.LinkedHashMap;
import java.util.Map;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * The implementation of a matrix diagram: the cell values, keyed by the ids of the row and column
 * elements.
 */
public class UMatrixDiagramImp extends UDiagramImp implements UMatrixDiagram {

    private Map valueCellMap = new LinkedHashMap();

    @Override
    public Map getValueCellMap() {
        return valueCellMap;
    }

    /**
     * A copy with its own copy of the cell values.
     */
    @Override
    public Object clone() {
        UMatrixDiagramImp copy = (UMatrixDiagramImp) super.clone();
        copy.valueCellMap = new LinkedHashMap(valueCellMap);
        return copy;
    }

    @Override
    public IUPresentation getShowRowHeader(int index) {
        int row = 0;
        for (Object presentation : getPresentations()) {
            if (presentation instanceof IHeaderCellPresentation
                    && ((IHeaderCellPresentation) presentation).getVisibility()
                    && ((IHeaderCellPresentation) presentation).isRowHeader()) {
                if (row == index) {
                    return (IUPresentation) presentation;
                }
                row++;
            }
        }
        throw new IndexOutOfBoundsException("no shown row header " + index);
    }
}
