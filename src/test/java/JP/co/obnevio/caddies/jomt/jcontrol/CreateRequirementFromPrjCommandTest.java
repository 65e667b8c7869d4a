/*
 * Runs the requirement commands through CommandAction as a menu would. setUp installs a fresh
 * project, controller, settings and a ViewManager with no window, and points SimpleUmlUtil at the
 * store. The first test runs the project menu command twice. It checks the generated names and
 * that the new requirements land in the root model. The second test builds a requirement diagram
 * with a box for a parent requirement and makes it the current, selected view. It then runs the
 * table variant and checks that the new requirement is owned by that parent. Requirements are
 * found by scanning every store entity with ClassifierUtil2.isRequirement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * Requirements made from a menu: with no name given each takes the next generated name; from a
 * diagram, the table variant puts the new requirement into the requirement selected there.
 */
class CreateRequirementFromPrjCommandTest {

    /**
     * Set in setUp from the new project and used by every test and by requirements().
     */
    private JomtEntityStore store;

    private UModel root;

    /**
     * Each test gets a new project and fresh globals; the ViewManager has no main frame, since
     * only its current view is used.
     */
    @BeforeEach
    void setUp() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        store = project.doc;
        root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        SimpleUmlUtil.setEntityStore(store);
    }

    /**
     * Resets every global set in setUp, so later tests start without them.
     */
    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.viewManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void menuItemNamesEachNewRequirement() {
        // Two runs with no name given; the expected names show the generated number goes up by one
        // for each.
        run("CreateRequirementFromPrj");
        run("CreateRequirementFromPrj");

        List<String> names = requirements().stream().map(UClass::getNameString)
                .collect(Collectors.toList());
        assertEquals(List.of("Requirement0", "Requirement1"), names);
        // With nothing selected, the new requirement is owned by the root model.
        assertSame(root, requirements().get(0).getNamespace());
    }

    @Test
    void tableVariantPutsRequirementIntoTheOneSelectedOnTheDiagram() throws Exception {
        store.beginTransaction();
        // The parent requirement gets an explicit name, and the later assertion expects the first
        // generated name to still be Requirement0.
        UClass parent = PresentationInitializer.createRequirement(store, root, "Parent");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(root);
        simpleDiagram.setDiagramType("Requirement Diagram");
        RequirementPresentation box = new RequirementPresentation();
        store.add(box);
        simpleDiagram.addPresentation(box, parent);
        store.commitTransaction();
        // A diagram view built without a window, using default settings; it is made current and
        // the parent's box is selected, so the command finds that selection.
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager.setCurrentView(view);
        view.selectPresentation(box);

        run("CreateRequirementFromTable");

        List<UClass> made = requirements();
        // Two requirements are expected, the parent and the new one; index 1 relies on
        // getAllEntities listing the new requirement after the parent.
        assertEquals(2, made.size());
        assertSame(parent, made.get(1).getNamespace());
        assertEquals("Requirement0", made.get(1).getNameString());
    }

    private void run(String action) {
        new CommandAction(action).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, action));
    }

    /**
     * Keeps the UClass entities that ClassifierUtil2 reports as requirements, in the order
     * getAllEntities returns them.
     */
    private List<UClass> requirements() {
        return store.getAllEntities().stream()
                .filter(o -> o instanceof UClass && ClassifierUtil2.isRequirement((UClass) o))
                .map(UClass.class::cast).collect(Collectors.toList());
    }
}
