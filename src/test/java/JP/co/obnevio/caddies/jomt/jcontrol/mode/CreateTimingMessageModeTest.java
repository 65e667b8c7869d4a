/*
 * Drives the timing message mode through one press and release on a timing diagram built in code,
 * then checks both the model and the diagram it leaves. The test builds a package, a timing
 * diagram, two classifier roles with one lifeline each and two time units. It then finds the first
 * role's state line in unit 0 and the second role's in unit 1. It opens a view on the diagram,
 * fills the static AppContext managers, and sends a press at the middle of the first line and a
 * release at the middle of the second. tearDown sets those managers back to null, since they are
 * static and would otherwise carry over into later tests.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTimeUnitCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTimingDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * Pressing on the state line of one lifeline and releasing on the state line of another with the
 * timing message mode draws a message between them: a message of the diagram's interaction from
 * the first lifeline's role to the second's, with its arrow joining the two state lines, as one
 * step that undo takes back.
 */
class CreateTimingMessageModeTest {

    /**
     * Source of every synthetic mouse event; MouseEvent rejects a null source, and a plain JPanel
     * is enough because the mode's handlers are called directly, not through Swing dispatch.
     */
    private final Component source = new JPanel();

    /**
     * Clears every static AppContext field the test sets and turns dialog suppression back off, so
     * the next test starts from unset globals.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void pressOnOneStateLineAndReleaseOnAnotherMakesTheMessageAndUndoRemovesIt()
            throws Exception {
        // Set before anything else, so dialogs are suppressed through both setup and the gesture;
        // tearDown turns this back off.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        // The package, diagram, roles and lifelines are built in one transaction, committed before
        // the gesture, so the single undo at the end is aimed at the mode's step alone.
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleTimingDiagram simpleDiagram = new SimpleTimingDiagram(store);
        UTimingDiagram diagram = (UTimingDiagram) simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.addNewFrameIfNeed();
        UCollaboration collaboration = diagram.getCollaboration();
        UClassifierRole client = role(store, collaboration);
        UClassifierRole server = role(store, collaboration);
        // Both lifelines sit at x 20, the client on y 40 and the server on y 140, so the press and
        // the release fall on different rows.
        lifeline(store, simpleDiagram, client, 40);
        lifeline(store, simpleDiagram, server, 140);
        store.commitTransaction();
        // Two time units, each with a state line on both lifelines.
        for (int i = 0; i < 2; i++) {
            CreateTimeUnitCommand unit = new CreateTimeUnitCommand();
            unit.setTimingDiagram(diagram);
            unit.execute();
        }
        // The units are numbered from 0, in the order they were made.
        for (int i = 0; i < 2; i++) {
            // Checks the numbering before stateLine relies on getTimeUnitPresentations().get(unit)
            // to pick unit 0 and unit 1.
            assertEquals(i, ((ITimeUnitPresentation) diagram.getTimeUnitPresentations().get(i))
                    .getIndex());
        }
        // Sender side in unit 0 and receiver side in unit 1, so the arrow runs from the client's
        // earlier line to the server's later one.
        IStateLinePresentation from = stateLine(diagram, client, 0);
        IStateLinePresentation to = stateLine(diagram, server, 1);

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        // The static view and control managers are filled and this view is made current before the
        // mode is attached; tearDown clears them again.
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        CreateTimingMessageMode mode = new CreateTimingMessageMode();
        mode.attachView(view);

        // Both points lie on the state lines themselves, halfway along each; see middle for how
        // the point is found.
        Pnt2d start = middle(from);
        Pnt2d end = middle(to);
        // Press then release with no drag in between; the press carries BUTTON1_DOWN_MASK and the
        // release none, as AWT reports a left click.
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, start));
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, end));

        // Collects every timing message presentation on the diagram; finding exactly one shows the
        // gesture drew one arrow and no more.
        List<ITimingMessagePresentation> arrows = new ArrayList<ITimingMessagePresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof ITimingMessagePresentation) {
                arrows.add((ITimingMessagePresentation) presentation);
            }
        }
        assertEquals(1, arrows.size());
        ITimingMessagePresentation arrow = arrows.get(0);
        // The arrow's model is the new message: it must belong to the diagram's first interaction,
        // go from client to server, carry an action, and join exactly the two state lines picked
        // above.
        UMessage message = (UMessage) arrow.getModel();
        UInteraction interaction = (UInteraction) collaboration.getInteractions().get(0);
        assertTrue(interaction.getMessages().contains(message));
        assertSame(client, message.getSender());
        assertNotNull(message.getAction());
        assertSame(server, message.getReceiver());
        assertSame(from, arrow.getSourcePresentation());
        assertSame(to, arrow.getTargetPresentation());
        assertTrue(store.contains(message));
        assertTrue(store.contains(arrow));

        // One undo must take back the whole gesture: the message and the arrow leave the store,
        // the diagram and the interaction together.
        store.undo();

        assertFalse(store.contains(message));
        assertFalse(store.contains(arrow));
        assertFalse(diagram.getPresentations().contains(arrow));
        assertFalse(interaction.getMessages().contains(message));
    }

    /**
     * Makes a classifier role in the store and sets the collaboration as its namespace before
     * giving it its state.
     */
    private static UClassifierRole role(JomtEntityStore store, UCollaboration collaboration) {
        UClassifierRole role = new UClassifierRoleImp();
        store.add(role);
        new SimpleModelElement(store).setNamespace(collaboration, role);
        // The one state the role can be in.
        new SimpleConstraint(store).createConstraint(role);
        return role;
    }

    /**
     * Adds a lifeline for the role to the store and the diagram, places it at x 20 on the given y,
     * and resizes it only after placing it.
     */
    private static void lifeline(JomtEntityStore store, SimpleTimingDiagram simpleDiagram,
            UClassifierRole role, double y) throws Exception {
        LifelinePresentation lifeline = new LifelinePresentation();
        store.add(lifeline);
        simpleDiagram.addPresentation(lifeline, role);
        lifeline.setLocation(new Pnt2d(20, y));
        lifeline.resize();
    }

    /**
     * Scans the diagram's presentations for the state line whose lifeline shows the role and whose
     * time unit is the one at index unit, matching both by identity. If none matches it throws
     * AssertionError, so the test fails here with the unit named instead of later on a null.
     */
    private static IStateLinePresentation stateLine(UTimingDiagram diagram, UClassifierRole role,
            int unit) {
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IStateLinePresentation) {
                IStateLinePresentation line = (IStateLinePresentation) presentation;
                if (line.getLifelinePresentation().getModel() == role
                        && line.getTimeUnitPresentation()
                                == diagram.getTimeUnitPresentations().get(unit)) {
                    return line;
                }
            }
        }
        throw new AssertionError("no state line of the unit " + unit);
    }

    /**
     * Point halfway between the line's first two points, at the first point's y, which treats the
     * line as horizontal. For ends at x 20 and 120 on y 50 it gives (70, 50).
     */
    private static Pnt2d middle(IStateLinePresentation line) {
        Pnt2d[] points = line.getPoints();
        return new Pnt2d((points[0].x + points[1].x) / 2, points[0].y);
    }

    /**
     * Builds a left-button event at the point, truncating its coordinates to int (70.9 becomes
     * 70). Only the press carries BUTTON1_DOWN_MASK, because on a release the button is no longer
     * held. The click count is 1 and the event is not a popup trigger.
     */
    private MouseEvent event(int id, Pnt2d at) {
        int modifiers = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        return new MouseEvent(source, id, 0L, modifiers, (int) at.x, (int) at.y, 1, false,
                MouseEvent.BUTTON1);
    }
}
