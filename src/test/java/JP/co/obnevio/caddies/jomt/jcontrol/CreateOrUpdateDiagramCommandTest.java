/*
 * Drives the command through a CommandAction, as a menu would, with no selection and no view. The
 * root model starts with one class. The first run must create a class diagram named by the text
 * after the % sign. After a second class is added, a second run must update that same diagram. At
 * the end the store must hold exactly one diagram in the root model, with boxes for both classes
 * in creation order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;

/**
 * Run from a menu with nothing selected, the command makes the class diagram of the given name in
 * the root model, showing the root's classes; run again it updates that diagram (a class added
 * since gets its box) instead of making a second one.
 */
class CreateOrUpdateDiagramCommandTest {

    @AfterEach
    void tearDown() {
        // Resets the globals the test sets, so the project, controller and settings do not leak
        // into later tests.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void makesTheNamedDiagramThenUpdatesIt() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        JomtEntityStore store = project.doc;
        // SimpleUmlUtil is pointed at this project's store before any model is built with the
        // SimpleUML helpers.
        SimpleUmlUtil.setEntityStore(store);
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        // The first class is created inside a committed transaction, like the second one.
        store.beginTransaction();
        new SimpleClass(store).createClass(root, "Order");
        store.commitTransaction();

        // The action text carries the command name before % and the diagram name after it; the
        // assertions expect the diagram to be named Overview.
        run("CreateOrUpdateDiagram%Overview");
        store.beginTransaction();
        new SimpleClass(store).createClass(root, "Customer");
        store.commitTransaction();
        // The second run uses the same name, so it must update the existing diagram rather than
        // add another.
        run("CreateOrUpdateDiagram%Overview");

        List<UDiagram> diagrams = store.getAllEntities().stream()
                .filter(UDiagram.class::isInstance).map(UDiagram.class::cast)
                .collect(Collectors.toList());
        // Counting every diagram in the store shows the second run did not create one.
        assertEquals(1, diagrams.size());
        UDiagram diagram = diagrams.get(0);
        assertEquals("Overview", diagram.getNameString());
        assertEquals("Class Diagram", diagram.getDiagramType());
        assertSame(root, diagram.getNamespace());
        // The presentations are cast to List<Object> and filtered to classifier boxes; the
        // expected order puts the box that already existed before the one added by the update.
        List<String> shown = ((List<Object>) diagram.getPresentations()).stream()
                .filter(IClassifierPresentation.class::isInstance)
                .map(p -> ((IUPresentation) p).getModel().getNameString())
                .collect(Collectors.toList());
        assertEquals(List.of("Order", "Customer"), shown);
    }

    /**
     * Builds a CommandAction from the action text and fires it with an ActionEvent whose source is
     * a throwaway JPanel and whose command string is that same text.
     */
    private void run(String action) {
        new CommandAction(action).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, action));
    }
}
