/*
 * Builds a timing diagram in a fresh project with two stacked lifelines and three time units,
 * opens it in a view, and runs the editor's Enter and Shift+Enter commands on that view's
 * selection. setUp publishes the model manager, view manager and preferences through AppContext
 * static fields, which the argument-free commands have to reach, and tearDown clears them so no
 * later test sees this project. The first test checks where the new time unit goes, how the
 * indexes and positions shift, and that one undo restores them; the second checks where the new
 * lifeline lands and its state lines.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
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
 * With nothing being edited on a timing diagram, Enter on a selected time unit label makes the
 * next time unit and Shift+Enter on a selected lifeline makes the lifeline before it.
 */
class DgmEditorPressedEnterSiblingTest {

    /**
     * The project's entity store: setUp builds the model in it, and the first test undoes through
     * it.
     */
    private JomtEntityStore store;

    private UTimingDiagram diagram;

    /**
     * Upper lifeline; it keeps its place in both tests.
     */
    private LifelinePresentation first;

    /**
     * Lower lifeline. It starts at the first one's bottom edge and is linked after it, so the
     * diagram reports it as the last lifeline.
     */
    private LifelinePresentation second;

    private DiagramView view;

    @BeforeEach
    void setUp() throws Exception {
        // Suppressed so that a message from a command cannot block the run on a modal dialog.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        // The Simple* helpers below work on the store set here, so this must come before any of
        // them.
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleTimingDiagram simpleDiagram = new SimpleTimingDiagram(store);
        diagram = (UTimingDiagram) simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.addNewFrameIfNeed();
        first = lifeline(simpleDiagram, 40);
        // Placing it at first.getMaxY makes the two lifelines touch, which the second test relies
        // on when it compares tops.
        second = lifeline(simpleDiagram, first.getMaxY());
        first.insertNext(second);
        // The lifelines are committed before the time units are made, so each unit is created
        // while both lifelines already exist.
        store.commitTransaction();
        // Three units get indexes 0, 1 and 2, so the middle one selected later has a unit on each
        // side.
        for (int i = 0; i < 3; i++) {
            CreateTimeUnitCommand unit = new CreateTimeUnitCommand();
            unit.setTimingDiagram(diagram);
            unit.execute();
        }
        view = new DiagramView(new DiagramViewInfo(diagram, new DefaultViewSettings()), null,
                false);
        ViewManager viewManager = new ViewManager();
        viewManager.open(view);
        // The commands run without arguments, so they can only reach this view and its selection
        // through AppContext.viewManager.
        AppContext.viewManager = viewManager;
    }

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void enterOnATimeUnitLabelMakesTheNextUnitAndUndoRemovesIt() {
        List<ITimeUnitPresentation> before = units();
        // Selects the middle unit through a label whose composite parent is that unit, not through
        // the unit itself.
        ITimeUnitPresentation selected = before.get(1);
        // Kept for the shift check: the new unit must start where the selected one ends, and the
        // old last unit must move right by exactly the new unit's width. For example, if it
        // started at 200 and the new unit is 50 wide, it now starts at 250.
        double selectedEnd = selected.getMaxX();
        double lastStart = before.get(2).getMinX();
        LabelPresentation label = new LabelPresentation();
        label.setCompositeParent(selected);
        view.selectPresentation(label);

        new DgmEditorPressedEnterCommand().execute();

        List<ITimeUnitPresentation> after = units();
        // Three units become four, and the indexes are renumbered 0 to 3 with no gap or repeat.
        assertEquals(4, after.size());
        for (int i = 0; i < after.size(); i++) {
            assertEquals(i, after.get(i).getIndex());
        }
        // The new unit sits at index 2, between the selected unit and the old last unit; both of
        // those keep their identity.
        ITimeUnitPresentation added = after.get(2);
        assertFalse(before.contains(added));
        assertSame(selected, after.get(1));
        assertSame(before.get(2), after.get(3));
        assertEquals(selectedEnd, added.getMinX());
        assertEquals(lastStart + added.getWidth(), after.get(3).getMinX());
        // The new unit has a state line on each lifeline, as any new unit.
        assertEquals(2, stateLines(added).size());

        // One undo reverses the whole command: the list, the store's contents, the indexes and the
        // position of the last unit.
        store.undo();

        assertEquals(before, units());
        assertFalse(store.contains(added));
        for (int i = 0; i < before.size(); i++) {
            assertEquals(i, before.get(i).getIndex());
        }
        assertEquals(lastStart, before.get(2).getMinX());
    }

    @Test
    void shiftEnterOnALifelineMakesTheLifelineBeforeIt() {
        double firstTop = first.getMinY();
        double secondTop = second.getMinY();
        // Selects the lower lifeline, so the new one must go above it, between the two.
        view.selectPresentation(second);

        new DgmEditorPressedShiftEnterCommand().execute();

        // Collects every lifeline except the two from setUp; exactly one left over means the
        // command made one.
        List<ILifelinePresentation> lifelines = new ArrayList<ILifelinePresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof ILifelinePresentation && presentation != first
                    && presentation != second) {
                lifelines.add((ILifelinePresentation) presentation);
            }
        }
        assertEquals(1, lifelines.size());
        ILifelinePresentation added = lifelines.get(0);
        UClassifierRole role = (UClassifierRole) added.getModel();
        assertNotNull(role);
        // The new role goes into the same collaboration as the roles that setUp made.
        assertSame(diagram.getCollaboration(), role.getNamespace());
        assertEquals(1, added.getStateConditionPresentations().size());
        // It takes the place of the selected lifeline, which moves down below it.
        assertEquals(firstTop, first.getMinY());
        assertEquals(secondTop, added.getMinY());
        assertEquals(added.getMaxY(), second.getMinY());
        assertTrue(second.getMinY() > secondTop);
        // The selected lifeline stays last in the chain, so the new one was inserted before it,
        // not appended.
        assertSame(second, diagram.getLastLifelinePresentation());
        // A state line at each time unit.
        for (ITimeUnitPresentation unit : units()) {
            assertEquals(1, stateLines(unit).stream()
                    .filter(line -> line.getLifelinePresentation() == added).count());
        }
    }

    /**
     * Makes a classifier role in the diagram's collaboration with a constraint, and a lifeline for
     * it at x 20 and the given y. resize sets its extent, which setUp reads through getMaxY to
     * place the next lifeline.
     */
    private LifelinePresentation lifeline(SimpleTimingDiagram simpleDiagram, double y)
            throws Exception {
        UClassifierRole role = new UClassifierRoleImp();
        store.add(role);
        new SimpleModelElement(store).setNamespace(diagram.getCollaboration(), role);
        new SimpleConstraint(store).createConstraint(role);
        LifelinePresentation lifeline = new LifelinePresentation();
        store.add(lifeline);
        simpleDiagram.addPresentation(lifeline, role);
        lifeline.setLocation(new Pnt2d(20, y));
        lifeline.resize();
        return lifeline;
    }

    /**
     * A fresh typed copy on each call, in the diagram's order, so lists taken before and after a
     * command can be compared.
     */
    private List<ITimeUnitPresentation> units() {
        List<ITimeUnitPresentation> units = new ArrayList<ITimeUnitPresentation>();
        for (Object unit : diagram.getTimeUnitPresentations()) {
            units.add((ITimeUnitPresentation) unit);
        }
        return units;
    }

    /**
     * The state lines are the unit's clients that are IStateLinePresentation; any other kind of
     * client is skipped.
     */
    private static List<IStateLinePresentation> stateLines(ITimeUnitPresentation unit) {
        List<IStateLinePresentation> lines = new ArrayList<IStateLinePresentation>();
        for (Object client : unit.getClients()) {
            if (client instanceof IStateLinePresentation) {
                lines.add((IStateLinePresentation) client);
            }
        }
        return lines;
    }
}
