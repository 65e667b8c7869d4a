/*
 * Both tests call buildSample, which puts a fresh project in an EditorView with a structure tree
 * and a view-mode controller that share one tree. It fills the AppContext fields and points the
 * project template directory at a JUnit temporary directory, then runs the "DebugSequenceDiagram"
 * command. The first test reads the project's store and the sample diagram's presentations. The
 * second uses the sample's current diagram view: it selects the message, switches the canvas mode
 * through a command, and sends one mouse release on the event thread. tearDown resets every
 * AppContext field the tests set and restores the template directory saved when the test object
 * was made.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.ViewModeController;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.CanvasModes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * The debug item builds its sample in a new project through the structure tree, whose controller
 * selects the element each step works on: a class, its operation, a sequence diagram of the class
 * and, on that diagram, two lifelines with a message between their activations. The branch item
 * of the message's popup puts the canvas in the branch-message mode, where a click on a lifeline
 * makes a branch of the message.
 */
class DebugSequenceDiagramCommandTest {

    /**
     * JUnit makes a new empty directory for each test, and the sample's project templates are
     * pointed at it.
     */
    @TempDir
    Path dir;

    /**
     * Read when the test object is made, before buildSample changes it, so tearDown can put back
     * the setting the tests found.
     */
    private final String templateDir = AppContext.getProjectTemplateDir();

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.umlProfileManager = null;
        AppContext.setProjectTemplateDir(templateDir);
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void sampleHasAClassItsOperationAndASequenceDiagramWithAMessage() {
        buildSample();

        List<Object> classes = new ArrayList<>();
        ModelManager manager = AppContext.modelManager;
        List<Object> diagrams = new ArrayList<>();
        UOperation operation = null;
        // One pass sorts the store's entities by type. Only the last UOperation seen is kept; if
        // there is none, operation stays null and getOwner throws.
        for (Object entity : manager.getCurrentProject().doc.getAllEntities()) {
            if (entity instanceof UClass) {
                classes.add(entity);
            } else if (entity instanceof USequenceDiagram) {
                diagrams.add(entity);
            } else if (entity instanceof UOperation) {
                operation = (UOperation) entity;
            }
        }
        assertEquals(1, classes.size());
        // The operation must belong to the sample's one class.
        assertSame(classes.get(0), operation.getOwner());
        assertEquals(1, diagrams.size());
        USequenceDiagram diagram = (USequenceDiagram) diagrams.get(0);
        // The sequence diagram is owned by the class itself, not by a package.
        assertSame(classes.get(0), diagram.getNamespace());
        int lifelines = 0;
        int messages = 0;
        // Lifelines and messages are counted by presentation class: the sample should have two
        // lifelines and one message.
        for (Object presentation : diagram.getPresentations()) {
            lifelines += presentation instanceof ClassifierRolePresentation ? 1 : 0;
            messages += presentation instanceof MessagePresentation ? 1 : 0;
        }
        assertEquals(2, lifelines);
        assertEquals(1, messages);
    }

    @Test
    void branchItemOfTheMessageThenAClickOnTheOtherLifelineMakesABranchThatUndoTakesBack()
            throws Exception {
        buildSample();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        IMessagePresentation message = null;
        // The sample has one message, so the last message presentation found is that one.
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (presentation instanceof IMessagePresentation) {
                message = (IMessagePresentation) presentation;
            }
        }
        // The message starts as a normal message, so any branch found later was made by the steps
        // below.
        assertTrue(message.isNormalMsgPresentation());
        // The message is selected before the branch-mode command runs.
        view.selectPresentation(message);
        run("CreateBranchMessageMode");
        // The lifeline that receives the message is the father of the activation the message
        // points to.
        IClassifierRolePresentation receiver = (IClassifierRolePresentation)
                ((IActivationPresentation) message.getTargetPresentation()).getFather();
        DefaultViewSettings settings = view.getViewSettings();
        // The point is on the receiver's lifeline, 60 units below the message's first point,
        // turned from model to view coordinates through the view's settings.
        int x = settings.toViewX(receiver.getLifelineLocX());
        int y = settings.toViewY(message.getPointsForJudge()[0].y + 60);
        DiagramCanvas canvas = view.getCanvas();
        // invokeAndWait runs the release on the event dispatch thread and waits for it, so the
        // asserts see its result. A lone release with no modifiers is enough to place the branch.
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas,
                MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1)));

        assertEquals(1, message.getSortBranchMessage().size());
        IMessagePresentation branch = (IMessagePresentation) message.getSortBranchMessage().get(0);
        assertSame(message.getSourcePresentation(), branch.getSourcePresentation());
        assertSame(receiver, ((IActivationPresentation) branch.getTargetPresentation()).getFather());
        // Once the branch is placed, the canvas is back in the default mode.
        assertEquals(CanvasModes.DEFAULT_MODE, canvas.getModeName());
        // One undo must remove the branch and leave the message with none.
        AppContext.modelManager.getCurrentProject().doc.undo();
        assertTrue(message.getSortBranchMessage().isEmpty());
    }

    /** Runs the debug item, as the Tool menu does, in a window with a structure tree. */
    private void buildSample() {
        MessageDialogs.setSuppressed(true);
        ModelManager manager = new ModelManager();
        manager.setProject(new Project());
        AppContext.modelManager = manager;
        // The one tree is shared by the tree view and the view-mode controller, so the command's
        // steps can select elements through it.
        StructureViewTree tree = new StructureViewTree();
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null,
                new ViewModeController(tree), null, null));
        AppContext.viewManager = viewManager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        // Templates come from the temporary directory while the sample project is built.
        AppContext.setProjectTemplateDir(dir.toString());
        run("DebugSequenceDiagram");
    }

    private static void run(String command) {
        // The same command string names the CommandAction and is carried by the event, with a bare
        // JPanel as its source.
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }
}
