/*
 * The test builds an object "o1" of class Order with an InstancePresentation on a diagram, opens a
 * DiagramView through the ViewManager, and registers an ActiveViewElement label bound to that
 * object and box in the view's node registry. edit then makes the label active, editing and
 * changed with new text, and runs DgmEditorPressedEnterCommand with no arguments. After each run
 * the test checks the object's name and classes. Both edits run in that order on the same object,
 * so the second starts from the result of the first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.InstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * Pressing Enter in the name editor of an object ("name:Class") applies the text: a name alone
 * renames the object and keeps its class, a name with a class after the colon also changes the
 * class.
 */
class DgmEditorPressedEnterCommandTest {

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void nameAloneKeepsTheClassAndNameWithClassChangesIt() throws Exception {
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
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UClass invoice = new SimpleClass(store).createClass(pkg, "Invoice");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        // The object and its box are made in one committed transaction before the view is opened.
        store.beginTransaction();
        UObject object = InstanceFactory.createObject(store, pkg, order);
        object.setNameString("o1");
        InstancePresentation box = new InstancePresentation();
        simpleDiagram.addPresentation(box, object);
        store.add(box);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        ViewManager viewManager = new ViewManager();
        // The view is opened through the ViewManager before that manager is put into AppContext.
        viewManager.open(view);
        AppContext.viewManager = viewManager;
        ActiveViewElement label = new ActiveViewElement();
        label.setPresentationHolder(new PresentationHolder(object, box));
        // The label is registered in the view's node registry; it is the only editor the command
        // can find.
        view.getNodeRegistry().register(label);

        // "o2" has no colon, so only the name changes and the classes stay just Order.
        edit(label, "o2");
        assertEquals("o2", object.getNameString());
        assertEquals(List.of(order), object.getAllClassifiers());

        // "o3:Invoice" renames the object and replaces Order with Invoice, the second class made
        // above, as its only class.
        edit(label, "o3:Invoice");
        assertEquals("o3", object.getNameString());
        assertEquals(List.of(invoice), object.getAllClassifiers());
    }

    /** Commits the text; the command ignores an Enter within 500 ms of an applied edit. */
    private static void edit(ActiveViewElement label, String text) throws Exception {
        // 600 ms is 100 ms beyond the 500 ms window, so each Enter counts even right after the
        // previous edit was applied.
        Thread.sleep(600);
        // The label is made active, then editing, then given text, then marked changed, so the
        // command finds a changed edit to apply.
        label.setActive(true);
        label.setEditing(true);
        label.getEditor().setText(text);
        label.setChanged(true);
        new DgmEditorPressedEnterCommand().execute();
    }
}
