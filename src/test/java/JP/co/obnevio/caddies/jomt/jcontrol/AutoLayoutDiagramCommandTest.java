/*
 * Tests AutoLayoutDiagramCommand by building a class diagram in a fresh project's entity store,
 * running the command on it and then checking the boxes' rectangles. Each test first fills the
 * static AppContext slots (model manager, preferences, view manager) and points SimpleUmlUtil at
 * the project's store. All presentations are created inside one beginTransaction/commitTransaction
 * pair before the command runs. The assertions read only positions and sizes afterwards, and
 * tearDown clears the statics so the next test starts empty.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
 * The automatic layout of a class diagram: three related classes piled on one another are laid
 * out so that no two boxes overlap, the superclass above its subclasses.
 */
class AutoLayoutDiagramCommandTest {

    /**
     * Resets the static AppContext fields the tests set and turns message dialogs back on, since
     * those statics are shared by every test in the run.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void relatedClassesAreLaidOutWithoutOverlapping() throws Exception {
        // Dialogs are suppressed so any message the command shows cannot block a run with nobody
        // to close it.
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        JomtEntityStore store = project.doc;
        // SimpleUmlUtil is pointed at this store before any Simple* helper creates elements in it.
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // The diagram, classes, boxes and lines are all made in one transaction, which is
        // committed before the command runs.
        store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        ClassifierPresentation[] boxes = new ClassifierPresentation[3];
        UClass[] classes = new UClass[3];
        for (int i = 0; i < 3; i++) {
            classes[i] = new SimpleClass(store).createClass(pkg, "Class" + i);
            boxes[i] = new ClassifierPresentation();
            simpleDiagram.addPresentation(boxes[i], classes[i]);
            store.add(boxes[i]);
            // Boxes start at x 40, 50 and 60, all at y 30 with size 120 by 80, so each overlaps
            // the others; for example Class0 spans x 40 to 160 and Class1 spans x 50 to 170.
            boxes[i].setLocation(new Pnt2d(40 + i * 10, 30));
            boxes[i].setSize(120, 80);
        }
        // Starts at 1: Class0 is the superclass of Class1 and Class2, and each generalization line
        // ties box 0 as super to box i as sub.
        for (int i = 1; i < 3; i++) {
            UGeneralization generalization =
                new SimpleGeneralization(store).createGeneralization(classes[0], classes[i]);
            GeneralizationPresentation line = new GeneralizationPresentation();
            simpleDiagram.addPresentation(line, generalization);
            store.add(line);
            line.setSuperPresentation(boxes[0]);
            line.setSubPresentation(boxes[i]);
        }
        store.commitTransaction();

        AutoLayoutDiagramCommand command = new AutoLayoutDiagramCommand();
        command.setDiagram(diagram);
        command.execute();

        // An end state of 0 is taken as success.
        assertEquals(0, command.getEndState());
        for (int i = 0; i < 3; i++) {
            Rectangle2d a = boxes[i].getRect();
            for (int j = i + 1; j < 3; j++) {
                Rectangle2d b = boxes[j].getRect();
                // Two rectangles overlap only when each starts before the other ends on both axes;
                // boxes that merely touch, as when a.x + a.width equals b.x, pass.
                assertFalse(a.x < b.x + b.width && b.x < a.x + a.width
                        && a.y < b.y + b.height && b.y < a.y + a.height,
                    "Class" + i + " " + a + " overlaps Class" + j + " " + b);
            }
        }
        // The superclass's bottom must be at or above the top of each subclass, so both subclasses
        // sit wholly below it.
        assertTrue(boxes[0].getMaxY() <= boxes[1].getMinY());
        assertTrue(boxes[0].getMaxY() <= boxes[2].getMinY());
    }

    /**
     * A class holding another keeps its own size at least, the other below its rows; sizing
     * itself to its text (on by default) does not shrink it back round its name.
     */
    @Test
    void classHoldingAnotherKeepsItsSizeAndItsRowsClear() throws Exception {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        ClassifierPresentation[] boxes = new ClassifierPresentation[2];
        for (int i = 0; i < 2; i++) {
            boxes[i] = new ClassifierPresentation();
            simpleDiagram.addPresentation(boxes[i], new SimpleClass(store).createClass(pkg, "C" + i));
            store.add(boxes[i]);
            // C0 starts at (100, 100) and C1 at (149, 140), which lies inside the area C0 is given
            // below.
            boxes[i].setLocation(new Pnt2d(100 + 49 * i, 100 + 40 * i));
        }
        // Only C0 gets an explicit size, 147 by 99; C1 keeps the size it was created with.
        boxes[0].setSize(147, 99);
        // C1 is made a content of C0, so the layout has to keep it inside C0.
        boxes[1].setContainer(boxes[0]);
        store.commitTransaction();

        AutoLayoutDiagramCommand command = new AutoLayoutDiagramCommand();
        command.setDiagram(diagram);
        command.execute();

        // C0 may grow but must not end up narrower than 147 or lower than 99.
        assertTrue(boxes[0].getWidth() >= 147 && boxes[0].getHeight() >= 99);
        // C1's top must lie at least C0's default height below C0's top, that is below the rows C0
        // draws for itself.
        assertTrue(boxes[1].getMinY() >= boxes[0].getMinY() + boxes[0].getDefaultHeight());
        // C1's bottom must also stay within C0.
        assertTrue(boxes[1].getMaxY() <= boxes[0].getMaxY());
    }
}
