/*
 * Tests that the ChangeClassType action, fired through CommandAction as its menu item would, does
 * not throw when the current diagram view has nothing selected. The test builds a project, a
 * package and an empty diagram in one transaction. It then sets a DiagramView of that diagram as
 * the view manager's current view and only then fires the action. tearDown clears the AppContext
 * statics and turns dialogs back on.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * Changing the class type with nothing selected on the open diagram does nothing.
 */
class ChangeClassTypeCommandTest {

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void nothingSelectedChangesNothing() {
        // Dialogs are suppressed so any message the action shows cannot block the run.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        UDiagram diagram = new SimpleDiagram(store).createDiagram(pkg);
        store.commitTransaction();
        AppContext.viewManager = new ViewManager();
        // The view is made current so the action has an open diagram whose selection is empty.
        AppContext.viewManager.setCurrentView(new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false));

        // Only the absence of an exception is checked; no model state is compared.
        assertDoesNotThrow(() -> new CommandAction("ChangeClassType").actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, "ChangeClassType")));
    }
}
