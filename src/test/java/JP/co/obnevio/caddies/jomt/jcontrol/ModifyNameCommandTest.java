package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Renaming a class through the label that shows it on a diagram: the label's element takes the
 * new name, and a name already used in its namespace is refused with the old name kept.
 */
class ModifyNameCommandTest {

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classOnADiagramIsRenamedAndAClashingNameIsRefused() throws Exception {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UClass invoice = new SimpleClass(store).createClass(pkg, "Invoice");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        simpleDiagram.createDiagram(pkg);
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);

        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setEditTarget(new PresentationHolder(box));
        rename.setNewName("PurchaseOrder");
        rename.execute();

        assertTrue(rename.isSuccess());
        assertEquals("PurchaseOrder", order.getNameString());
        assertEquals("PurchaseOrder", box.getModel().getNameString());

        ModifyNameCommand clash = new ModifyNameCommand();
        clash.setEditTarget(new PresentationHolder(box));
        clash.setNewName("Invoice");
        clash.execute();

        assertFalse(clash.isSuccess());
        assertTrue(clash.isError());
        assertFalse(store.isInTransaction());
        assertEquals("PurchaseOrder", order.getNameString());
        assertEquals("Invoice", invoice.getNameString());
    }
}
