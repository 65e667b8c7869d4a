package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Renaming a class through the label that shows it on a diagram: the label's element takes the
 * new name, which the label, sizing itself, fits, and a name already used in its namespace is
 * refused with the old name kept. A class's attribute row, a process and a data store fit their
 * new names too, and a data store the new name of its class; a lifeline's head keeps its size, so
 * its line and activation stay put.
 */
class ModifyNameCommandTest {

    /**
     * This is the project's entity store, set by newProject. Setup, undo and redo in every test go
     * through it.
     */
    private JomtEntityStore store;

    /**
     * This package owns the classes and diagrams, so it is the namespace where a clashing name is
     * detected.
     */
    private UPackage pkg;

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classOnADiagramIsRenamedAndAClashingNameIsRefused() throws Exception {
        newProject();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UClass invoice = new SimpleClass(store).createClass(pkg, "Invoice");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        simpleDiagram.createDiagram(pkg);
        // The presentation is added to both the diagram and the store before it is measured or
        // renamed.
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);

        // resize fits the box to "Order", so this width is the baseline that the long name must
        // exceed and that undo must restore.
        box.resize();
        double width = box.getWidth();
        ModifyNameCommand rename = rename(new PresentationHolder(box),
                "PurchaseOrderWithAVeryLongName");

        assertTrue(rename.isSuccess());
        assertEquals("PurchaseOrderWithAVeryLongName", order.getNameString());
        assertEquals("PurchaseOrderWithAVeryLongName", box.getModel().getNameString());
        // the box, sizing itself, fits the new name; Undo narrows it back
        assertTrue(box.getWidth() > width);
        // Undo must return the exact earlier width. Redo then applies the long name again, so the
        // clash check starts from the renamed class.
        store.undo();
        assertEquals(width, box.getWidth());
        store.redo();

        // "Invoice" already names the other class in pkg, so this rename is refused.
        ModifyNameCommand clash = new ModifyNameCommand();
        clash.setEditTarget(new PresentationHolder(box));
        clash.setNewName("Invoice");
        clash.execute();

        assertFalse(clash.isSuccess());
        assertTrue(clash.isError());
        // The refused rename leaves no transaction open behind it, and neither class name changes.
        assertFalse(store.isInTransaction());
        assertEquals("PurchaseOrderWithAVeryLongName", order.getNameString());
        assertEquals("Invoice", invoice.getNameString());
    }

    @Test
    void attributeRowRenamedToALongNameWidensTheClassAndUndoNarrowsIt() throws Exception {
        newProject();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        // This creates the attribute "id" on Order, with null passed as the second argument.
        UAttribute attribute = new SimpleAttribute(store).createAttribute(order, null, "id");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        simpleDiagram.createDiagram(pkg);
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        box.resize();
        double width = box.getWidth();

        // A holder with both the attribute and the class box targets the attribute's row. Renaming
        // the attribute widens the whole class box.
        rename(new PresentationHolder(attribute, box), "identifierOfTheOrderWithAVeryLongName");

        assertTrue(box.getWidth() > width);
        store.undo();
        assertEquals(width, box.getWidth());
    }

    @Test
    void processAndDataStoreRenamedToALongNameFitItAndUndoNarrowsThem() throws Exception {
        newProject();
        // The diagram is created, typed and given the "DeMarco" notation in one committed
        // transaction, before the two create commands run on it.
        store.beginTransaction();
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("Activity Diagram");
        ((UActivityDiagram) diagram).setDFDNotation("DeMarco");
        store.commitTransaction();
        // The process box comes from SubactivityStatePresentation.createProcessBox and is placed
        // by CreateSubactivityCommand. The data store is placed by CreateDataStoreCommand.
        CreateSubactivityCommand process = new CreateSubactivityCommand();
        process.setPresentation(SubactivityStatePresentation.createProcessBox(diagram));
        process.setDiagram(diagram);
        process.execute();
        CreateObjectFlowStateCommand dataStore = new CreateDataStoreCommand();
        dataStore.setPresentation(new ObjectFlowStatePresentation());
        dataStore.setDiagram(diagram);
        dataStore.execute();

        // Exactly these two presentations exist, with the process first and the data store second.
        // The loop renames each one in turn.
        assertEquals(2, diagram.getPresentations().size());
        for (Object each : diagram.getPresentations()) {
            ILabelPresentation box = (ILabelPresentation) each;
            // the one-line name's height, which the long one-line name keeps
            box.resize();
            double width = box.getWidth();
            double height = box.getHeight();
            // The new name has no spaces and stays on one line, so the width grows while the
            // height stays the same.
            rename(new PresentationHolder(box), "ProcessOrStoreWithAVeryLongName");
            assertTrue(box.getWidth() > width, box.getLabel());
            assertEquals(height, box.getHeight(), box.getLabel());
            // Undoing inside the loop restores each box before the next one is renamed.
            store.undo();
            assertEquals(width, box.getWidth());
        }
        // the data store's class renamed in the structure tree
        ILabelPresentation storeBox = (ILabelPresentation) diagram.getPresentations().get(1);
        double width = storeBox.getWidth();
        // This renames the data store's class directly, as the structure tree does. It uses
        // setTarget with the classifier and the "FromTree" argument instead of an edit target. The
        // store box must still widen to fit its class's new name.
        ModifyNameCommand renameClass = new ModifyNameCommand();
        renameClass.setTarget(DataFlowUtil.getDFDClassifier(storeBox));
        renameClass.setNewName("StoreClassWithAVeryLongName");
        renameClass.setArgumentString("FromTree");
        renameClass.execute();
        assertTrue(storeBox.getWidth() > width);
        store.undo();
        assertEquals(width, storeBox.getWidth());
    }

    /**
     * A lifeline sized as the palette makes it, with an activation on its line; a communication
     * diagram's object, which has no line, and an instance fit their names.
     */
    @Test
    void lifelineRenamedToALongNameKeepsItsHeadLineAndActivation() throws Exception {
        newProject();
        store.beginTransaction();
        UDiagram diagram = new SimpleInteractionDiagram(store).createDiagram((UModelElement) pkg);
        store.commitTransaction();
        ClassifierRolePresentation lifeline = new ClassifierRolePresentation();
        // Auto-resize is off while the size is set, so the 60x30 palette size sticks. It is then
        // turned on again, so only the lifeline's own rule keeps its head at that size during the
        // rename.
        lifeline.setAutoResize(false);
        lifeline.setSize(60, 30);
        lifeline.setLocation(new Pnt2d(300, 60));
        lifeline.setAutoResize(true);
        CreateClassifierRoleCommand create = new CreateClassifierRoleCommand();
        create.setPresentation(lifeline);
        create.setDiagram(diagram);
        create.execute();
        ActivationPresentation activation = new ActivationPresentation();
        // The activation is a client of the lifeline at (325, 150), so a head that moved or
        // resized would drag it.
        lifeline.addClient(activation);
        activation.setLocation(new Pnt2d(325, 150));

        rename(new PresentationHolder(lifeline), "aLifelineWithAVeryLongName");

        assertEquals("aLifelineWithAVeryLongName", lifeline.getModel().getNameString());
        // The head keeps width 60, so the line stays at x = 300 + 60 / 2 = 330 and starts at y =
        // 60 + 30 = 90. The activation keeps (325, 150).
        assertEquals(60, lifeline.getWidth());
        assertEquals(90, lifeline.getLifelineLocY());
        assertEquals(330, lifeline.getLifelineLocX());
        assertEquals(325, activation.getMinX());
        assertEquals(150, activation.getMinY());

        store.beginTransaction();
        SimpleCollaborationDiagram simpleCommunication = new SimpleCollaborationDiagram(store);
        UDiagram communication = simpleCommunication.createDiagram((UModelElement) pkg);
        simpleCommunication.setDiagramType("Collaboration Diagram");
        store.commitTransaction();
        // The object gets the same 60x30 setup as the lifeline. It has no line, so the rename
        // widens it past 60, and undo restores 60.
        ObjectPresentation object = new ObjectPresentation();
        object.setAutoResize(false);
        object.setSize(60, 30);
        object.setAutoResize(true);
        CreateClassifierRoleCommand createObject = new CreateClassifierRoleCommand();
        createObject.setPresentation(object);
        createObject.setDiagram(communication);
        createObject.execute();
        rename(new PresentationHolder(object), "anObjectWithAVeryLongName");
        assertTrue(object.getWidth() > 60);
        store.undo();
        assertEquals(60, object.getWidth());
        // an instance made with the Object tool
        ObjectClassPresentation instance = new ObjectClassPresentation();
        // initObjectPresentation sizes the instance as the Object tool would, so the baseline
        // width is read only after the create command.
        ElementPlacer.initObjectPresentation(instance);
        CreateObjectCommand createInstance = new CreateObjectCommand();
        createInstance.setPresentation(instance);
        createInstance.setDiagram(communication);
        createInstance.execute();
        double width = instance.getWidth();
        rename(new PresentationHolder(instance), "anInstanceWithAVeryLongName");
        assertTrue(instance.getWidth() > width);
        store.undo();
        assertEquals(width, instance.getWidth());
    }

    /**
     * Suppresses dialogs, sets the preferences, installs a new project in AppContext, registers
     * its store with SimpleUmlUtil and adds pkg to it. Every test calls this before building
     * anything.
     */
    private void newProject() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        pkg = new UPackageImp();
        store.add(pkg);
    }

    /** Commits the name typed for what the holder holds, as Enter in the name's editor does. */
    private static ModifyNameCommand rename(PresentationHolder holder, String name) {
        // The command is returned so that a caller can check isSuccess or isError.
        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setEditTarget(holder);
        rename.setNewName(name);
        rename.execute();
        return rename;
    }
}
