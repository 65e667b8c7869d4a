/*
 * Has two tests for the required-interface mode that works from a component. The first places a
 * component with CreateComponentMode, presses on it, drags and releases on empty space. It then
 * checks the single usage line: it runs from the component to a new interface box named
 * "Interface0" at the release x, the box hides its attributes, and the usage's client and supplier
 * are the two models. The second test builds the context by hand and asks both the plain and the
 * component variant of the mode for a label presentation without any mouse event, then compares
 * their compartment visibility.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * The required interface a component gets is drawn as a box without its attribute and operation
 * compartments, which a required interface drawn otherwise shows as the preferences say. A drag
 * from a component to a free point makes a new interface there that the component uses.
 */
class CreateRequiredInterfaceComponentModeTest {

    @AfterEach
    void tearDown() {
        // Runs after each test, pass or fail, so the next test starts without what ModeFixture set
        // up.
        ModeFixture.tearDown();
    }

    @Test
    void aDragFromAComponentMakesAnInterfaceItUses() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(fixture.store);
        UDiagram diagram = simpleDiagram.createDiagram(fixture.pkg);
        // Both tests here use a component diagram.
        simpleDiagram.setDiagramType("Component Diagram");
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateComponentMode componentMode = new CreateComponentMode();
        componentMode.attachView(view);
        // One release places the component at (100, 100), and the press below comes 5 pixels in
        // from that point.
        componentMode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 100, 100));
        IComponentPresentation component =
                ModeFixture.presentations(diagram, IComponentPresentation.class).get(0);

        // A second mode goes to the same view once the component exists.
        CreateRequiredInterfaceComponentMode mode = new CreateRequiredInterfaceComponentMode();
        mode.attachView(view);
        mode.mousePressed(fixture.event(MouseEvent.MOUSE_PRESSED, 105, 105));
        // The drag stops at x 200 but the release is at x 300, so the assertion on x shows the
        // interface is placed where the button is released.
        mode.mouseDragged(fixture.event(MouseEvent.MOUSE_DRAGGED, 200, 105));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 300, 105));

        List<IUsagePresentation> lines =
                ModeFixture.presentations(diagram, IUsagePresentation.class);
        assertEquals(1, lines.size());
        assertSame(component, lines.get(0).getSourcePresentation());
        IClassifierPresentation box = (IClassifierPresentation) lines.get(0).getTargetPresentation();
        assertTrue(diagram.getPresentations().contains(box));
        // The new interface gets a generated name ending in the index 0.
        assertEquals("Interface0", ((UModelElement) box.getModel()).getNameString());
        assertEquals(300, box.getLocation().x, 0.001);
        // A box made by this mode hides its attributes even after a full drag.
        assertFalse(box.getAllAttributeVisibility());
        // The usage is the line's model: the component's model is its client and the interface's
        // model its supplier.
        UUsage usage = (UUsage) lines.get(0).getModel();
        assertTrue(usage.getClient().contains(component.getModel()));
        assertTrue(usage.getSupplier().contains(box.getModel()));
    }

    @Test
    void interfaceOfAComponentHidesItsCompartments() {
        // This test does not use ModeFixture, so it suppresses dialogs, installs settings and a
        // model manager, and registers the store itself.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        // Here the package goes into the store inside the transaction.
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        UDiagram diagram = new SimpleDiagram(store).createDiagram(pkg);
        store.commitTransaction();
        // The view is never placed in a panel or made current. createLabelPresentation only needs
        // the mode attached.
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);

        CreateRequiredInterfaceMode plain = new CreateRequiredInterfaceMode();
        plain.attachView(view);
        // With fresh ProjectSettings the plain mode's box shows both attributes and operations.
        IClassifierPresentation shown = (IClassifierPresentation) plain.createLabelPresentation();
        CreateRequiredInterfaceComponentMode mode = new CreateRequiredInterfaceComponentMode();
        mode.attachView(view);
        // The component variant's box hides both compartments under the same settings.
        IClassifierPresentation box = (IClassifierPresentation) mode.createLabelPresentation();

        assertTrue(shown.getAllAttributeVisibility() && shown.getAllOperationVisibility());
        assertFalse(box.getAllAttributeVisibility());
        assertFalse(box.getAllOperationVisibility());
    }
}
