/*
 * Runs the popup items of a timing diagram by name against a view of a diagram built in setUp.
 * Everything but the time units is made in one transaction: a package, the diagram with its frame,
 * and a lifeline for a classifier role that has a constraint. Three time units are then added by
 * separate CreateTimeUnitCommand runs. Tests either run diagram-wide items or select a frame, a
 * time unit or a state line in the view first. Each item is expected to be one undo step, checked
 * by undoing in reverse order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.TimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTimingDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * The items of the popup menus of a timing diagram, its frame, its time units and its state lines
 * change the diagram or the presentation as they say, each in a step that undo takes back.
 */
class TimingDiagramPopupCommandsTest {

    private JomtEntityStore store;

    private UTimingDiagram diagram;

    private DiagramView view;

    /**
     * The diagram's time unit presentations, read after the three units are created; index 0 is
     * the first unit and index 2 the third.
     */
    private List units;

    @BeforeEach
    void setUp() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleTimingDiagram simpleDiagram = new SimpleTimingDiagram(store);
        diagram = (UTimingDiagram) simpleDiagram.createDiagram((UModelElement) pkg);
        // Adds the diagram's frame presentation; the frame test reads it back with
        // SimpleDiagram.getFramePresentation.
        simpleDiagram.addNewFrameIfNeed();
        UClassifierRole role = new UClassifierRoleImp();
        store.add(role);
        // Puts the role into the diagram's collaboration before its constraint and lifeline are
        // made.
        new SimpleModelElement(store).setNamespace(diagram.getCollaboration(), role);
        new SimpleConstraint(store).createConstraint(role);
        LifelinePresentation lifeline = new LifelinePresentation();
        store.add(lifeline);
        simpleDiagram.addPresentation(lifeline, role);
        lifeline.setLocation(new Pnt2d(20, 40));
        lifeline.resize();
        store.commitTransaction();
        // Each unit is made by its own command run after the commit, not inside the setup
        // transaction.
        for (int i = 0; i < 3; i++) {
            CreateTimeUnitCommand unit = new CreateTimeUnitCommand();
            unit.setTimingDiagram(diagram);
            unit.execute();
        }
        units = diagram.getTimeUnitPresentations();
        view = new DiagramView(new DiagramViewInfo(diagram, new DefaultViewSettings()), null,
                false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
    }

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void diagramItemsSetTheModeTheDurationsTheWidthsAndTheValuesOfTheUnits() throws Exception {
        // Turns on compact mode, and then the multi-line duration pattern in a second step.
        run("ChangeTimingDiagramViewModeFromEditor%compact");
        run("SetCompactDuration%MultiLine");
        assertTrue(diagram.isCompactMode());
        assertEquals(UTimingDiagram.DurationCompactPattern.MultiLine,
                diagram.getDurationCompactPattern());
        // Undo goes in reverse order: the first undo brings back the SingleLine pattern, the
        // second leaves compact mode.
        store.undo();
        assertEquals(UTimingDiagram.DurationCompactPattern.SingleLine,
                diagram.getDurationCompactPattern());
        store.undo();
        assertFalse(diagram.isCompactMode());

        ITimeUnitPresentation first = (ITimeUnitPresentation) units.get(0);
        ITimeUnitPresentation third = (ITimeUnitPresentation) units.get(2);
        // The first unit's left edge is kept to check where the units lie after the widths are
        // reset.
        double start = first.getMinX();
        store.beginTransaction();
        // Widens the first unit to 100 in its own transaction, which is the change the next undo
        // is checked against.
        first.setSize(100, first.getHeight());
        store.commitTransaction();
        run("ResetTimeUnitWidth");
        assertEquals(TimeUnitPresentation.DEFAULT_WIDTH, first.getWidth());
        // After the reset the units sit edge to edge, so the third starts two default widths after
        // the first: start + 2 × DEFAULT_WIDTH.
        assertEquals(start + 2 * TimeUnitPresentation.DEFAULT_WIDTH, third.getMinX());
        store.undo();
        assertEquals(100, first.getWidth());

        // The increment is set on the diagram directly. Unit i is named i × 2.5, so unit 0 gets
        // "0" and unit 2 gets 2 × 2.5 = 5, written "5" with no fraction.
        diagram.setIncrement(2.5);
        run("ResetTickTimeValue");
        assertEquals("0", first.getModel().getNameString());
        assertEquals("5", third.getModel().getNameString());
        store.undo();
        // After undo the third unit's name is empty again.
        assertEquals("", third.getModel().getNameString());
    }

    @Test
    void frameUnitAndStateLineItemsToggleTheFlagOfTheSelectedPresentation() throws Exception {
        IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
        // The frame's visibility is read first, so the test holds whatever the starting value is.
        boolean visible = frame.getVisibility();
        view.selectPresentation(frame);
        run("SetFrameVisible");
        run("SetFrameDiagramNameVisible");
        assertEquals(!visible, frame.getVisibility());
        // The diagram name visibility is kept in the frame's style map under this key.
        assertTrue(StyleSupport.getValueBoolean(frame, "frame.diagram_name_visibility"));
        store.undo();
        store.undo();
        assertEquals(visible, frame.getVisibility());
        assertFalse(StyleSupport.getValueBoolean(frame, "frame.diagram_name_visibility"));

        ITimeUnitPresentation unit = (ITimeUnitPresentation) units.get(1);
        view.selectPresentation(unit);
        // Although only the middle unit is selected, the item turns unit visibility off on every
        // unit and on the diagram; one undo turns it back on for both.
        run("SetUnitVisible");
        for (Object each : units) {
            assertFalse(((ITimeUnitPresentation) each).isUnitVisible());
        }
        assertFalse(diagram.isUnitVisible());
        store.undo();
        assertTrue(unit.isUnitVisible());
        assertTrue(diagram.isUnitVisible());

        // Takes the first state line among the middle unit's clients as the presentation for the
        // last item.
        IStateLinePresentation line = (IStateLinePresentation) unit.getClients().stream()
                .filter(IStateLinePresentation.class::isInstance).findFirst().get();
        view.selectPresentation(line);
        run("SetContinuous");
        assertTrue(line.isContinuous());
        store.undo();
        assertFalse(line.isContinuous());
    }

    /**
     * Fires the named CommandAction with a fresh ACTION_PERFORMED event whose command string is
     * that name.
     */
    private static void run(String command) {
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }
}
