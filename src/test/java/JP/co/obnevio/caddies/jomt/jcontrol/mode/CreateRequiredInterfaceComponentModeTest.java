package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * The required interface a component gets is drawn as a box without its attribute and operation
 * compartments, which a required interface drawn otherwise shows as the preferences say.
 */
class CreateRequiredInterfaceComponentModeTest {

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void interfaceOfAComponentHidesItsCompartments() {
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
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);

        CreateRequiredInterfaceMode plain = new CreateRequiredInterfaceMode();
        plain.attachView(view);
        IClassifierPresentation shown = (IClassifierPresentation) plain.createLabelPresentation();
        CreateRequiredInterfaceComponentMode mode = new CreateRequiredInterfaceComponentMode();
        mode.attachView(view);
        IClassifierPresentation box = (IClassifierPresentation) mode.createLabelPresentation();

        assertTrue(shown.getAllAttributeVisibility() && shown.getAllOperationVisibility());
        assertFalse(box.getAllAttributeVisibility());
        assertFalse(box.getAllOperationVisibility());
    }
}
