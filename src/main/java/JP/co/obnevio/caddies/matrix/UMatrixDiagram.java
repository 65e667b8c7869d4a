package JP.co.obnevio.caddies.matrix;

import java.util.Map;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A matrix (CRUD) diagram: model elements as row and column headers, and a value in each cell.
 */
public interface UMatrixDiagram extends UDiagram {

    /**
     * @return the cell values, keyed by "row element id,column element id"; the live map, which
     *         callers change after marking the diagram modified
     */
    Map getValueCellMap();

    /**
     * @param index the row as the matrix shows it, from 0
     * @return the shown row header cell of that row, in the order the diagram holds them
     */
    IUPresentation getShowRowHeader(int index);
}
