/*
 * One test makes class "Order" with attribute "total" and shows it as a box on a class diagram. It
 * opens a DiagramView on that diagram, selects the box and runs CopyInProfessionalCommand. It then
 * reads the text in TextCopyTransferable.EXPRESSION_FLAVOR back from AppContext.pasteSupport and
 * compares it exactly. tearDown clears the four static AppContext fields the test fills.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.datatransfer.Transferable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.TextCopyTransferable;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * The professional copy of a selected class box puts on the clipboard, besides its name, the
 * expression of the class: its name and its attributes in their full signature.
 */
class CopyInProfessionalCommandTest {

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        AppContext.pasteSupport = null;
    }

    @Test
    void copyCarriesTheExpressionOfTheClass() throws Exception {
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        AppContext.pasteSupport = new PasteSupport();
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        new SimpleAttribute(store).createAttribute(order, null, "total");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        ClassifierPresentation box = new ClassifierPresentation();
        // The box is added as a presentation of order on the diagram owned by pkg, then stored and
        // placed at (10, 10) with size 100 by 80.
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        box.setLocation(new Pnt2d(10, 10));
        box.setSize(100, 80);
        store.commitTransaction();
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        view.selectPresentation(box);

        new CopyInProfessionalCommand().execute();

        Transferable contents = AppContext.pasteSupport.getContents(null);
        // The expected text uses the platform separator, so on a system whose separator is "\n" it
        // is "Order\n    -total\n": the class name, then one line per attribute indented four
        // spaces.
        String nl = System.lineSeparator();
        assertEquals("Order" + nl + "    -total" + nl,
                contents.getTransferData(TextCopyTransferable.EXPRESSION_FLAVOR));
    }
}
