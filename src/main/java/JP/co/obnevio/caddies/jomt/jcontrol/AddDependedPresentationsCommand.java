package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts model elements on a diagram together with the relations between them, for the diagrams
 * drawn automatically from the model.
 */
public class AddDependedPresentationsCommand {

    /**
     * Puts a presentation of each element on the diagram, in the list's order: classifier
     * presentations are initialized for the diagram, every new presentation gets the default
     * color and labels fit their text. Elements that cannot appear on the diagram are skipped.
     *
     * @return the new presentations
     */
    public static List addPresentations(JomtEntityStore doc, UDiagram diagram, List modelElements)
            throws IllegalModelTypeException {
        List result = new ArrayList();
        SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);
        for (Object o : modelElements) {
            UModelElement model = (UModelElement) o;
            IJomtPresentation presentation =
                CreateModelPresentationCommand.createPresentation(diagram, model, false);
            if (presentation == null) {
                continue;
            }
            if (presentation instanceof IClassifierPresentation) {
                PresentationInitializer.initClassifierPresentation(
                    (IClassifierPresentation) presentation, diagram);
            }
            doc.add(presentation);
            simpleDiagram.addPresentation(presentation, model);
            presentation.setDefaultColor();
            if (presentation instanceof ILabelPresentation) {
                ((ILabelPresentation) presentation).resize();
            }
            result.add(presentation);
        }
        return result;
    }

    /**
     * Draws the relations (generalizations, associations, dependencies) between the models of the
     * given classifier and package presentations that are not drawn on the diagram yet.
     *
     * @return the new relation presentations
     */
    public static List addRelationPresentations(List presentations, UDiagram diagram)
            throws IllegalModelTypeException {
        List result = new ArrayList();
        for (Object o : new ArrayList(presentations)) {
            if (!(o instanceof ILabelPresentation)) {
                continue;
            }
            IUPresentation presentation = (IUPresentation) o;
            UModelElement model = presentation.getModel();
            if (model instanceof UClassifier || model instanceof UPackage) {
                result.addAll(
                    new PresentationBuilder(diagram, model, presentation, presentations).build());
            }
        }
        return result;
    }
}
