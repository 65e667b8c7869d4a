/*
 * Builds the application context by hand and checks that a press on a note followed by a release
 * on a class box creates a note anchor. A note and a class box are made in one transaction, a
 * DiagramView is built over the diagram and registered as the current view, and the mode attached
 * to it gets only a press and a release, with no drag event between them. The assertions cover the
 * single anchor's ends, its place in the store and the comment's annotated elements. AppContext
 * fields are static, so tearDown clears each one the test assigned and turns message dialogs back
 * on.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;

/**
 * Pressing on a note and releasing on a class draws a note anchor between them: the anchor is on
 * the diagram, joins the note to the class box, and the comment annotates the class.
 */
class CreateNoteAnchorModeTest {

    /**
     * AWT events need a non-null source, and a plain panel is enough to stand as the origin of
     * every synthetic mouse event.
     */
    private final Component source = new JPanel();

    @AfterEach
    void tearDown() {
        // These static fields are set inside the test. Nulling them keeps later tests from seeing
        // this test's managers and settings.
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void pressOnNoteAndReleaseOnClassMakesTheAnchor() throws Exception {
        // Dialogs are suppressed for the whole test and switched back on in tearDown.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // The store is registered before any Simple* helper below is created over it.
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        // The package is added to the store before the transaction begins; everything else is made
        // inside it.
        store.add(pkg);
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UComment comment = new SimpleComment(store).createComment(pkg);
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        NotePresentation note = new NotePresentation();
        simpleDiagram.addPresentation(note, comment);
        store.add(note);
        // With its origin at (0, 0) and a size of 100 by 60, the note spans x 0 to 100 and y 0 to
        // 60, so the press at (50, 30) lands on it.
        note.setLocation(new Pnt2d(0, 0));
        note.setSize(100, 60);
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        // At (300, 0) with a size of 120 by 100, the box spans x 300 to 420 and y 0 to 100, so the
        // release at (350, 50) lands in it.
        box.setLocation(new Pnt2d(300, 0));
        box.setSize(120, 100);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        // The view's nodes of the note and the box, marked as box nodes (flag 1).
        for (DiagramContext node : view.getNodeRegistry().getNodes()) {
            node.setFlags(1);
        }
        // The view placed in its panel, as an opened editor is.
        view.setComponent(view.getPanel());
        // A fresh ViewManager and ControlManager are installed and the view is made current before
        // the mode is created and attached.
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        CreateNoteAnchorMode mode = new CreateNoteAnchorMode();
        mode.attachView(view);

        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 50, 30));
        // No mouseDragged comes between press and release, so the anchor must come from these two
        // events alone.
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 350, 50));

        List<INoteAnchorPresentation> anchors = new ArrayList<INoteAnchorPresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof INoteAnchorPresentation) {
                anchors.add((INoteAnchorPresentation) presentation);
            }
        }
        assertEquals(1, anchors.size());
        INoteAnchorPresentation anchor = anchors.get(0);
        assertSame(note, anchor.getSourcePresentation());
        assertSame(box, anchor.getTargetPresentation());
        // The mode registers the anchor in the store as well as adding it to the diagram.
        assertTrue(store.contains(anchor));
        // Drawing the anchor also updates the model: the comment's annotated elements now include
        // the Order class.
        assertTrue(comment.getAnnotatedElement().contains(order));
    }

    /**
     * Only a press carries the button-1 down mask, because at release the button is already up.
     * Each event has time 0, a click count of 1 and no popup trigger.
     */
    private MouseEvent event(int id, int x, int y) {
        int modifiers = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        return new MouseEvent(source, id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }
}
