/*
 * Builds a timing diagram by hand and checks CreateTimingDurationConstraintMode. In one
 * transaction it makes the diagram, its frame, two classifier roles in the diagram's collaboration
 * (each with one constraint) and a lifeline for each at y 40 and y 140. Two CreateTimeUnitCommand
 * runs then add two time units. Move, press, drag and release events go from just inside the first
 * unit to just inside the second, at mid-height of the client's band. The test checks the single
 * duration-constraint presentation and its model, then confirms one undo removes both and the
 * role's link to the constraint.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingDurationConstraintPresentation;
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
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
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
 * Pressing over one time unit and releasing over a later one, within a lifeline's band, with the
 * duration constraint mode draws a duration constraint between the two units: a constraint of the
 * lifeline's role, its presentation joining the two units, as one step that undo takes back.
 */
class CreateTimingDurationConstraintModeTest {

    /**
     * AWT events need a non-null source, and a plain panel is enough to stand as the origin of
     * every synthetic mouse event.
     */
    private final Component source = new JPanel();

    @AfterEach
    void tearDown() {
        // AppContext fields are static, so each one set by the test is cleared here and dialogs
        // are switched back on.
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void dragFromOneTimeUnitToAnotherInALifelineMakesTheConstraintAndUndoRemovesIt()
            throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        // The package, diagram, frame, roles and lifelines are all made inside this one
        // transaction.
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleTimingDiagram simpleDiagram = new SimpleTimingDiagram(store);
        // The diagram is created from the package cast to UModelElement, then cast to
        // UTimingDiagram so its collaboration and time units can be read.
        UTimingDiagram diagram = (UTimingDiagram) simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.addNewFrameIfNeed();
        UCollaboration collaboration = diagram.getCollaboration();
        // Client and server are built the same way. Only the lifeline positions differ: x 20 for
        // both, y 40 and y 140.
        UClassifierRole client = role(store, collaboration);
        UClassifierRole server = role(store, collaboration);
        lifeline(store, simpleDiagram, client, 40);
        lifeline(store, simpleDiagram, server, 140);
        store.commitTransaction();
        // Two time units, each with a state line on both lifelines.
        for (int i = 0; i < 2; i++) {
            // Each unit is its own command, given the diagram before execute and run after the
            // setup transaction is committed.
            CreateTimeUnitCommand unit = new CreateTimeUnitCommand();
            unit.setTimingDiagram(diagram);
            unit.execute();
        }
        // The list is raw, so each unit is cast, and indexes 0 and 1 are taken in the order the
        // commands ran.
        List units = diagram.getTimeUnitPresentations();
        ITimeUnitPresentation first = (ITimeUnitPresentation) units.get(0);
        ITimeUnitPresentation second = (ITimeUnitPresentation) units.get(1);
        // The client's first presentation is the lifeline made for it above.
        LifelinePresentation band = (LifelinePresentation) client.getPresentations().get(0);
        // The middle of the client's band is its minimum y plus half its height. For example, a
        // band starting at 40 with a height of 60 gives 70.
        double y = band.getMinY() + band.getHeight() / 2;

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        CreateTimingDurationConstraintMode mode = new CreateTimingDurationConstraintMode();
        mode.attachView(view);

        // Over the left part of the first unit, then of the second, in the client's band.
        Pnt2d start = new Pnt2d(first.getMinX() + 5, y);
        Pnt2d end = new Pnt2d(second.getMinX() + 5, y);
        // The mode gets a move to the start point before the press, so it is already over the
        // first unit when the button goes down.
        mode.mouseMoved(event(MouseEvent.MOUSE_MOVED, start));
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, start));
        mode.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, end));
        // The drag and the release both end at the second unit's point.
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, end));

        List<ITimingDurationConstraintPresentation> spans =
                new ArrayList<ITimingDurationConstraintPresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof ITimingDurationConstraintPresentation) {
                spans.add((ITimingDurationConstraintPresentation) presentation);
            }
        }
        assertEquals(1, spans.size());
        ITimingDurationConstraintPresentation span = spans.get(0);
        UDurationConstraint constraint = (UDurationConstraint) span.getModel();
        // The constraint is on the role whose band the drag ran through, the client, and not on
        // the server.
        assertTrue(constraint.getConstrainedElements().contains(client));
        assertFalse(constraint.getConstrainedElements().contains(server));
        // The presentation's source and target are the two units, in drag order.
        assertSame(first, span.getSourcePresentation());
        assertSame(second, span.getTargetPresentation());
        assertTrue(store.contains(constraint));
        assertTrue(store.contains(span));

        // One undo has to take back the constraint, the presentation, its place on the diagram and
        // its link from the client, so the mode records them as a single step.
        store.undo();

        assertFalse(store.contains(constraint));
        assertFalse(store.contains(span));
        assertFalse(diagram.getPresentations().contains(span));
        // After the undo, the client role no longer lists the constraint among its constraints.
        assertFalse(client.getConstraints().contains(constraint));
    }

    /**
     * Adds a new classifier role to the store and puts it in the collaboration's namespace, all
     * within the caller's transaction.
     */
    private static UClassifierRole role(JomtEntityStore store, UCollaboration collaboration) {
        UClassifierRole role = new UClassifierRoleImp();
        store.add(role);
        new SimpleModelElement(store).setNamespace(collaboration, role);
        // The one state the role can be in.
        new SimpleConstraint(store).createConstraint(role);
        return role;
    }

    private static void lifeline(JomtEntityStore store, SimpleTimingDiagram simpleDiagram,
            UClassifierRole role, double y) throws Exception {
        // The lifeline goes into the store before it is added to the diagram for its role. It is
        // placed at x 20 and the given y, then resized once it is bound.
        LifelinePresentation lifeline = new LifelinePresentation();
        store.add(lifeline);
        simpleDiagram.addPresentation(lifeline, role);
        lifeline.setLocation(new Pnt2d(20, y));
        lifeline.resize();
    }

    private MouseEvent event(int id, Pnt2d at) {
        // Press and drag carry the button-1 down mask, and every other event, including the
        // release, has none.
        int modifiers = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
                ? InputEvent.BUTTON1_DOWN_MASK : 0;
        // The coordinates are truncated to int. Being 5 pixels right of each unit's left edge
        // keeps the point inside the unit after truncation.
        return new MouseEvent(source, id, 0L, modifiers, (int) at.x, (int) at.y, 1, false,
                MouseEvent.BUTTON1);
    }
}
