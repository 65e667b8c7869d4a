/*
 * Checks that AutoCreateDiagramCommand lays out the diagram that createDiagrams returns, within
 * the same undoable step that creates it. The anonymous subclass builds one diagram holding two
 * class boxes at the same place and size, joined by a generalization line, and fills boxes so the
 * test can read the boxes afterwards. After execute, the boxes must no longer overlap and the
 * superclass box must sit above the subclass box. A single store.undo must then remove the diagram
 * and both boxes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Creating a diagram automatically: the diagram a subclass makes is laid out (its piled boxes no
 * longer overlap, the superclass above its subclass) in the same step as its creation, which one
 * undo takes back; the diagram is kept as the created one.
 */
class AutoCreateDiagramCommandTest {

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void createdDiagramIsLaidOutInOneUndoableStep() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        JomtEntityStore store = project.doc;
        // Set before execute, because createDiagrams builds its classes through SimpleClass.
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // An array, because the anonymous class can fill a captured effectively final array and
        // the test reads its elements after execute.
        ClassifierPresentation[] boxes = new ClassifierPresentation[2];

        AutoCreateDiagramCommand command = new AutoCreateDiagramCommand() {
            // execute calls this and then lays out and keeps the diagrams returned; the first in
            // the list is read back through getCreatedDiagram.
            @Override
            protected List createDiagrams() {
                // Two related classes piled on one another, as a generator would leave them.
                SimpleDiagram simpleDiagram = new SimpleDiagram(store);
                UDiagram diagram = simpleDiagram.createDiagram(pkg);
                UClass[] classes = new UClass[2];
                for (int i = 0; i < 2; i++) {
                    classes[i] = new SimpleClass(store).createClass(pkg, "Class" + i);
                    boxes[i] = new ClassifierPresentation();
                    try {
                        // addPresentation declares a checked exception, which createDiagrams
                        // cannot throw, so it is wrapped.
                        simpleDiagram.addPresentation(boxes[i], classes[i]);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    store.add(boxes[i]);
                    // Both boxes get the same rectangle, x 40 to 160 and y 30 to 110, so before
                    // layout they cover each other completely.
                    boxes[i].setLocation(new Pnt2d(40, 30));
                    boxes[i].setSize(120, 80);
                }
                UGeneralization generalization =
                    new SimpleGeneralization(store).createGeneralization(classes[0], classes[1]);
                GeneralizationPresentation line = new GeneralizationPresentation();
                try {
                    simpleDiagram.addPresentation(line, generalization);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                store.add(line);
                // boxes[0] is made the superclass end of the line and boxes[1] the subclass end,
                // which the "above" check below relies on.
                line.setSuperPresentation(boxes[0]);
                line.setSubPresentation(boxes[1]);
                return List.of(diagram);
            }
        };
        command.setOpenEditor(false);
        // The diagram is built and laid out here without an editor, because setOpenEditor(false)
        // was called just above.
        command.execute();

        UDiagram diagram = command.getCreatedDiagram();
        assertTrue(store.contains(diagram));
        // The box has to belong to the diagram the command kept, not to some other copy.
        assertSame(diagram, boxes[0].getDiagram());
        Rectangle2d a = boxes[0].getRect();
        Rectangle2d b = boxes[1].getRect();
        // Two rectangles overlap when, on each axis, each one starts before the other ends. Before
        // layout, with both at (40, 30, 120, 80), every term holds (40 < 160, 30 < 110), so the
        // boxes must have been moved apart.
        assertFalse(a.x < b.x + b.width && b.x < a.x + a.width
                && a.y < b.y + b.height && b.y < a.y + a.height, a + " overlaps " + b);
        // The bottom of the superclass box must not be lower than the top of the subclass box.
        assertTrue(boxes[0].getMaxY() <= boxes[1].getMinY());

        // A single undo has to take back the creation and the layout together.
        store.undo();

        assertFalse(store.contains(diagram));
        assertFalse(store.contains(boxes[0]));
        // The boxes go as well as the diagram, so the presentations created inside createDiagrams
        // were part of the same undo step.
        assertFalse(store.contains(boxes[1]));
    }
}
