/*
 * Each test builds a small model straight in a project's entity store, gives
 * DeleteFromModelCommand its targets, runs it, and checks which entities the store still holds.
 * The first test deletes a UML class with one attribute and one presentation, then undoes the
 * deletion once and checks every link is back. The second deletes two ER attributes that other
 * attributes of the same entity are identified by, and checks that both stay.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Deleting a class from the model: the class, its attribute and its presentation on a diagram go
 * in one undoable step.
 */
class DeleteFromModelCommandTest {

    @AfterEach
    void tearDown() {
        // Clears the model manager and puts back the dialog setting that both tests change.
        AppContext.modelManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classIsDeletedWithItsAttributeAndPresentationAndUndoneAsOneStep() throws Exception {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // The class gets one attribute and one presentation on a diagram, so the deletion has
        // three entities to remove.
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UAttribute total = new SimpleAttribute(store).createAttribute(order, null, "total");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);

        DeleteFromModelCommand command = new DeleteFromModelCommand();
        // The first test gives the command the diagram as well as the targets; the second gives
        // only targets.
        command.setDiagram(diagram);
        command.setTargets(Collections.singleton(order));
        command.execute();

        // Neither flag may be set: the command must have done its work, not stopped partway.
        assertFalse(command.getErrored());
        assertFalse(command.getFailed());
        assertFalse(store.contains(order));
        assertFalse(store.contains(total));
        assertFalse(store.contains(box));
        assertFalse(diagram.getPresentations().contains(box));
        // The class must also leave its package's owned elements, not only the store.
        assertFalse(pkg.getAllOwnedElements().contains(order));

        // A single undo must bring back the class, the attribute and the box together, which shows
        // the deletion was recorded as one step.
        store.undo();

        assertTrue(store.contains(order));
        assertTrue(store.contains(total));
        assertTrue(store.contains(box));
        assertTrue(diagram.getPresentations().contains(box));
        assertTrue(pkg.getAllOwnedElements().contains(order));
        // Undo also relinks the attribute to its class, not just back into the store.
        assertTrue(order.getStructuralFeatures().contains(total));
    }

    /** Each attribute that another attribute still stands for stays, not only the first one. */
    @Test
    void attributesOthersStandForAreKeptWhenDeletedTogether() throws Exception {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        EREntity entity = new SimpleEREntity(store).createEntity(pkg, "Order");
        ERAttribute first = new SimpleERAttribute(store).createERAttribute(entity, "a", null);
        ERAttribute second = new SimpleERAttribute(store).createERAttribute(entity, "b", null);
        // "c" is identified by "a" and "d" by "b", so each of the two targets is still referred to
        // by another attribute.
        new SimpleERAttribute(store).createERAttribute(entity, "c", null).setIdentifiedAttribute(first);
        new SimpleERAttribute(store).createERAttribute(entity, "d", null).setIdentifiedAttribute(second);

        DeleteFromModelCommand command = new DeleteFromModelCommand();
        // Both referred-to attributes are deleted in one command; each must stay, not only the
        // first one in the list.
        command.setTargets(List.of(first, second));
        command.execute();

        assertTrue(store.contains(first));
        assertTrue(store.contains(second));
    }
}
