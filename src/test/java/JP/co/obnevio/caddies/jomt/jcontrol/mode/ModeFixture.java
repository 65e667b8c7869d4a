package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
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
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * A project with a package to make diagrams in, and a view of a diagram that modes attach to,
 * as the tests of the create modes need them; mouse events as the view hands them to a mode.
 */
class ModeFixture {

    final JomtEntityStore store;

    final UPackage pkg;

    private final JPanel source = new JPanel();

    ModeFixture() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        pkg = new UPackageImp();
        store.add(pkg);
        store.commitTransaction();
    }

    /** Opens the diagram in a view that is the current one, as the editor does. */
    DiagramView open(UDiagram diagram) {
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        return view;
    }

    MouseEvent event(int id, int x, int y) {
        int modifiers = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        int button = id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
        return new MouseEvent(source, id, 0L, modifiers, x, y, 1, false, button);
    }

    /** @return the presentations of the diagram of the given kind */
    static <T> List<T> presentations(UDiagram diagram, Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Object presentation : diagram.getPresentations()) {
            if (kind.isInstance(presentation)) {
                found.add(kind.cast(presentation));
            }
        }
        return found;
    }

    static void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }
}
