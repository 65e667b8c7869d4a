package JP.co.obnevio.caddies.matrix.simpleMatrix;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UMatrixDiagramを扱うためのクラスです。A matrix (CRUD) diagram, of diagram type "Matrix".
 * <p>
 * Its header cells head the rows and the columns; a value cell lies at each crossing of a row and
 * a column. The values (CRUD letters, e.g. "CR") are kept in the diagram's value cell map under
 * the ids of the elements of the two header cells. A cell whose row or column header has sub
 * elements is automatic: its value is computed from the cells of the sub elements.
 */
public class SimpleMatrixDiagram extends SimpleDiagram {

    private static final Logger logger = LoggerFactory.getLogger(SimpleMatrixDiagram.class);

    /** The diagram type of a matrix diagram. */
    public static final String MATRIX = "Matrix";

    // 保持するUMatrixDiagram
    protected UMatrixDiagram matrixDiagram;

    public SimpleMatrixDiagram() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleMatrixDiagram(final EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param diagram 保持するUMatrixDiagram
     */
    public SimpleMatrixDiagram(final EntityStore entityStore, final UMatrixDiagram diagram) {
        super(entityStore);
        setElement(diagram);
    }

    @Override
    public void setElement(final UElement element) {
        if (element instanceof UMatrixDiagram || element == null) {
            matrixDiagram = (UMatrixDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an empty matrix diagram, of diagram type "Matrix", in the namespace.
     *
     * @param owner the namespace
     * @return the new diagram
     */
    @Override
    public UDiagram createDiagram(final UNamespace owner) {
        UMatrixDiagramImp modelElement = new UMatrixDiagramImp();
        entityStore.add(modelElement);
        setElement(modelElement);
        setNamespace(owner, modelElement);
        modelElement.setDiagramType(MATRIX);
        return modelElement;
    }

    /**
     * Creates a matrix diagram in the namespace with the header cells and the value cells: the
     * header cells of the columns head columns, those of the rows head rows.
     *
     * @param owner the namespace
     * @param columns the header cells of the columns
     * @param rows the header cells of the rows
     * @param values the value cells
     * @return the new diagram
     */
    public UDiagram createDiagram(final UNamespace owner, final IUPresentation[] columns,
            final IUPresentation[] rows, final IUPresentation[] values) {
        UDiagram newDiagram = createDiagram(owner);
        for (IUPresentation column : columns) {
            EntityStore.markModified(column);
            ((IHeaderCellPresentation) column).setRowHeader(false);
            putOnDiagram(column);
        }
        for (IUPresentation row : rows) {
            EntityStore.markModified(row);
            ((IHeaderCellPresentation) row).setRowHeader(true);
            putOnDiagram(row);
        }
        for (IUPresentation value : values) {
            putOnDiagram(value);
        }
        return newDiagram;
    }

    private void putOnDiagram(final IUPresentation presentation) {
        EntityStore.markModified(matrixDiagram);
        EntityStore.markModified(presentation);
        presentation.setDiagram(matrixDiagram);
    }

    /**
     * Puts a header cell for the element below the header cell, when that is a header cell of
     * this matrix (a diagram shown as a header heads the elements put on the diagram) without one
     * for the element yet. The new cell heads a row or a column as its parent does, and gets its
     * value cells.
     *
     * @param parentCell a presentation of this matrix
     * @param element the element to head
     * @return the new header cell, or null when none was made
     */
    public IHeaderCellPresentation createHeaderCellPresentation(final IUPresentation parentCell,
            final UModelElement element) {
        if (!(parentCell instanceof IHeaderCellPresentation)
                || parentCell.getDiagram() != matrixDiagram || element == null) {
            return null;
        }
        IHeaderCellPresentation parent = (IHeaderCellPresentation) parentCell;
        for (Object sub : parent.getAllSubElements()) {
            if (((IUPresentation) sub).getModel() == element) {
                return null;
            }
        }
        HeaderCellPresentation cell = new HeaderCellPresentation();
        entityStore.add(cell);
        cell.setRowHeader(parent.isRowHeader());
        EntityStore.markModified(parent);
        parent.addSubElement(cell);
        try {
            addPresentation(cell, element);
        } catch (IllegalModelTypeException e) {
            logger.error("error has occurred.", e);
            cell.setParent(null);
            entityStore.removeEntity(cell);
            return null;
        }
        return cell;
    }

    /**
     * Gives the header cell put on the matrix a value cell at each crossing with a header cell of
     * the other direction that has none yet, then computes the automatic cells again.
     *
     * @param matrix the matrix the header cell is on
     * @param header the header cell
     */
    public void updateCRUDCells(final UMatrixDiagram matrix, final IHeaderCellPresentation header) {
        for (Object presentation : matrix.getPresentations().toArray()) {
            if (!(presentation instanceof IHeaderCellPresentation) || presentation == header
                    || ((IUPresentation) presentation).getDiagram() != matrix) {
                continue;
            }
            IHeaderCellPresentation other = (IHeaderCellPresentation) presentation;
            if (other.isRowHeader() == header.isRowHeader()) {
                continue;
            }
            IHeaderCellPresentation row = header.isRowHeader() ? header : other;
            IHeaderCellPresentation column = header.isRowHeader() ? other : header;
            if (findValueCell(row, column) == null) {
                ICellPresentation cell =
                        MatrixUtilities.createValueCellPresentation(entityStore, row, column);
                EntityStore.markModified(matrix);
                cell.setDiagram(matrix);
            }
        }
        updateAutoCellValues(matrix);
    }

    private static ICellPresentation findValueCell(final IHeaderCellPresentation row,
            final IHeaderCellPresentation column) {
        for (Object client : row.getClients()) {
            if (client instanceof ICellPresentation
                    && ((ICellPresentation) client).getColumnHeader() == column) {
                return (ICellPresentation) client;
            }
        }
        return null;
    }

    /**
     * Computes the value of every automatic cell of the matrix again: a cell whose row (or else
     * column) header has sub elements takes the CRUD letters of the cells of the sub elements,
     * each once, in the order C, R, U, D.
     */
    public void updateAllAutoCellValues() {
        updateAutoCellValues(matrixDiagram);
    }

    private static void updateAutoCellValues(final UMatrixDiagram matrix) {
        Map values = matrix.getValueCellMap();
        for (Object presentation : matrix.getPresentations().toArray()) {
            if (!(presentation instanceof ICellPresentation)
                    || ((IUPresentation) presentation).getDiagram() != matrix) {
                continue;
            }
            ICellPresentation cell = (ICellPresentation) presentation;
            IHeaderCellPresentation row = cell.getRowHeader();
            IHeaderCellPresentation column = cell.getColumnHeader();
            if (row == null || column == null || (row.getAllSubElements().isEmpty()
                    && column.getAllSubElements().isEmpty())) {
                continue;
            }
            String key = MatrixUtilities.getValueCellKey(row, column);
            String value = computeValue(values, row, column);
            Object current = values.get(key);
            if (value.equals(current == null ? "" : current.toString())) {
                continue;
            }
            EntityStore.markModified(matrix);
            if (value.isEmpty()) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    /**
     * @return the value of the crossing: the one kept for it when neither header has sub
     *         elements, else the CRUD letters of the crossings of the sub elements
     */
    private static String computeValue(final Map values, final IHeaderCellPresentation row,
            final IHeaderCellPresentation column) {
        StringBuilder letters = new StringBuilder();
        if (!row.getAllSubElements().isEmpty()) {
            for (Object sub : row.getAllSubElements()) {
                letters.append(computeValue(values, (IHeaderCellPresentation) sub, column));
            }
        } else if (!column.getAllSubElements().isEmpty()) {
            for (Object sub : column.getAllSubElements()) {
                letters.append(computeValue(values, row, (IHeaderCellPresentation) sub));
            }
        } else {
            Object value = values.get(MatrixUtilities.getValueCellKey(row, column));
            return value == null ? "" : value.toString();
        }
        return MatrixUtilities.toCrudValue(letters.toString());
    }
}
