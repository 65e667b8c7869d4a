package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

/**
 * Creates a mind map for the element selected in the project (the default namespace when the
 * selection is no target element), names it, gives it a root topic showing its name and opens
 * its editor. The name is the argument string when one is given.
 */
public class CreateMindMapDiagramFromPrjCommand extends AbstractCommand {

    /** The diagram made by the last run, or null. */
    private UDiagram createdDiagram;

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        SimpleUmlUtil.setEntityStore(store);
        createdDiagram = null;
        UModelElement element = getTargetElement();
        if (!isTargetElement(element)) {
            element = DefaultNamespaceProvider.getDefaultNamespace();
        }
        UDiagram diagram = createDiagram(store, element);
        if (diagram == null) {
            return;
        }
        createdDiagram = diagram;
        SimpleDiagram simple = new SimpleDiagram(store, diagram);
        for (int tries = 100;; tries--) {
            try {
                simple.setName(getDiagramName());
                break;
            } catch (UMLSemanticsException e) {
                // The name is taken: a made-up name is tried with the next number, as new
                // diagrams of the other kinds are; a name given as argument is refused.
                if (getSpecifiedName() != null || tries == 0) {
                    throw e;
                }
            }
        }
        afterCreate();
        if (!isEditorOpened()) {
            return;
        }
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
        executeCommand(command);
    }

    /**
     * @return the element the mind map is made for: the element selected in the project
     */
    protected UModelElement getTargetElement() {
        return AppContext.controller.getSelectedElement();
    }

    /**
     * @return whether the editor of the new mind map is opened: always
     */
    protected boolean isEditorOpened() {
        return true;
    }

    /**
     * @return whether the mind map can be made for the element: a namespace (a package or a
     *         classifier)
     */
    protected boolean isTargetElement(Object element) {
        return element instanceof UNamespace;
    }

    /**
     * @return a new, empty mind map of type "MindMap" in the element's namespace (the element
     *         itself when it is one)
     */
    protected UDiagram createDiagram(EntityStore store, UModelElement element) {
        UMindMapDiagram diagram = new UMindMapDiagramImp();
        store.add(diagram);
        SimpleDiagram simple = new SimpleDiagram(store);
        simple.setElement(diagram);
        simple.setDiagramType("MindMap");
        simple.setNamespace(DefaultNamespaceProvider.getOwnerNamespace(element), diagram);
        simple.setDiagramType("MindMap");
        return diagram;
    }

    /**
     * @return the name given as argument string, else the mind map label followed by the
     *         project's mind map counter, which every call uses up
     */
    protected String getDiagramName() {
        if (getSpecifiedName() != null) {
            return getSpecifiedName();
        }
        return AppEdition.getResources().getProperty("uml.mindmap_diagram.label")
            + AppContext.modelManager.getCurrentProject().mindMapNum++;
    }

    /**
     * @return the name the diagram was given through the argument string, or null
     */
    protected String getSpecifiedName() {
        return argumentString;
    }

    /**
     * Gives the created mind map its root topic, which shows the diagram's name.
     */
    protected void afterCreate() throws IllegalModelTypeException {
        UMindMapDiagram diagram = (UMindMapDiagram) getCreatedDiagram();
        IMMTopicPresentation root = new MMTopicPresentation();
        root.setDiagram(diagram);
        root.setText(diagram.getNameString());
        // In the middle of the page a new diagram's frame takes (640 by 480 at 10, 10), so that
        // the topics laid out on either side of it are on the canvas too.
        root.setLocation(
                new Pnt2d(330.0 - root.getWidth() / 2.0, 250.0 - root.getHeight() / 2.0));
        getStore().add(root);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(root, null);
        diagram.setRoot(root);
    }

    /**
     * @return the diagram made by the last run, or null when none was made
     */
    protected UDiagram getCreatedDiagram() {
        return createdDiagram;
    }
}
