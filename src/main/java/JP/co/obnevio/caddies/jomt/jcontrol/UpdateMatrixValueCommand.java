package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;

/**
 * Sets the values of cells of a matrix (CRUD) diagram, then computes its automatic cells again.
 */
public class UpdateMatrixValueCommand extends AbstractCommand {

    /** The cells, each {row, column} as the matrix shows them, from 0. */
    private int[][] cells = new int[0][];

    /** The value of each cell, parallel to the cells; an empty value clears the cell. */
    private String[] values = new String[0];

    private UMatrixDiagram diagram = null;

    public void setCells(int[][] cells) {
        this.cells = cells;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List columns = getShownColumnHeaders();
        Map valueCells = diagram.getValueCellMap();
        EntityStore.markModified(diagram);
        for (int i = 0; i < cells.length; i++) {
            IUPresentation row = diagram.getShowRowHeader(cells[i][0]);
            IUPresentation column = (IUPresentation) columns.get(cells[i][1]);
            String key = MatrixUtilities.getValueCellKey(row, column);
            String value = MatrixUtilities.toCrudValue(values[i]);
            if (value.isEmpty()) {
                valueCells.remove(key);
            } else {
                valueCells.put(key, value);
            }
        }
        new SimpleMatrixDiagram(store, diagram).updateAllAutoCellValues();
    }

    /**
     * @return the shown column header cells in the order the diagram holds them, as the matrix
     *         shows its columns
     */
    private List getShownColumnHeaders() {
        List columns = new ArrayList();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IHeaderCellPresentation
                    && ((IHeaderCellPresentation) presentation).getVisibility()
                    && !((IHeaderCellPresentation) presentation).isRowHeader()) {
                columns.add(presentation);
            }
        }
        return columns;
    }
}
