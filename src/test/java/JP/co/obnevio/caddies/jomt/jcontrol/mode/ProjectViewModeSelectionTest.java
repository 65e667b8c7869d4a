/*
 * Opens a class diagram with two boxes through ProjectViewMode and clicks on its canvas to check
 * that the selection mode hits the right box. The setup puts a project in the global AppContext,
 * fills its store with a package, a class diagram and two presentations made by box, and builds an
 * editor window from Swing parts. One press and release at a point inside the second box only must
 * leave that box, with one model element, as the whole selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.DefaultViewSettings;

/**
 * A diagram opened from the project tree can be worked in: a click on a class box of its canvas
 * selects that box, through the nodes the opened view builds, whose flags mark them as what the
 * selection mode hits.
 */
class ProjectViewModeSelectionTest {

    /**
     * Undoes the global settings of the test so later tests do not inherit them.
     */
    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void clickOnAClassBoxOfTheOpenedDiagramSelectsIt() throws Exception {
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
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        // Order's box covers x 0..120 and Invoice's box x 300..420, both y 0..100, so a click in
        // the second cannot touch the first.
        box(simpleDiagram, store, new SimpleClass(store).createClass(pkg, "Order"), 0);
        ClassifierPresentation invoiceBox = box(simpleDiagram, store,
                new SimpleClass(store).createClass(pkg, "Invoice"), 300);
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        // A double-click event opens the diagram; the view it makes current is the one clicked
        // below.
        new ProjectViewMode().openDiagramEditor(
                new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 2, false),
                new DiagramViewInfo(diagram, new DefaultViewSettings()));
        DiagramView view = viewManager.getCurrentDiagramView();
        DiagramCanvas canvas = view.getCanvas();

        // (350,50) lies inside the Invoice box only; the press carries button 1 down and the
        // release none.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L,
                InputEvent.BUTTON1_DOWN_MASK, 350, 50, 1, false, MouseEvent.BUTTON1));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, 350, 50, 1,
                false, MouseEvent.BUTTON1));

        // Exactly the Invoice box is selected, and one model element is selected with it.
        assertArrayEquals(new UPresentation[] {invoiceBox}, view.getSelectedPresentations());
        assertEquals(1, view.getSelectedElements().size());
    }

    /**
     * Binds a new presentation to the class on the diagram and adds it to the store before placing
     * it at (x,0) with size 120x100.
     */
    private static ClassifierPresentation box(SimpleDiagram simpleDiagram, JomtEntityStore store,
            UClass cls, double x) throws Exception {
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, cls);
        store.add(box);
        box.setLocation(new Pnt2d(x, 0));
        box.setSize(120, 100);
        return box;
    }
}
