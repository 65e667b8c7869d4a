package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.HeadlessException;
import java.awt.IllegalComponentStateException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.DefaultViewSettings;
import unnamed.PopupMenu;

/**
 * A new project with a class diagram (and its frame), in a view opened as the editor opens it
 * (with the UI factory that builds its menus), the current view of the program. Boxes are added
 * with {@link #addClass}, then the view is opened with {@link #open()}.
 */
class ClassDiagramFixture {

    final JomtEntityStore store;

    final UPackage pkg;

    final SimpleDiagram simpleDiagram;

    final UDiagram diagram;

    DiagramView view;

    private final JPanel source = new JPanel();

    ClassDiagramFixture() throws Exception {
        this("Class Diagram");
    }

    /**
     * @param diagramType the type of the diagram, e.g. "CompositeStructure Diagram"
     */
    ClassDiagramFixture(String diagramType) throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        UMLProfileManager.instance().ensureDefaultUMLProfile(store);
        simpleDiagram = new SimpleDiagram(store);
        diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType(diagramType);
        simpleDiagram.addNewFrameIfNeed();
        store.commitTransaction();
    }

    /**
     * Draws a new class of the name as a box at (x, y), 120 by 100, in front of what the diagram
     * shows (as the create modes place a new box).
     */
    ClassifierPresentation addClass(String name, double x, double y) throws Exception {
        store.beginTransaction();
        UClass element = new SimpleClass(store).createClass(pkg, name);
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, element);
        store.add(box);
        box.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        box.setLocation(new Pnt2d(x, y));
        box.setSize(120, 100);
        store.commitTransaction();
        return box;
    }

    /** Draws a new association between the classes of the boxes, in front. */
    AssociationPresentation addAssociation(ClassifierPresentation from, ClassifierPresentation to)
            throws Exception {
        store.beginTransaction();
        UAssociation association = new SimpleAssociation(store).createAssociation(pkg,
                new UClassifier[] {(UClassifier) from.getModel(), (UClassifier) to.getModel()});
        AssociationPresentation line = new AssociationPresentation();
        simpleDiagram.addPresentation(line, association);
        store.add(line);
        line.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        line.setSourcePresentation(from);
        line.setTargetPresentation(to);
        store.commitTransaction();
        return line;
    }

    DiagramView open() {
        view = new DiagramView(new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        view.setUIFactory(new UIFactory(AppEdition.getResources()));
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        return view;
    }

    static void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    MouseEvent event(int id, int x, int y, int modifiers, int button) {
        return new MouseEvent(source, id, 0L, modifiers, x, y, 1, false, button);
    }

    /**
     * Right-clicks with the popup mode as the view runs it and returns the menu it built from the
     * resource of the key; without a screen the built menu cannot be shown, which ends the click.
     */
    PopupMenu popup(int x, int y, String key) {
        DiagramPopupMode mode = new DiagramPopupMode();
        mode.attachView(view);
        try {
            mode.mouseClicked(event(MouseEvent.MOUSE_CLICKED, x, y, InputEvent.BUTTON3_DOWN_MASK,
                    MouseEvent.BUTTON3));
        } catch (IllegalComponentStateException | HeadlessException notShown) {
            // the menu was built; only its showing needs a screen
        }
        return view.getPopupMenus().get(key);
    }

    /** Runs the menu's item of the action command as a user's click does. */
    static void click(PopupMenu menu, String actionCommand) {
        for (java.awt.Component entry : menu.getComponents()) {
            if (entry instanceof JMenuItem
                    && actionCommand.equals(((JMenuItem) entry).getActionCommand())) {
                ((JMenuItem) entry).doClick();
                return;
            }
        }
        throw new AssertionError("no item " + actionCommand + " in " + menu.getName());
    }
}
