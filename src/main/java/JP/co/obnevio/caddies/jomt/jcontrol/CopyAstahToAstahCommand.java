package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.StringReader;
import java.util.LinkedHashMap;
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
 * xmi.id (and, for a shape, where it lay) for each copied presentation. The elements of the
 * current project with those ids are shown on the current diagram at the location, the shapes
 * keeping their places from one another; ids the project does not hold are skipped.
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
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(argumentString)))
                .getElementsByTagName(MODEL_ELEMENT);
        Map index = DefaultNamespaceProvider.buildIdIndex(store.getRoot());
        // The shapes keep their places from one another, their top-left one at the location;
        // the other elements (the relations) follow them.
        Map shapes = new LinkedHashMap();
        Set others = new LinkedHashSet();
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            Object element = index.get(node.getAttribute("xmi.id"));
            if (!(element instanceof UModelElement)) {
                continue;
            }
            if (node.hasAttribute("x") && node.hasAttribute("y")) {
                Pnt2d place = new Pnt2d(Double.parseDouble(node.getAttribute("x")),
                        Double.parseDouble(node.getAttribute("y")));
                shapes.put(element, place);
                minX = Math.min(minX, place.x);
                minY = Math.min(minY, place.y);
            } else {
                others.add(element);
            }
        }
        for (Object element : shapes.keySet()) {
            Pnt2d place = (Pnt2d) shapes.get(element);
            show(new LinkedHashSet(Set.of(element)), location == null ? null
                    : new Pnt2d(location.x + place.x - minX, location.y + place.y - minY));
        }
        if (!others.isEmpty()) {
            show(others, location == null ? null : new Pnt2d(location.x, location.y));
        }
    }

    /**
     * Shows the model elements on the current diagram at the location.
     */
    private void show(Set elements, Pnt2d at) {
        CreateModelPresentationCommand command = new CreateModelPresentationCommand();
        command.setModelElements(elements);
        command.setDiagram(AppContext.viewManager.getCurrentDiagramView().getDiagram());
        command.setLocation(at);
        executeCommand(command);
    }
}
