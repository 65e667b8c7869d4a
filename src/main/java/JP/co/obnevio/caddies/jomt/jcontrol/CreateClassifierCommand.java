package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * Creates a classifier in the diagram's namespace, named with its kind and the first free number
 * ("Class0", "Node1"...), and puts the presentation the mode made for it on the diagram at its
 * default size, inside the containing presentation when there is one. The base creates a class;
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
     * Creates and names the classifier in the diagram's namespace, puts its presentation on the
     * diagram, sized to fit, and makes it a client of the containing presentation.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || diagram == null) {
            return;
        }
        SimpleDiagram simpleDiagram = new SimpleDiagram(store, diagram);
        UModelElement classifier = createClassifier(store, simpleDiagram.getNamespace());
        setFreeName(classifier);
        store.add(presentation);
        simpleDiagram.addPresentation(presentation, classifier);
        ((ILabelPresentation) presentation).setAutoResize(true);
        ((ILabelPresentation) presentation).resize();
        if (parentPresentation != null) {
            parentPresentation.addClient(presentation);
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
     * Names the classifier with its label and the first number that gives a name its namespace
     * does not hold yet for its kind.
     */
    private void setFreeName(UModelElement classifier) {
        for (int i = 0;; i++) {
            classifier.setNameString(getNameLabel() + i);
            try {
                classifier.ensureWellFormed();
                return;
            } catch (UMLSemanticsException e) {
                // The name is taken; the next number is tried.
            }
        }
    }
}
