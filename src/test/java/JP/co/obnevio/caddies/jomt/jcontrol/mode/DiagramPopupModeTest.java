package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;
import java.awt.IllegalComponentStateException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;
import unnamed.PopupMenu;
import JP.co.obnevio.caddies.golf.util.UIFactory;

/**
 * A right click on a class box of a class diagram builds the class popup, and an item of it runs
 * its command on the class.
 */
class DiagramPopupModeTest {

    private final JPanel source = new JPanel();

    private DiagramView view;

    private ClassifierPresentation box;

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void rightClickOnAClassBuildsTheClassPopupWhoseItemsRunTheirCommands() throws Exception {
        openClassDiagram();
        DiagramPopupMode mode = new DiagramPopupMode();
        mode.attachView(view);

        rightClick(mode, 350, 50);

        PopupMenu menu = view.getPopupMenus().get("diagramview.popupmenu.class_popup");
        assertNotNull(menu);
        assertNotNull(item(menu, "ModIcon%alwaysChange"));
        assertNotNull(item(menu, "ShowDefinitionNote"));
        assertTrue(box.getAllAttributeVisibility());

        item(menu, "SetAttributeVisible").doClick();

        assertFalse(box.getAllAttributeVisibility());
    }

    /**
     * A class diagram with the class Order drawn at (300, 0), opened in a view as the editor opens
     * it (with the UI factory that builds its menus), the current view of the program.
     */
    void openClassDiagram() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        UMLProfileManager.instance().ensureDefaultUMLProfile(store);
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        box.setLocation(new Pnt2d(300, 0));
        box.setSize(120, 100);
        store.commitTransaction();

        view = new DiagramView(new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        for (DiagramContext node : view.getNodeRegistry().getNodes()) {
            node.setFlags(1);
        }
        view.setComponent(view.getPanel());
        view.setUIFactory(new UIFactory(AppEdition.getResources()));
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
    }

    /** A right click; without a screen the built menu cannot be shown, which ends the click. */
    void rightClick(DiagramPopupMode mode, int x, int y) {
        MouseEvent click = new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0L,
                InputEvent.BUTTON3_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3);
        try {
            mode.mouseClicked(click);
        } catch (IllegalComponentStateException | HeadlessException notShown) {
            // the menu was built; only its showing needs a screen
        }
    }

    static JMenuItem item(PopupMenu menu, String actionCommand) {
        for (java.awt.Component entry : menu.getComponents()) {
            if (entry instanceof JMenuItem
                    && actionCommand.equals(((JMenuItem) entry).getActionCommand())) {
                return (JMenuItem) entry;
            }
        }
        return null;
    }
}
