/*
 * Sets up two use cases with ovals side by side on a diagram and opens a view on it. It then
 * drives the extend mode with a press inside the first oval and a release inside the second. The
 * test checks that exactly one extend line appears, that its model has the pressed use case as the
 * extension and the released one as the base, and that the line's ends are the two ovals. A single
 * undo must then remove the extend and its line from the store, the diagram and the extension's
 * extend list. The private helpers place the ovals and build the mouse events.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import unnamed.DefaultViewSettings;

/**
 * Pressing on one use case and releasing on another draws an extend: the extending use case (the
 * source) extends the base (the target), the extend's line joins the two ovals on the diagram, and
 * one undo takes both back.
 */
class CreateExtendModeTest {

    /**
     * Every MouseEvent needs a non-null source component; a bare panel serves.
     */
    private final Component source = new JPanel();

    /**
     * The AppContext fields are static, so each is nulled and dialogs are turned back on after the
     * test, pass or fail.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void dragFromUseCaseToUseCaseMakesTheExtendAndUndoRemovesIt() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        // The package is added to the store before the transaction opens; the use cases, diagram
        // and ovals are made inside it.
        store.add(pkg);
        store.beginTransaction();
        UUseCase extension = new SimpleUseCase(store).createUseCase(pkg, "Pay by card");
        UUseCase base = new SimpleUseCase(store).createUseCase(pkg, "Pay");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        // The ovals cover x 0 to 120 and x 300 to 420, both at y 0 to 60, so the press at (50, 30)
        // hits the first and the release at (350, 30) hits the second.
        UseCasePresentation from = oval(simpleDiagram, store, extension, 0);
        UseCasePresentation to = oval(simpleDiagram, store, base, 300);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        CreateExtendMode mode = new CreateExtendMode();
        mode.attachView(view);

        // The press names the source, the extending use case, and the release names the target,
        // the base.
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 50, 30));
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 350, 30));

        List<IExtendPresentation> lines = new ArrayList<IExtendPresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IExtendPresentation) {
                lines.add((IExtendPresentation) presentation);
            }
        }
        assertEquals(1, lines.size());
        IExtendPresentation line = lines.get(0);
        UExtend extend = (UExtend) line.getModel();
        // The target oval's use case must be the base and the source's the extension; swapping the
        // press and the release would swap these roles.
        assertSame(base, extend.getBase());
        assertSame(extension, extend.getExtension());
        assertSame(from, line.getSourcePresentation());
        assertSame(to, line.getTargetPresentation());
        assertTrue(store.contains(extend));
        assertTrue(store.contains(line));

        store.undo();

        assertFalse(store.contains(extend));
        assertFalse(store.contains(line));
        assertFalse(diagram.getPresentations().contains(line));
        // The undo must also detach the extend from the extension use case, not only delete the
        // extend object.
        assertFalse(extension.getExtend().contains(extend));
    }

    /**
     * Adds an oval for the use case to the diagram and the store, then places it at (x, 0) with a
     * size of 120 by 60. It must be called inside an open transaction, as the test does.
     */
    private UseCasePresentation oval(SimpleDiagram simpleDiagram, JomtEntityStore store,
            UUseCase useCase, double x) throws Exception {
        UseCasePresentation oval = new UseCasePresentation();
        simpleDiagram.addPresentation(oval, useCase);
        store.add(oval);
        oval.setLocation(new Pnt2d(x, 0));
        oval.setSize(120, 60);
        return oval;
    }

    /**
     * Only a press carries BUTTON1_DOWN_MASK: on a release the button is no longer down, so its
     * modifiers are 0, as in a real AWT release.
     */
    private MouseEvent event(int id, int x, int y) {
        int modifiers = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        return new MouseEvent(source, id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }
}
