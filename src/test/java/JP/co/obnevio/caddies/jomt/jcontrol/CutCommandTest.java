/*
 * Sets up a package with two classes and a diagram that shows each of them with a box. The diagram
 * is placed in a headless DiagramView, made the current view, and the Order box is selected. The
 * test then runs the cut command. It checks that only the Order box leaves the diagram while the
 * Invoice box stays. The program's PasteSupport must hold exactly one clipped box whose model is
 * the Order class. Its string flavor must contain the class name. AppContext carries the project,
 * view manager, settings and paste support, and tearDown resets them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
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

import unnamed.DefaultViewSettings;

/**
 * Cutting the selected class box of the current diagram view (the path CutWithEMFCommand takes;
 * its EMF picture cannot be drawn headless): the box leaves the diagram, the other box stays, and
 * the program's clipboard holds a copy of the cut box with its class, and its data to paste.
 */
class CutCommandTest {

    @AfterEach
    void tearDown() {
        // Resets every global the test sets, including the paste support, so later tests start
        // without them.
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        AppContext.pasteSupport = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void selectedBoxLeavesTheDiagramAndIsHeldForPaste() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        // The test's own PasteSupport is installed globally, so it can read what the command
        // places there.
        PasteSupport pasteSupport = new PasteSupport();
        AppContext.pasteSupport = pasteSupport;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // Both classes, the diagram and the two boxes are created in one committed transaction
        // before the view is built.
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UClass invoice = new SimpleClass(store).createClass(pkg, "Invoice");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        // The boxes sit at x 0 and x 300 with width 120, so they do not overlap.
        ClassifierPresentation orderBox = box(simpleDiagram, store, order, 0);
        ClassifierPresentation invoiceBox = box(simpleDiagram, store, invoice, 300);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        // Only the Order box is selected, so only it should be cut.
        view.selectPresentation(orderBox);

        CutCommand command = new CutCommand();
        command.execute();

        // The test expects end state 0 after a normal run.
        assertEquals(0, command.getEndState());
        assertFalse(diagram.getPresentations().contains(orderBox));
        assertTrue(diagram.getPresentations().contains(invoiceBox));
        List<Object> clipped = new ArrayList<Object>();
        // The clipboard is read through a raw Iterator and copied into a list so the number of
        // items can be checked.
        for (Iterator it = pasteSupport.getClippedObjects(); it.hasNext();) {
            clipped.add(it.next());
        }
        // A copy kept aside with its model: the cut box itself is detached by the delete.
        assertEquals(1, clipped.size());
        assertEquals(order, ((ClassifierPresentation) clipped.get(0)).getModel());
        // getContents is called with null as the requester; the string flavor must mention the
        // class name, and the text is given as the failure message.
        String text = (String) pasteSupport.getContents(null)
                .getTransferData(DataFlavor.stringFlavor);
        assertTrue(text.contains("Order"), text);
    }

    /**
     * Adds the box to the diagram for its class before adding it to the store, then sets its
     * position at y 0 and a fixed size of 120 by 100.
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
