/*
 * Two tests of CloneModelFromPrjCommand. Each builds classes in a package inside one committed
 * transaction, gives the class to clone as the preset element, runs execute and reads the result
 * from getCopiedElement. The first test also follows the class's own diagram and box into the copy
 * and then checks that one store.undo() removes all three new entities. The second checks which
 * end of a copied association class the copy sits at. Static AppContext state and dialog
 * suppression are set inside each test and reset in tearDown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Cloning a class that owns a class diagram showing it: one undoable step makes a copy of the class
 * (new name, its attribute) in the same package, and a copy of the diagram owned by the copy whose
 * box shows the copy; the original class and its diagram are left as they were.
 */
class CloneModelFromPrjCommandTest {

    @AfterEach
    void tearDown() {
        // Resets what each test writes into AppContext; JUnit runs this even after a failed
        // assertion.
        AppContext.modelManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classIsClonedWithItsDiagramShowingTheCopy() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        // The package is added to the store before the transaction opens; the classes, attribute,
        // diagram and box are made inside it.
        store.add(pkg);
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        new SimpleAttribute(store).createAttribute(order, null, "id");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(order);
        simpleDiagram.setDiagramType("Class Diagram");
        diagram.setNameString("Overview");
        ClassifierPresentation box = new ClassifierPresentation();
        // A second SimpleDiagram bound to this diagram adds the box as a presentation of order.
        // The box is then stored and placed at (10, 20) with size 120 by 100.
        new SimpleDiagram(store, diagram).addPresentation(box, order);
        store.add(box);
        box.setLocation(new Pnt2d(10, 20));
        box.setSize(120, 100);
        store.commitTransaction();

        CloneModelFromPrjCommand command = new CloneModelFromPrjCommand();
        command.setPresetElement(order);
        command.execute();

        // The command returns the new class itself, not a wrapper, hence the instanceof and store
        // checks that follow.
        UModelElement copy = command.getCopiedElement();
        assertTrue(copy instanceof UClass);
        assertNotSame(order, copy);
        assertTrue(store.contains(copy));
        // The copy does not reuse the name: "Order" becomes "Order_0", and it stays in pkg rather
        // than moving elsewhere.
        assertEquals("Order_0", copy.getNameString());
        assertSame(pkg, copy.getNamespace());
        List<?> attributes = ((UClassifier) copy).getStructuralFeatures();
        assertEquals(1, attributes.size());
        assertEquals("id", ((UAttribute) attributes.get(0)).getNameString());

        // getDiagrams(true) is read through the copy's SimpleModelElement wrapper; exactly one
        // diagram is expected, and it must be a new object.
        List<?> copiedDiagrams = ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(copy)).getDiagrams(true);
        assertEquals(1, copiedDiagrams.size());
        UDiagram copiedDiagram = (UDiagram) copiedDiagrams.get(0);
        assertNotSame(diagram, copiedDiagram);
        assertEquals("Overview", copiedDiagram.getNameString());
        assertEquals("Class Diagram", copiedDiagram.getDiagramType());
        List<?> copiedBoxes = copiedDiagram.getPresentations();
        assertEquals(1, copiedBoxes.size());
        ClassifierPresentation copiedBox = (ClassifierPresentation) copiedBoxes.get(0);
        assertNotSame(box, copiedBox);
        assertTrue(store.contains(copiedBox));
        // The link must hold in both directions: the copied box's model is the copy, and the
        // copy's presentations list holds the copied box.
        assertSame(copy, copiedBox.getModel());
        assertTrue(copy.getPresentations().contains(copiedBox));
        // The location is carried over unchanged as (10, 20), so the copied box sits where the
        // original does.
        assertEquals(new Pnt2d(10, 20), copiedBox.getLocation());

        // The original side is untouched: its diagram still shows only box, box still points at
        // order, and order lists only box.
        assertEquals(List.of(box), diagram.getPresentations());
        assertSame(order, box.getModel());
        assertEquals(List.of(box), order.getPresentations());

        // A single undo must take away the copy, its diagram and its box together, so the
        // command's whole work forms one undoable step. After it, the original diagram still holds
        // just box.
        store.undo();

        assertFalse(store.contains(copy));
        assertFalse(store.contains(copiedDiagram));
        assertFalse(store.contains(copiedBox));
        assertEquals(List.of(box), diagram.getPresentations());
    }

    /** The copy of a class at the second end of an association class stays at the second end. */
    @Test
    void classAtTheSecondEndOfAnAssociationClassKeepsItsEndOnTheCopy() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        UClass customer = new SimpleClass(store).createClass(pkg, "Customer");
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        // The classes are passed as {customer, order}, so customer types connection 0 and order
        // types connection 1. Cloning order, the second end, must give a new association class
        // with customer still at 0 and the copy at 1.
        UAssociationClass line = new SimpleAssociationClass(store)
                .createAssociationClass(new UClassifier[] {customer, order});
        // The end names are set so the test can see they travel with their ends: "buyer" stays at
        // 0 and "purchase" stays at 1.
        line.getConnection(0).setNameString("buyer");
        line.getConnection(1).setNameString("purchase");
        store.commitTransaction();

        CloneModelFromPrjCommand command = new CloneModelFromPrjCommand();
        command.setPresetElement(order);
        command.execute();

        UModelElement copy = command.getCopiedElement();
        // The copied association is reached from the copy's first association end, and it must be
        // a different object from line.
        UAssociation copiedLine = ((UAssociationEnd) ((UClassifier) copy).getAssociationEnds()
                .get(0)).getAssociation();
        assertNotSame(line, copiedLine);
        assertSame(customer, copiedLine.getConnection(0).getType());
        assertEquals("buyer", copiedLine.getConnection(0).getNameString());
        assertSame(copy, copiedLine.getConnection(1).getType());
        assertEquals("purchase", copiedLine.getConnection(1).getNameString());
    }
}
