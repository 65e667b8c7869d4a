/*
 * Edits the current project's model through ModelEditorImpl. One test builds a package with three
 * classes, an operation, an association and a generalization in one transaction. It checks that
 * the wrappers lead back to their owners, then undoes the transaction once. A second test checks
 * two refusals and their exact messages. Each test installs a fresh project through ModelManager
 * and AppContext.modelManager with message dialogs suppressed, and tearDown clears them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import com.change_vision.jude.api.inf.exception.InvalidEditingException;
import com.change_vision.jude.api.inf.model.IAssociation;
import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.jude.api.inf.model.IGeneralization;
import com.change_vision.jude.api.inf.model.IOperation;
import com.change_vision.jude.api.inf.model.IPackage;

/**
 * Editing the current project's model through the plug-in API: the elements are made in the
 * caller's transaction and come back as wrappers that lead to their owners; edits outside a
 * transaction and name clashes are refused.
 */
class ModelEditorImplTest {

    private JomtEntityStore store;

    private IPackage root;

    private final ModelEditorImpl editor = new ModelEditorImpl();

    @BeforeEach
    void setUp() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        root = (IPackage) ElementMapper.getInstance().wrap(DefaultNamespaceProvider.getDefaultNamespace());
    }

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void elementsAreMadeInTheCallersTransactionAndUndoneAsOne() throws Exception {
        store.beginTransaction();
        IPackage shop = editor.createPackage(root, "shop");
        IClass order = editor.createClass(shop, "Order");
        IClass item = editor.createClass(shop, "Item");
        IClass special = editor.createClass(shop, "SpecialOrder");
        // The operation is created on order, which the owner check below confirms, and item is
        // passed as its third argument.
        IOperation total = editor.createOperation(order, "total", item);
        // The association joins order and item under the name lines, with end names order and
        // items; it ends up owned by shop.
        IAssociation lines = editor.createAssociation(order, item, "lines", "order", "items");
        // Makes special a specialization of order, as getSuperType and special's generalizations
        // show below.
        IGeneralization generalization = editor.createGeneralization(special, order, "");
        store.commitTransaction();

        assertEquals("Order", order.getName());
        assertSame(shop, order.getOwner());
        assertSame(order, total.getOwner());
        assertTrue(Arrays.asList(shop.getOwnedElements()).containsAll(Arrays.asList(order, item, lines)));
        assertSame(order, generalization.getSuperType());
        assertTrue(Arrays.asList(special.getGeneralizations()).contains(generalization));

        // One undo reverses the whole transaction, so shop and everything made inside it leave the
        // root together.
        store.undo();

        assertFalse(Arrays.asList(root.getOwnedElements()).contains(shop));
    }

    @Test
    void editsOutsideATransactionAndNameClashesAreRefused() throws Exception {
        // Without beginTransaction, the factory refuses and gives this message.
        InvalidEditingException outside =
                assertThrows(InvalidEditingException.class, () -> editor.createClass(root, "A"));
        assertEquals("Transaction should be set.", outside.getMessage());

        store.beginTransaction();
        editor.createClass(root, "A");
        // The second class named A in the same package clashes; the exception is caught before
        // commit, so the transaction is still closed.
        InvalidEditingException clash =
                assertThrows(InvalidEditingException.class, () -> editor.createClass(root, "A"));
        store.commitTransaction();
        assertEquals("An element with the same name already exists.", clash.getMessage());
    }
}
