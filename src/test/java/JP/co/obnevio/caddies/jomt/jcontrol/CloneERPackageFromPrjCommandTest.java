/*
 * Tests CloneERPackageFromPrjCommand on a project whose ER model holds a package "sales" with two
 * entities. The test runs the command on that package and then compares the copy with the
 * original. The test writes static AppContext fields and registers the store with SimpleUmlUtil.
 * tearDown resets the AppContext fields and the dialog flag after each test, even when an
 * assertion failed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Cloning an ER package made from the project tree: the copy is an ER package beside it, with a
 * copy of each entity, and the original keeps its own.
 */
class CloneERPackageFromPrjCommandTest {

    @AfterEach
    void tearDown() {
        // setProject(null) goes through a new ModelManager, because AppContext.modelManager is
        // nulled on the next line.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void erPackageIsClonedWithItsEntities() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        new CreateERModelCommand().execute();
        // The package and both entities are made in one transaction, which is committed before the
        // clone command runs.
        store.beginTransaction();
        CreateERPackageFromPrjCommand create = new CreateERPackageFromPrjCommand();
        create.create(store, DefaultNamespaceProvider.getERModel(), "sales");
        UPackage sales = create.getCreatedPackage();
        EREntity customer = new SimpleEREntity(store).createEntity(sales, "CUSTOMER");
        EREntity orders = new SimpleEREntity(store).createEntity(sales, "ORDERS");
        store.commitTransaction();

        CloneERPackageFromPrjCommand command = new CloneERPackageFromPrjCommand();
        // The preset element tells the command which package to clone.
        command.setPresetElement(sales);
        command.execute();

        UModelElement copy = command.getCopiedElement();
        assertTrue(SimplePackage.isERPackage(copy));
        assertNotSame(sales, copy);
        assertEquals(sales.getNamespace(), copy.getNamespace());
        // names() sorts, so the order of the copy's owned elements does not matter here.
        assertEquals(List.of("CUSTOMER", "ORDERS"), names((UPackage) copy));
        // Each copied element must be an EREntity and must be neither original object, so no
        // entity is shared between the two packages.
        assertTrue(((UPackage) copy).getAllOwnedElements().stream().allMatch(e -> e instanceof EREntity
                && e != customer && e != orders));
        // This list comparison is ordered: the original still owns exactly CUSTOMER then ORDERS,
        // so the clone added nothing to it and moved nothing out of it.
        assertEquals(List.of(customer, orders), sales.getAllOwnedElements());
    }

    /**
     * Casts each owned element to UModelElement, takes its name and sorts; owned elements ORDERS
     * then CUSTOMER give [CUSTOMER, ORDERS].
     */
    private static List<String> names(UPackage pkg) {
        return ((List<?>) pkg.getAllOwnedElements()).stream()
                .map(e -> ((UModelElement) e).getNameString()).sorted().collect(Collectors.toList());
    }
}
