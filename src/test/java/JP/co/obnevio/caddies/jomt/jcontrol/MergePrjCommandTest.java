package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jview.UiTheme;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;

/**
 * Merging another project: the class it renamed is a conflict, the class it added is its own;
 * taking the other side renames the class and adds the other one to the current root model, in
 * one step that undo takes back and redo puts back.
 */
class MergePrjCommandTest {

    @TempDir
    Path dir;

    @Test
    void takingTheOtherSideRenamesAndAddsInOneUndoableStep() throws Exception {
        JomtEntityStore base = new JomtEntityStore();
        UModel root = new JP.co.obnevio.caddies.uml.ModelManagement.UModelImp();
        base.add(root);
        base.setRoot(JomtEntityStore.PROJECT_MODEL, root);
        base.beginTransaction();
        UClass order = new SimpleClass(base).createClass(root, "Order");
        UClass item = new SimpleClass(base).createClass(root, "Item");
        base.commitTransaction();
        String file = dir.resolve("shop.jomtx").toString();
        base.save(file);
        // The other project: a copy of the file in which Order is renamed and Customer added.
        JomtEntityStore other = new JomtEntityStore();
        other.load(file);
        UModel otherRoot = (UModel) other.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        UClass otherOrder = (UClass) other.getAllEntities().stream()
                .filter(e -> e instanceof UClass && "Order".equals(((UClass) e).getNameString()))
                .findFirst().get();
        other.beginTransaction();
        otherOrder.setNameString("Purchase");
        UClass customer = new SimpleClass(other).createClass(otherRoot, "Customer");
        other.commitTransaction();

        MergePrjCommand command = new MergePrjCommand();
        List<UiTheme> units = command.findDifferences(base, other);
        // The renamed class, the added class and its place in the root model; nothing else differs.
        assertEquals(3, units.size());
        assertSame(order, units.get(0).baseElement);
        base.beginTransaction();
        command.apply(units);
        base.commitTransaction();

        assertEquals("Purchase", order.getNameString());
        assertEquals("Item", item.getNameString());
        assertTrue(base.contains(customer));
        assertSame(root, customer.getNamespace());
        assertEquals(List.of(order, item, customer), root.getAllOwnedElements());

        base.undo();
        assertEquals("Order", order.getNameString());
        assertFalse(base.contains(customer));
        assertEquals(List.of(order, item), root.getAllOwnedElements());
        base.redo();
        assertEquals("Purchase", order.getNameString());
        assertEquals(List.of(order, item, customer), root.getAllOwnedElements());
    }
}
