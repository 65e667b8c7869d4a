package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * Creates a classifier in the diagram's namespace, named with its kind and the first free number
 * ("Class0", "Node1"...), and puts the presentation the mode made for it on the diagram at its
 * default size, inside the containing presentation when there is one (whose package then owns
 * the classifier). The base creates a class;
 * a subclass creates its own kind in {@link #createClassifier} and names it in
 * {@link #getNameLabel}.
 */
public class CreateClassifierCommand extends AbstractCommand {

    /** The presentation of the new classifier. */
    protected IUPresentation presentation;

    /** The diagram the presentation is put on. */
    protected UDiagram diagram;

    /** The presentation that contains the new one, or null. */
    protected IJomtPresentation parentPresentation;

    /** Whether Shift was held when the classifier was placed. */
    protected boolean shiftDown;

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setParentPresentation(IJomtPresentation parentPresentation) {
        this.parentPresentation = parentPresentation;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    /**
     * Creates and names the classifier in the diagram's namespace, or in the containing
     * presentation's package, and puts its presentation on the diagram, sized to fit, inside the
     * containing presentation.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || diagram == null) {
            return;
        }
        SimpleDiagram simpleDiagram = new SimpleDiagram(store, diagram);
        UModelElement classifier = createClassifier(store, simpleDiagram.getNamespace());
        store.add(presentation);
        simpleDiagram.addPresentation(presentation, classifier);
        if (parentPresentation != null) {
            placeIn(store, classifier);
        }
        setFreeName(classifier, getNameLabel());
        ((ILabelPresentation) presentation).setAutoResize(true);
        ((ILabelPresentation) presentation).resize();
    }

    /**
     * Puts the presentation in the containing presentation and, where the container's element
     * may own it (a package does, a node or a component does not), the classifier in that
     * element, as a drop into the container does.
     */
    private void placeIn(EntityStore store, UModelElement classifier) {
        IRectPresentation container = (IRectPresentation) parentPresentation;
        new CreateModelPresentationCommand().attachToContainer(classifier, container,
                (IJomtPresentation) presentation);
        UModelElement owner = container.getModel();
        if (owner instanceof UNamespace && CreateModelPresentationCommand
                .canPlaceInNamespace(store, (UNamespace) owner, classifier)) {
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(classifier))
                    .setNamespace((UNamespace) owner, classifier);
        }
    }

    /**
     * @return a new unnamed classifier owned by the namespace; the base makes a class
     */
    protected UModelElement createClassifier(EntityStore store, UNamespace namespace) {
        return PresentationInitializer.createClass(store, namespace, "");
    }

    /**
     * @return the word the new classifier's name starts with; the base names classes
     */
    protected String getNameLabel() {
        return "Class";
    }

    /**
     * Names the classifier with the label and the first number that gives a name its namespace
     * does not hold yet for its kind.
     */
    static void setFreeName(UModelElement classifier, String label) {
        for (int i = 0;; i++) {
            classifier.setNameString(label + i);
            try {
                classifier.ensureWellFormed();
                return;
            } catch (UMLSemanticsException e) {
                // The name is taken; the next number is tried.
            }
        }
    }
}
