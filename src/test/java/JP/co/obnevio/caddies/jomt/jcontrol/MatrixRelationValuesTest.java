package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * The value cells of a matrix made from the project, built as CreateMatrixDiagramFromPrjCommand
 * builds them, take the dependencies between their row's and column's elements in either
 * direction: the CRUD letters of a dependency's name, "R" for a dependency whose name has none,
 * nothing where no dependency joins them.
 */
class MatrixRelationValuesTest {

    @AfterEach
    void tearDown() {
        SimpleUmlUtil.setEntityStore(null);
    }

    @Test
    void cellsShowTheDependenciesBetweenTheirElements() {
        JomtEntityStore store = new Project().doc;
        SimpleUmlUtil.setEntityStore(store);
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(root, "Order");
        UClass customer = new SimpleClass(store).createClass(root, "Customer");
        UClass item = new SimpleClass(store).createClass(root, "Item");
        UClass stock = new SimpleClass(store).createClass(root, "Stock");
        SimpleDependency named = new SimpleDependency(store);
        named.createDependency(order, customer);
        named.setName("CU");
        new SimpleDependency(store).createDependency(item, order);
        List rowCells = MatrixUtilities.setTotalPresentation(store, null, List.of(order), false);
        List columnCells = MatrixUtilities.setTotalPresentation(store, null,
                List.of(customer, item, stock), false);
        IUPresentation[] rows = (IUPresentation[]) rowCells.toArray(new IUPresentation[0]);
        IUPresentation[] columns = (IUPresentation[]) columnCells.toArray(new IUPresentation[0]);
        IUPresentation[] cells = MatrixUtilities.createValueCellPresentations(store, rows, columns);
        UMatrixDiagram matrix = (UMatrixDiagram) new SimpleMatrixDiagram(store)
                .createDiagram(root, columns, rows, cells);

        MatrixUtilities.setRelationValues(matrix, cells);
        store.commitTransaction();

        Map values = matrix.getValueCellMap();
        assertEquals("CU", values.get(MatrixUtilities.getValueCellKey(rows[0], columns[0])));
        assertEquals("R", values.get(MatrixUtilities.getValueCellKey(rows[0], columns[1])));
        assertEquals(2, values.size());
    }
}
