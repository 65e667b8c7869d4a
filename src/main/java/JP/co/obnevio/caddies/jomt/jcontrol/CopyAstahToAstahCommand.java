package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.StringReader;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.AbstractCommand;

/**
 * Pastes model elements copied in another window of the program: the argument string is the XMI
 * script of the copy (see ModelCommand.createScript), one "UML:ModelElement" with the element's
 * xmi.id for each copied presentation. The elements of the current project with those ids are
 * shown on the current diagram at the location; ids the project does not hold are skipped.
 */
public class CopyAstahToAstahCommand extends AbstractCommand {

    /** The element name of a copied model element in the script. */
    private static final String MODEL_ELEMENT = "UML:ModelElement";

    /** In model coordinates. */
    private Pnt2d location = null;

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        Set elements = findElements(store);
        if (elements.isEmpty()) {
            return;
        }
        CreateModelPresentationCommand command = new CreateModelPresentationCommand();
        command.setModelElements(elements);
        command.setDiagram(AppContext.viewManager.getCurrentDiagramView().getDiagram());
        command.setLocation(location);
        executeCommand(command);
    }

    /**
     * @return the model elements of the store whose ids the script names, in the script's order
     */
    private Set findElements(EntityStore store) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        NodeList nodes = factory.newDocumentBuilder()
                .parse(new InputSource(new StringReader(argumentString)))
                .getElementsByTagName(MODEL_ELEMENT);
        Map index = DefaultNamespaceProvider.buildIdIndex(store.getRoot());
        Set elements = new LinkedHashSet();
        for (int i = 0; i < nodes.getLength(); i++) {
            Object element = index.get(((Element) nodes.item(i)).getAttribute("xmi.id"));
            if (element instanceof UModelElement) {
                elements.add(element);
            }
        }
        return elements;
    }
}
