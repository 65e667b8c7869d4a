/*
 * Checks that choosing a larger project font gives a class box on a diagram that font and makes
 * the box wider. The test builds a project in one transaction, holding a class box and an empty
 * activity diagram, and records the box's width. It then runs the command with the font choice
 * stubbed out, so no dialog opens. The AppContext fields the test fills are cleared in tearDown,
 * so no project or settings carry over into other tests.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Setting the project font to a larger size: a class box on a diagram takes the project's font
 * and is resized to it, also when the project holds an activity diagram, whose partitions the
 * command adjusts by the diagram's font.
 */
class SetProjectFontCommandTest {

    @AfterEach
    void tearDown() {
        // Hands a ModelManager a null project and then empties each AppContext field the test set,
        // so the next test starts without this project or these settings.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.preferences = null;
    }

    @Test
    void boxTakesTheProjectFontAndGrowsWithIt() throws Exception {
        // Builds the global context the command runs in: project settings, a new project and a
        // model manager holding that project.
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        JomtEntityStore store = project.doc;
        // Points SimpleUmlUtil at this project's store before any of the Simple* helpers below
        // create elements in it.
        SimpleUmlUtil.setEntityStore(store);
        // The class, both diagrams and the box are all made in this one transaction, which is
        // committed before the command runs.
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(DefaultNamespaceProvider.getDefaultNamespace(), "PurchaseOrder");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        simpleDiagram.createDiagram(DefaultNamespaceProvider.getDefaultNamespace());
        // This diagram gets no presentation; it only makes the project hold an activity diagram
        // while the command runs.
        new SimpleActivityDiagram(store).createDiagram((UModelElement) DefaultNamespaceProvider.getDefaultNamespace());
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        box.setLocation(new Pnt2d(10, 10));
        // Sizes the box to its text under the font it has now, so the width read after the commit
        // is the baseline the larger font must exceed.
        box.resize();
        store.commitTransaction();
        double width = box.getWidth();

        // Overrides chooseFont to stand in for the dialog: it sets the protected font field and
        // returns true, as an accepted choice would.
        SetProjectFontCommand command = new SetProjectFontCommand() {
            @Override
            protected boolean chooseFont() {
                // What the user picks in the font dialog.
                font = new JFont("Dialog", "PLAIN", 30);
                return true;
            }
        };
        command.execute();

        assertTrue(command.isExecuted());
        assertEquals(30, box.getFont().getSize());
        // A 30-point font must make the box strictly wider; the message shows both widths if it
        // does not.
        assertTrue(box.getWidth() > width, box.getWidth() + " <= " + width);
    }
}
