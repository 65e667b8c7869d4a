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
 * new name, which the label, sizing itself, fits, and a name already used in its namespace is
 * refused with the old name kept.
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

        box.resize();
        double width = box.getWidth();
        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setEditTarget(new PresentationHolder(box));
        rename.setNewName("PurchaseOrderWithAVeryLongName");
        rename.execute();

        assertTrue(rename.isSuccess());
        assertEquals("PurchaseOrderWithAVeryLongName", order.getNameString());
        assertEquals("PurchaseOrderWithAVeryLongName", box.getModel().getNameString());
        // the box, sizing itself, fits the new name; Undo narrows it back
        assertTrue(box.getWidth() > width);
        store.undo();
        assertEquals(width, box.getWidth());
        store.redo();

        ModifyNameCommand clash = new ModifyNameCommand();
        clash.setEditTarget(new PresentationHolder(box));
        clash.setNewName("Invoice");
        clash.execute();

        assertFalse(clash.isSuccess());
        assertTrue(clash.isError());
        assertFalse(store.isInTransaction());
        assertEquals("PurchaseOrderWithAVeryLongName", order.getNameString());
        assertEquals("Invoice", invoice.getNameString());
    }
}
